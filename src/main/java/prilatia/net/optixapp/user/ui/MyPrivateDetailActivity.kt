package prilatia.net.optixapp.user.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService

/**
 * The signed-in member's private details. It always returns RESULT_OK with the stored user as
 * "user", so the menu refreshes its header.
 */
class MyPrivateDetailActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_detail)
        setupDefaultToolbar(getString(R.string.drawer_item_your_private_detail))
        // null when signed out; the text then shows an empty name and email, and the "user" extra
        // is null.
        val user = APIAuthService.getAuthenticatedUser(this)
        findViewById<TextView>(R.id.detailTextView).text =
            getString(R.string.private_detail_text, user?.getFullName() ?: "", user?.email ?: "")
        // The result is set at creation, so every way of leaving the screen returns RESULT_OK.
        setResult(Activity.RESULT_OK, Intent().putExtra("user", user))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
