package prilatia.net.optixapp.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/**
 * The sign-in screen MainActivity opens when signed out: LinkedIn's page (OAuthLoginWebviewActivity)
 * returns the member's info, which goes to the social-login route; the session is stored, the venue
 * loaded and HomeActivity opened (in a container app, the venue selector). A cancelled or malformed
 * page reply leaves the member signed out.
 */
class LoginActivity : GenericActivity() {

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var venueRepository: VenueRepository

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setAllowTermsAndConditionsCheck(false)
        appComponent.inject(this)

        findViewById<Button>(R.id.linkedInButton).setOnClickListener {
            OAuthLoginWebviewActivity.start(this, OAuthLoginWebviewActivity.linkedIn())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val info = OAuthLoginWebviewActivity.getResultData(data)
        // Another request, a cancelled page or a reply without member info returns here. Nothing
        // is stored, so the member stays signed out on this screen.
        if (requestCode != OAuthLoginWebviewActivity.linkedIn().first || resultCode != Activity.RESULT_OK || info == null) {
            return
        }
        showLoadingScreen()
        // flatMap starts the venue load only once the sign-in has succeeded. A failure in either
        // step ends in the same error message.
        disposable.add(authManager.signInSocial(info)
                .flatMap { venueRepository.getFullVenueInfo(true) }
                .withDefaultThreading()
                .subscribe({
                    // A container app signs in against its own venue; the member then picks a venue,
                    // and backing out of that choice offers to log out.
                    startActivity(if (venueRepository.isOptixContainer())
                        Intent(this, VenueSelectorOnboardingActivity::class.java).putExtra("showDialogOnBack", true)
                    else Intent(this, HomeActivity::class.java))
                    // Finishing keeps the sign-in screen off the back stack of the next screen.
                    finish()
                }, { t ->
                    hideLoadingScreen(false)
                    showErrorMessage(t, "Unable to sign in. Please try again later.")
                }))
    }

    override fun onDestroy() {
        // clear drops a pending sign-in, so its callbacks never reach a destroyed activity.
        disposable.clear()
        super.onDestroy()
    }
}
