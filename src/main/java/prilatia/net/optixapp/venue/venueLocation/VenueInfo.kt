// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.venue.venueLocation

import com.google.gson.annotations.SerializedName
import prilatia.net.optixapp.dataModels.Venue

/** One venue of a network, with its locations. */
class VenueInfo(
    @SerializedName("venue") val venue: Venue? = null,
    @SerializedName("locations") val locations: List<VenueLocation> = emptyList()
)
