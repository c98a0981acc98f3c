/*
 * Shows the privacy policy page through showWebPage, titled with the drawer item's string, and
 * lets the toolbar's up arrow close the screen.
 */
package prilatia.net.optixapp.activities.more

import android.os.Bundle
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.canvas.ui.showWebPage

/** The privacy policy page. */
class PrivacyPolicyActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showWebPage(getString(R.string.drawer_item_privacy_policy), "https://help.example/privacy-policy")
    }

    /**
     * The up arrow just finishes this activity; returning true reports the press as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
