// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.venue.venueLocation

import android.content.Context
import android.location.Geocoder
import com.google.gson.annotations.SerializedName
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.UserDetail
import prilatia.net.optixapp.venue.VenueManagerImpl

/** A location (building) of the venue. The statics look in the loaded APIVenueService lists. */
class VenueLocation(
    @SerializedName("location_id") val locationId: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("address") val address: String? = null,
    /** A TimeZone id such as "Europe/London". */
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("host") val host: UserDetail? = null,
    /** Opening hours as minutes of the day, and the closed weekdays (Calendar.DAY_OF_WEEK values). */
    @SerializedName("open_minute") val openMinute: Int = 0,
    @SerializedName("close_minute") val closeMinute: Int = 24 * 60,
    @SerializedName("closed_days") val closedDays: List<Int> = emptyList()
) {
    /** Filled by convertAddressToCoordinates. */
    var latitude: Double? = null
    var longitude: Double? = null

    /** Geocodes the address; a location whose address is not found keeps no coordinates. */
    fun convertAddressToCoordinates(context: Context) {
        // This returns early when address is null, when nothing is found, or when the call gives
        // null. Only the first match is used. Geocoder lookups are synchronous.
        val found = Geocoder(context).getFromLocationName(address ?: return, 1)?.firstOrNull() ?: return
        // Latitude and longitude are set together, so a non-null latitude means longitude is set
        // too.
        latitude = found.latitude
        longitude = found.longitude
    }

    companion object {
        /**
         * This gives null when locations are not loaded or no id matches.
         */
        @JvmStatic
        fun getVenueLocation(locationId: Int): VenueLocation? =
            APIVenueService.venueLocations?.firstOrNull { it.locationId == locationId }

        @JvmStatic
        fun getLocationFromWorkspaceId(wsId: Int): VenueLocation? =
            APIVenueService.resources?.firstOrNull { it.wsId == wsId }?.let { getVenueLocation(it.locationId) }

        /** The member's selected location; the first location when none is selected. */
        @JvmStatic
        fun getSelectedVenueLocation(context: Context?): VenueLocation? {
            // A null context skips the stored selection and falls back to the first loaded
            // location.
            val selectedId = context?.let {
                VenueManagerImpl(it.getSharedPreferences(VenueManagerImpl.PREFS, 0)).getSelectedLocationId()
            } ?: -1
            return getVenueLocation(selectedId) ?: APIVenueService.venueLocations?.firstOrNull()
        }

        /** The resources of overrideLocationId when it is > -1, else of location; all of them when neither is given. */
        @JvmStatic
        fun getLocationWorkspaces(resources: List<Resource>, location: VenueLocation?, overrideLocationId: Int): List<Resource> {
            // -1 means no override. For example, an override of 5 keeps only location 5's
            // resources even when location is another one.
            val locationId = if (overrideLocationId > -1) overrideLocationId else location?.locationId ?: return resources
            return resources.filter { it.locationId == locationId }
        }
    }
}
