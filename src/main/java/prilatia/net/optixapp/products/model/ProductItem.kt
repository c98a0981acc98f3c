// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.products.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A product as the server sends it; price is a plain Float, shown with the venue currency symbol
 * through formatProductPrice.
 */
class ProductItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("price") val price: Float = 0f,
    @SerializedName("description") val description: String? = null
) : Serializable
