// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.products.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A contract under which the member may buy: the account (member's own or a team's) that is billed. */
class Contract(
    @SerializedName("account") val account: Account = Account()
) : Serializable {

    /**
     * accountId is the id sent with a purchase. When name is missing, the account list shows
     * accountId instead.
     */
    class Account(
        @SerializedName("account_id") val accountId: String = "",
        @SerializedName("name") val name: String? = null
    ) : Serializable
}
