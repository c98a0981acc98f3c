// JSON: parsed with Gson under the @SerializedName keys.
package prilatia.net.optixapp.payments.model

import com.google.gson.annotations.SerializedName

/** A member's or a team's cards and whether invoices are paid automatically. */
class PaymentMethodInfo(
    @SerializedName("autopayments") val autoPayments: Boolean = false,
    @SerializedName("cards") val cards: List<Card> = emptyList()
) {
    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
     * values for missing keys: a card without "verified" counts as verified.
     */
    class Card(
        @SerializedName("pm_id") val paymentId: Int = 0,
        @SerializedName("processor_id") val processorId: Int = 0,
        @SerializedName("brand") val brand: String? = null,
        @SerializedName("last4") val last4: String? = null,
        @SerializedName("exp_month") val expMonth: Int = 0,
        @SerializedName("exp_year") val expYear: Int = 0,
        @SerializedName("is_default") val isDefault: Boolean = false,
        @SerializedName("verified") val verified: Boolean = true
    )
}
