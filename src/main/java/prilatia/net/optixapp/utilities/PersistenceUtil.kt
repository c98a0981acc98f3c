package prilatia.net.optixapp.utilities

import android.content.SharedPreferences
import prilatia.net.optixapp.PrilatiaApplication

/** The app's stored settings and session: the "prilatia.net.optixapp.hopewell" preferences. */
class PersistenceUtil(app: PrilatiaApplication) {
    /**
     * 0 is MODE_PRIVATE. This name must stay equal to VenueManagerImpl.PREFS so both classes share
     * one file.
     */
    val prefs: SharedPreferences = app.getSharedPreferences("prilatia.net.optixapp.hopewell", 0)
}
