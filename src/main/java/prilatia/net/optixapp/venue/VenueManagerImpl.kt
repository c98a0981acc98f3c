package prilatia.net.optixapp.venue

import android.content.SharedPreferences
import prilatia.net.optixapp.BuildConfig

/**
 * The current venue's id, its network/container flags and the member's selected location, in the
 * "prilatia.net.optixapp.hopewell" preferences. The venue id defaults to the build's venue.
 */
class VenueManagerImpl(private val prefs: SharedPreferences) : VenueManager {

    override fun getVenueId(): Int = prefs.getInt(KEY_VENUE_ID, BuildConfig.VENUE_ID)

    /**
     * apply() writes to disk in the background. Reads through the same prefs object see the new
     * value at once.
     */
    fun setVenueId(venueId: Int) = prefs.edit().putInt(KEY_VENUE_ID, venueId).apply()

    fun isNetwork(): Boolean = prefs.getBoolean(KEY_NETWORK, false)

    fun isOptixContainer(): Boolean = prefs.getBoolean(KEY_CONTAINER, false)

    /**
     * Both flags are written in one edit, so they are committed together.
     */
    fun setVenueKind(network: Boolean, container: Boolean) =
        prefs.edit().putBoolean(KEY_NETWORK, network).putBoolean(KEY_CONTAINER, container).apply()

    /** -1 when none was chosen. */
    fun getSelectedLocationId(): Int = prefs.getInt(KEY_SELECTED_LOCATION_ID, -1)

    fun setSelectedLocationId(locationId: Int) = prefs.edit().putInt(KEY_SELECTED_LOCATION_ID, locationId).apply()

    companion object {
        // This must match the file name in PersistenceUtil and the name VenueLocation opens.
        const val PREFS = "prilatia.net.optixapp.hopewell"
        const val KEY_VENUE_ID = "venue.venue_id"
        const val KEY_NETWORK = "venue.is_network"
        const val KEY_CONTAINER = "venue.is_container"
        const val KEY_SELECTED_LOCATION_ID = "venue.selected_location_id"
    }
}
