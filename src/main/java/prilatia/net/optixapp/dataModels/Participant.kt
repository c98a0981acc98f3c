// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import com.google.gson.annotations.SerializedName

/** An invitee of a booking; someone invited by email only has userId -1. */
class Participant(
    @SerializedName("user_id") val userId: Int = -1,
    @SerializedName("email") val email: String = ""
)
