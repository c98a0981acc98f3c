// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import com.google.gson.annotations.SerializedName

/** A member's public details, e.g. a venue location's host. */
class UserDetail(
    @SerializedName("user_id") val userId: Int = -1,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("round_image") val roundImage: String? = null
)
