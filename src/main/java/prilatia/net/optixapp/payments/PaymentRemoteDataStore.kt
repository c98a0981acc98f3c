/*
 * Defines the payment back end that PaymentRepository calls, so the repository holds PaymentAPI
 * only through this type. Each method returns a Flowable. Where both orgId and memberId appear,
 * the PaymentAPI implementation uses the organization when orgId is above -1 and memberId
 * otherwise.
 */
package prilatia.net.optixapp.payments

import io.reactivex.Flowable
import prilatia.net.optixapp.InvoiceDetailQuery
import prilatia.net.optixapp.payments.model.PaymentMethodInfo

interface PaymentRemoteDataStore {

    fun getCard(orgId: Int, memberId: Int): Flowable<PaymentMethodInfo>

    fun setDefaultCard(paymentId: Int, processorId: Int): Flowable<Boolean>

    fun payInvoice(
        invoiceId: Int,
        orgId: Int,
        memberId: Int,
        paymentId: Int
    ) : Flowable<Boolean>

    fun addCard(
        memberId: Int,
        orgId: Int,
        stripeTokenId: String
    ): Flowable<Boolean>

    fun removeCard(paymentId: Int, processorId: Int): Flowable<Boolean>

    fun setAutoPayment(orgId: Int, memberId: Int, autoPayment: Boolean): Flowable<Boolean>

    fun getDraftInvoiceDetail(token: String): Flowable<InvoiceDetailQuery.Invoice>

}
