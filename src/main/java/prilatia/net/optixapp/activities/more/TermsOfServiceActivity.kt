/*
 * Shows the terms of service page through showWebPage, as the privacy page does, and lets the up
 * arrow close the screen.
 */
package prilatia.net.optixapp.activities.more

import android.os.Bundle
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.canvas.ui.showWebPage

/** The terms of service page. */
class TermsOfServiceActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before showWebPage; the privacy page's onCreate makes no such call and goes
        // straight to the page.
        setAllowTermsAndConditionsCheck(false)
        showWebPage(getString(R.string.drawer_item_terms_of_service), "https://help.example/terms-of-service")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
