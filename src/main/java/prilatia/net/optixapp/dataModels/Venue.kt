// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import com.google.gson.annotations.SerializedName

/**
 * All-default parameters give Gson a no-arg constructor, so an absent venue_id leaves -1.
 */
class Venue(
    @SerializedName("venue_id") val venueId: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("currency_symbol") val currencySymbol: String? = null,
    /** A TimeZone id such as "Europe/London". */
    @SerializedName("timezone") val timezone: String? = null
)
