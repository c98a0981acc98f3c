/*
 * Gives the app one entry point for payments and invoices, backed by two transports. Card and
 * auto-payment operations go through a PaymentRemoteDataStore built here as a PaymentAPI and are
 * returned as Flowables with withDefaultThreading applied. Invoice queries and mutations go
 * straight to Apollo GraphQL. Each one builds a query with ids converted to strings, wraps
 * Rx2Apollo's Observable in a Single and maps the response with a mapper defined elsewhere; these
 * Singles get no threading operator here. The venue id from VenueManager scopes the REST calls,
 * the invoice list and the draft queries.
 */
package prilatia.net.optixapp.payments

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.Retrofit
import prilatia.net.optixapp.InvoiceDetailDraftQuery
import prilatia.net.optixapp.InvoiceDetailQuery
import prilatia.net.optixapp.InvoiceDraftPayQueryMutation
import prilatia.net.optixapp.InvoiceDraftQuery
import prilatia.net.optixapp.InvoicePayQueryMutation
import prilatia.net.optixapp.InvoiceQuery
import prilatia.net.optixapp.InvoiceSendQueryMutation
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.payments.model.PaymentMethodInfo
import prilatia.net.optixapp.payments.model.TeamPaymentMethod
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.type.AccountInput
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.utilities.Optional
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueManager

class PaymentRepository(
    private val app: PrilatiaApplication,
    retrofit: Retrofit,
    val auth: AuthManager,
    val venueManager: VenueManager,
    val apollo: ApolloClient
) {

    /**
     * Built here rather than injected, so it shares this repository's Retrofit, AuthManager and
     * VenueManager.
     */
    private val paymentApi: PaymentRemoteDataStore =
        PaymentAPI(retrofit, app, auth, venueManager)


    fun getCard(orgId: Int, memberId: Int): Flowable<PaymentMethodInfo> {
        return paymentApi.getCard(orgId, memberId)
            .withDefaultThreading()
    }

    fun getCardsWithTeamInfo(team: Organization): Flowable<TeamPaymentMethod> {
        // A memberId of -1 is passed, which PaymentAPI sends only when organizationId is negative;
        // teamCardMapper(team) combines each result with the given team.
        return paymentApi.getCard(team.organizationId, -1)
            .map(teamCardMapper(team))
            .withDefaultThreading()
    }

    fun setDefaultCard(paymentId: Int, processorId: Int): Flowable<Boolean> {
        return paymentApi.setDefaultCard(paymentId, processorId)
            .withDefaultThreading()
    }

    fun setAutoPayment(
        orgId: Int, memberId: Int, autoPayment: Boolean): Flowable<Boolean> {
        return paymentApi.setAutoPayment(orgId, memberId, autoPayment)
            .withDefaultThreading()
    }

    fun removeCard(paymentId: Int, processorId: Int): Flowable<Boolean> {
        return paymentApi.removeCard(paymentId, processorId)
            .withDefaultThreading()
    }


    fun payInvoice(invoiceId: Int, paymentId: Int): Single<Int> {
        val mutation = InvoicePayQueryMutation.builder()
            .invoice_id(invoiceId.toString())
            .pm_id(paymentId.toString())
            .build()
        // Single.fromObservable expects exactly one response: an empty Observable signals
        // NoSuchElementException, and a second item signals IllegalArgumentException.
        return Single.fromObservable(Rx2Apollo.from(apollo.mutate(mutation))
            .map(payInvoiceMapper))
    }

    fun payDraftInvoice(orgId: Int, memberId: Int, paymentId: Int): Single<Int> {
        val account: AccountInput
        // In this method orgId is a team, so organization_id carries the venue id and team_id
        // carries orgId. Example: venue 3 and orgId 12 give organization_id "3" and team_id "12",
        // while orgId -1 sends only member_id.
        if (orgId > -1) {
            account = AccountInput
                .builder()
                .organization_id(venueManager.getVenueId().toString())
                .team_id(orgId.toString()).build()
        } else
            account = AccountInput.builder().member_id(memberId.toString()).build()

        val mutation = InvoiceDraftPayQueryMutation.builder()
            .account(account)
            .pm_id(paymentId.toString())
            .build()
        return Single.fromObservable(Rx2Apollo.from(apollo.mutate(mutation))
            .map(payDraftInvoiceMapper))
    }


    fun addCard(memberId: Int, orgId: Int, stripeTokenId: String): Flowable<Boolean> {
        return paymentApi.addCard(memberId, orgId, stripeTokenId)
            .withDefaultThreading()
    }

    fun getInvoiceList(
        limit: Int,
        page: Int,
        includePaid: Boolean,
        includeUpcoming: Boolean
    ): Single<InvoiceQuery.Invoices> {
        // limit, page and both include flags are passed through as given; only the venue id is
        // added here.
        val query = InvoiceQuery.builder()
            .organization_id(venueManager.getVenueId().toString())
            .limit(limit)
            .page(page)
            .include_paid(includePaid)
            .include_upcoming(includeUpcoming)
            .build()
        val call = apollo.query(query)
        return Single.fromObservable(Rx2Apollo.from(call)
            .map(invoiceListMapper))
    }

    fun getDraftInvoice(memberId: Int, teamId: Int): Single<InvoiceDraftQuery.InvoiceDraft> {
        // Both member_id and team_id are always sent, since no -1 test is applied here, unlike
        // payDraftInvoice.
        val query = InvoiceDraftQuery.builder()
            .member_id(memberId.toString())
            .team_id(teamId.toString())
            .organization_id(venueManager.getVenueId().toString())
            .build()
        val call = apollo.query(query)
        return Single.fromObservable(Rx2Apollo.from(call)
            .map(draftInvoiceMapper))
    }

    /**
     * The mapper's result is an Optional of the invoice rather than the invoice itself.
     */
    fun getInvoiceDetail(invoiceId: Int): Single<Optional<InvoiceDetailQuery.Invoice>> {
        val query = InvoiceDetailQuery.builder()
            .invoice_id(invoiceId.toString())
            .build()
        val call = apollo.query(query)
        return Single.fromObservable(Rx2Apollo.from(call)
            .map(invoiceDetailMapper))
    }

    /**
     * This GraphQL overload is keyed by member, team and venue; the String overload below fetches
     * through the REST store instead.
     */
    fun getDraftInvoiceDetail(
        memberId: Int, teamId: Int): Single<InvoiceDetailDraftQuery.InvoiceDraft> {
        val query = InvoiceDetailDraftQuery.builder()
            .member_id(memberId.toString())
            .team_id(teamId.toString())
            .organization_id(venueManager.getVenueId().toString())
            .build()
        val call = apollo.query(query)
        return Single.fromObservable(Rx2Apollo.from(call)
            .map(draftInvoiceDetailQueryMapper))
    }

    /**
     * The given token is forwarded as the access_token header in place of the stored
     * auth.accessToken().
     */
    fun getDraftInvoiceDetail(accessToken: String): Flowable<InvoiceDetailQuery.Invoice> {
        return paymentApi.getDraftInvoiceDetail(accessToken)
            .withDefaultThreading()
    }


    /**
     * The email is passed to the mutation as given, with no checks in this method.
     */
    fun sendEmail(invoiceId: Int, email: String): Single<InvoiceSendQueryMutation.InvoiceSend> {
        val mutation = InvoiceSendQueryMutation.builder()
            .invoice_id(invoiceId.toString())
            .email(email)
            .build()
        val call = apollo.mutate(mutation)
        return Single.fromObservable(Rx2Apollo.from(call)
            .map(sendEmailMapper))
    }
}
