package prilatia.net.optixapp.services

import android.content.Context
import prilatia.net.optixapp.PrilatiaApplication
import timber.log.Timber

object SyncManager {
    /** Reloads the venue, its locations and settings when a member is signed in; true when it started. */
    @JvmStatic
    fun maybeSyncLocations(context: Context): Boolean {
        val component = PrilatiaApplication.appComponent(context)
        // An empty access token means no member is signed in, so nothing is requested.
        if (component.authManager.accessToken().isEmpty()) return false
        // Not kept or awaited. Errors are only logged.
        component.venueRepository.getFullVenueInfo(true).subscribe({}, { Timber.e(it) })
        return true
    }
}
