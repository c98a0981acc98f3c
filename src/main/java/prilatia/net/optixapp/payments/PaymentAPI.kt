/*
 * Calls the payment REST endpoints through Retrofit and exposes each one as an RxJava Flowable,
 * implementing PaymentRemoteDataStore. Each public method calls one method of the private Api
 * interface and sends a token in the access_token header. The draft-invoice call takes its token
 * as an argument; the rest use auth.accessToken(). The response body goes through convertToJson,
 * convertToBoolean or convertGraphqlToJson, then through a mapper defined elsewhere, and the
 * Single becomes a Flowable. Account-scoped calls pick organization or member fields with
 * getIdPair, so any orgId above -1 takes precedence over memberId.
 */
package prilatia.net.optixapp.payments

import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import prilatia.net.optixapp.InvoiceDetailQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.api.ServerSetting
import prilatia.net.optixapp.payments.model.PaymentMethodInfo
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.utilities.rx.convertGraphqlToJson
import prilatia.net.optixapp.utilities.rx.convertToBoolean
import prilatia.net.optixapp.utilities.rx.convertToJson
import prilatia.net.optixapp.utilities.rx.onNewThread
import prilatia.net.optixapp.venue.VenueManager

class PaymentAPI(
    val retrofit: Retrofit,
    private val app: PrilatiaApplication,
    private val auth: AuthManager,
    private val venueManager: VenueManager
) : PaymentRemoteDataStore {

    /**
     * Retrofit proxy for the private Api interface, created once per PaymentAPI and shared by
     * every call.
     */
    private val api: Api = retrofit.create(Api::class.java)

    override fun getCard(orgId: Int, memberId: Int): Flowable<PaymentMethodInfo> {
        // Example: orgId 4 and memberId 9 give org_id=4, while orgId -1 and memberId 9 give
        // member_id=9; venue_id is sent alongside as a query parameter.
        val idPair = getIdPair(orgId, memberId)
        val params = hashMapOf<String, Any>(
            "venue_id" to venueManager.getVenueId(),
            idPair
        )
        return api.getCards(auth.accessToken(), params)
            .convertToJson()
            .map(cardMapper)
            .onNewThread()
            .toFlowable()
    }

    override fun setDefaultCard(paymentId: Int, processorId: Int): Flowable<Boolean> {
        val params = hashMapOf(
            "pm_id" to paymentId, "processor_id" to processorId,
            "venue_id" to venueManager.getVenueId(),
            "is_default" to 1
        )
        return api.setDefaultCard(auth.accessToken(), params)
            .convertToBoolean()
            .map(setDefaultCardMapper)
            .toFlowable()
    }

    override fun payInvoice(
        invoiceId: Int,
        orgId: Int,
        memberId: Int,
        paymentId: Int
    ): Flowable<Boolean> {
        // type starts as "member", the lowercased enum name, and becomes "organization" when orgId
        // is above -1; orgId 0 therefore counts as an organization.
        var type = APIUserService.InvoiceType.Member.name.lowercase()
        if (orgId > -1)
            type = APIUserService.InvoiceType.Organization.name.lowercase()
        // Unlike the card and auto-payment calls, no venue_id is included here.
        val params = hashMapOf("pm_id" to paymentId, "type" to type, "invoice_id" to invoiceId)
        return api.payInvoice(auth.accessToken(), params)
            .convertToJson()
            .map(payInvoiceMapper)
            .toFlowable()
    }

    override fun addCard(memberId: Int, orgId: Int, stripeTokenId: String): Flowable<Boolean> {
        val params = hashMapOf(
            getIdPair(orgId, memberId),
            "processor_id" to 1,
            "type_id" to 1,
            "token_id" to stripeTokenId,
            "venue_id" to venueManager.getVenueId()
        )
        return api.addCard(auth.accessToken(), params)
            .convertToJson()
            .map { true }
            .toFlowable()
    }

    override fun removeCard(paymentId: Int, processorId: Int): Flowable<Boolean> {
        val params = hashMapOf(
            "pm_id" to paymentId,
            "processor_id" to processorId,
            "venue_id" to venueManager.getVenueId()
        )
        return api.removeCard(auth.accessToken(), params)
            .convertToBoolean()
            .map(removeCardMapper)
            .toFlowable()
    }

    override fun setAutoPayment(orgId: Int, memberId: Int, autoPayment: Boolean): Flowable<Boolean> {
        val idPair: Pair<String, Int> = getIdPair(orgId, memberId)
        val params = hashMapOf(
            idPair,
            "autopayments" to if (autoPayment) 1 else 0,
            "venue_id" to venueManager.getVenueId()
        )
        // The same orgId > -1 test as getIdPair chooses the endpoint, so the organization endpoint
        // always receives org_id and the member endpoint member_id.
        val single = if (orgId > -1)
            api.setTeamAutoPayment(auth.accessToken(), params)
        else
            api.setMemberAutoPayment(auth.accessToken(), params)
        return single.convertToBoolean()
            .map(setAutoPaymentMapper)
            .toFlowable()
    }

    override fun getDraftInvoiceDetail(token: String): Flowable<InvoiceDetailQuery.Invoice> {
        // The full URL is passed through @Url, so Retrofit does not apply its base URL, and the
        // caller's token replaces auth.accessToken().
        return api.getDraftInvoiceDetail(ServerSetting.resolve("https://api.workspace-service.example/graphql?debug=1"), token)
            .convertGraphqlToJson()
            .map(draftInvoiceDetailMapper)
            .toFlowable()
    }

    /**
     * Returns exactly one id field for a request: org_id when orgId is 0 or more, otherwise
     * member_id, never both.
     */
    private fun getIdPair(orgId: Int, memberId: Int): Pair<String, Int> {
        return if (orgId > -1)
            "org_id" to orgId
        else
            "member_id" to memberId
    }

    @JvmSuppressWildcards
    private interface Api {
        @GET("payments/getPaymentMethods/")
        fun getCards(
            @Header("access_token") accessToken: String,
            @QueryMap values: HashMap<String, Any>
        ): Single<ResponseBody>

        @FormUrlEncoded
        @POST("payments/update/")
        fun setDefaultCard(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>

        @FormUrlEncoded
        @POST("invoices/pay/")
        fun payInvoice(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>

        @FormUrlEncoded
        @POST("payments/add/")
        fun addCard(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>

        @FormUrlEncoded
        @POST("payments/delete/")
        fun removeCard(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>


        /**
         * Organization auto-payment; members use the separate endpoint below, and setAutoPayment
         * chooses between them.
         */
        @FormUrlEncoded
        @POST("organizations/setAutoPayment/")
        fun setTeamAutoPayment(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>

        @FormUrlEncoded
        @POST("members/setAutoPayment/")
        fun setMemberAutoPayment(
            @Header("access_token") accessToken: String,
            @FieldMap params: Map<String, Any>
        ): Single<ResponseBody>

        /**
         * There is no relative path here; the url argument is the complete request address.
         */
        @POST
        fun getDraftInvoiceDetail(
            @Url url: String,
            @Header("access_token") token: String
        ): Single<ResponseBody>

    }
}
