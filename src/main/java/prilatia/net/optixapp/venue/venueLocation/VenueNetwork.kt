// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.venue.venueLocation

import com.google.gson.annotations.SerializedName

/** The venues of a network that the member belongs to. */
class VenueNetwork(
    @SerializedName("venue_infos") val venueInfos: List<VenueInfo> = emptyList()
)
