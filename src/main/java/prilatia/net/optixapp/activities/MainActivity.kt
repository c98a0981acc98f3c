package prilatia.net.optixapp.activities

import android.content.Intent
import android.os.Bundle
import io.reactivex.disposables.Disposable
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.login.LoginActivity
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * Launcher: signed out it opens the sign-in screen; signed in it loads the venue (switching first
 * to the venue a push asked for in "network_switching_venue_id") and opens HomeActivity.
 */
class MainActivity : GenericActivity() {

    /**
     * Held so onDestroy can drop the venue load; otherwise its callback could open HomeActivity
     * after this screen is gone.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() keeps the launcher off the back stack, and return skips the venue load, which
        // needs a token.
        if (APIAuthService.getAccessToken(this).isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        val venueRepository = appComponent.venueRepository
        // -1 means no venue was requested, so the venue already stored stays.
        val switchToVenueId = intent.getIntExtra(EXTRA_SWITCHING_VENUE_ID, -1)
        if (switchToVenueId != -1) {
            venueRepository.setVenueId(switchToVenueId)
        }
        showLoadingScreen(true)
        // A switch replaces the venue still held in memory.
        disposable = venueRepository.getFullVenueInfo(switchToVenueId != -1).take(1).withDefaultThreading().subscribe({
            // The push extras (e.g. the feed post to open) go on to the home screen.
            startActivity(Intent(this, HomeActivity::class.java).putExtras(intent))
            finish()
        }, { t ->
            hideLoadingScreen(false)
            showErrorMessage(t, "Unable to load the venue. Please try again later.")
        })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SWITCHING_VENUE_ID = "network_switching_venue_id"
    }
}
