/*
 * Shows one line of account details: the full name and email of the User passed in the "User"
 * extra, or of the stored signed-in user when no extra is given. getStartingIntent adds no extra,
 * so a screen started through it shows the signed-in user.
 */
package prilatia.net.optixapp.activities.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.dataModels.User

/** The account's settings: whose account it is (the "User" extra, else the signed-in user). */
class SettingsActivity : GenericActivity() {

    companion object {
        const val EXTRA_USER = "User"

        @JvmStatic
        fun getStartingIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_detail)
        setupDefaultToolbar(getString(R.string.drawer_item_settings))
        // With no extra and no stored user, user is null and both placeholders of settings_account
        // get empty strings instead of failing.
        val user = intent.getParcelableExtra<User>(EXTRA_USER) ?: APIAuthService.getAuthenticatedUser(this)
        findViewById<TextView>(R.id.detailTextView).text =
            getString(R.string.settings_account, user?.getFullName() ?: "", user?.email ?: "")
    }
}
