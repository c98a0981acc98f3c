package prilatia.net.optixapp.payments

import com.apollographql.apollo.api.Response
import com.google.gson.Gson
import org.json.JSONObject
import prilatia.net.optixapp.InvoiceDetailDraftQuery
import prilatia.net.optixapp.InvoiceDetailQuery
import prilatia.net.optixapp.InvoiceDraftPayQueryMutation
import prilatia.net.optixapp.InvoiceDraftQuery
import prilatia.net.optixapp.InvoicePayQueryMutation
import prilatia.net.optixapp.InvoiceQuery
import prilatia.net.optixapp.InvoiceSendQueryMutation
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.payments.model.PaymentMethodInfo
import prilatia.net.optixapp.payments.model.TeamPaymentMethod
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.utilities.Optional

// REST mappers. Their input is the envelope {"status":{"code","message"},"response":…} (convertToJson),
// the envelope's 2xx check (convertToBoolean), or the "data" object of a GraphQL reply (convertGraphqlToJson).

/** "response": {"autopayments": Boolean, "cards": [{pm_id, processor_id, brand, last4, exp_month, exp_year, is_default, verified}]} */
val cardMapper: (JSONObject) -> PaymentMethodInfo = { json ->
    Gson().fromJson(json.getJSONObject("response").toString(), PaymentMethodInfo::class.java)
}

/** True when the server accepted the change. */
val setDefaultCardMapper: (Boolean) -> Boolean = { accepted -> accepted }

/**
 * Same pass-through as setDefaultCardMapper: the caller gets the server's accepted flag as is.
 */
val removeCardMapper: (Boolean) -> Boolean = { accepted -> accepted }

val setAutoPaymentMapper: (Boolean) -> Boolean = { accepted -> accepted }

/** The REST invoices/pay/ reply: true when the envelope's status code is 2xx. */
val PaymentAPI.payInvoiceMapper: (JSONObject) -> Boolean
    get() = { json -> json.getJSONObject("status").getInt("code") in 200..299 }

/** "data": {"invoice": {"invoice_id": String, "title": String?, "total": Number, "is_paid": Boolean}} */
val draftInvoiceDetailMapper: (JSONObject) -> InvoiceDetailQuery.Invoice = { data ->
    val invoice = data.getJSONObject("invoice")
    InvoiceDetailQuery.Invoice(invoice.optString("__typename", "Invoice"), invoice.getString("invoice_id"),
        if (invoice.isNull("title")) null else invoice.getString("title"),
        invoice.getDouble("total"), invoice.getBoolean("is_paid"))
}

/**
 * Keeps the team beside its cards, so each list entry knows its organization.
 */
fun teamCardMapper(team: Organization): (PaymentMethodInfo) -> TeamPaymentMethod = { info -> TeamPaymentMethod(team, info) }

// GraphQL mappers: a Response with errors or without data becomes an error the caller sees.

private fun <D> Response<D>.dataOrError(): D {
    // Errors win over data: a reply carrying both is rejected, with every message joined by ", ".
    if (hasErrors()) throw ApiRequestException(400, errors!!.joinToString { it.message }, "")
    // Neither errors nor data.
    return data ?: throw ApiRequestException(400, "No data in the reply", "")
}

/**
 * For a null field inside data; 404 tells it apart from the 400 of a failed reply.
 */
private fun <T> T?.orNoData(name: String): T = this ?: throw ApiRequestException(404, "No $name in the reply", "")

/** The paid invoice's id. */
val payInvoiceMapper: (Response<InvoicePayQueryMutation.Data>) -> Int = { response ->
    response.dataOrError().invoicePay().orNoData("invoicePay")
}

/** The id of the invoice the paid draft became. */
val payDraftInvoiceMapper: (Response<InvoiceDraftPayQueryMutation.Data>) -> Int = { response ->
    response.dataOrError().invoiceDraftPay().orNoData("invoiceDraftPay")
}

/**
 * Null invoices throw rather than becoming an empty list.
 */
val invoiceListMapper: (Response<InvoiceQuery.Data>) -> InvoiceQuery.Invoices = { response ->
    response.dataOrError().invoices().orNoData("invoices")
}

val draftInvoiceMapper: (Response<InvoiceDraftQuery.Data>) -> InvoiceDraftQuery.InvoiceDraft = { response ->
    response.dataOrError().invoiceDraft().orNoData("invoiceDraft")
}

/** Absent when the server knows no such invoice. */
val invoiceDetailMapper: (Response<InvoiceDetailQuery.Data>) -> Optional<InvoiceDetailQuery.Invoice> = { response ->
    Optional.of(response.dataOrError().invoice())
}

/**
 * The detail of a draft: same null rule as draftInvoiceMapper, with the detail query's fields.
 */
val draftInvoiceDetailQueryMapper: (Response<InvoiceDetailDraftQuery.Data>) -> InvoiceDetailDraftQuery.InvoiceDraft =
    { response -> response.dataOrError().invoiceDraft().orNoData("invoiceDraft") }

/**
 * The caller still checks the result's success flag; a present but unsuccessful result is not
 * thrown here.
 */
val sendEmailMapper: (Response<InvoiceSendQueryMutation.Data>) -> InvoiceSendQueryMutation.InvoiceSend = { response ->
    response.dataOrError().invoiceSend().orNoData("invoiceSend")
}
