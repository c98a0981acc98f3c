package prilatia.net.optixapp

import prilatia.net.optixapp.api.APIService
import prilatia.net.optixapp.api.APIVenueService
import timber.log.Timber

/**
 * Robolectric runs each test in a fresh Application but keeps static state; a phone starts each app
 * launch in a new process. This test application (found by Robolectric by its name) clears the
 * process-wide singletons first, so each test starts as a new process would.
 */
class TestPrilatiaApplication : PrilatiaApplication() {

    override fun onCreate() {
        // These names must match the classes' static fields. A rename makes getDeclaredField throw
        // before every test.
        for ((type, field) in listOf(APIService::class.java to "instance", Features::class.java to "singleton",
                FeaturesVersion::class.java to "singleton", VenueSettings::class.java to "singleton",
                Specialities::class.java to "singleton")) {
            // The receiver is null because the fields are static.
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        APIVenueService.venue = null
        APIVenueService.resources = null
        APIVenueService.venueLocations = null
        // Removes logging trees planted by an earlier test's application, so they do not stack up.
        Timber.uprootAll()
        // Clearing runs before super.onCreate, so the app's startup builds fresh singletons.
        super.onCreate()
    }
}
