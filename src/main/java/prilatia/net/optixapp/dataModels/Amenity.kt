// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.dataModels

import com.google.gson.annotations.SerializedName

/**
 * Missing keys keep the defaults: amenityId 0 and no image.
 */
class Amenity(
    @SerializedName("amenity_id") val amenityId: Int = 0,
    @SerializedName("image") val image: String? = null
)
