// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.products.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A purchase of a product. */
class ProductSale(
    @SerializedName("id") val id: String = "",
    @SerializedName("product") val product: ProductItem = ProductItem(),
    @SerializedName("quantity") val quantity: Int = 1,
    @SerializedName("total") val total: Float = 0f,
    /** Unix seconds. */
    @SerializedName("date") val date: Long = 0,
    @SerializedName("account") val account: Contract.Account? = null,
    @SerializedName("notes") val notes: String? = null
) : Serializable
