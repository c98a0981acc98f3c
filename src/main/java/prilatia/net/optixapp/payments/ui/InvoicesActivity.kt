/*
 * Lists the member's drafts and invoices and lets the member open, pay or email them. loadInvoices
 * gathers the drafts, the member's first and then each team's in order, and then the first invoice
 * page, and shows one list with drafts before invoices. A tap opens showDraft or showDetail, whose
 * dialogs call pay or sendEmail. pay looks up the owner's default card and reloads the whole list
 * once the payment succeeds. Every subscription goes into one CompositeDisposable that onDestroy
 * clears.
 */
package prilatia.net.optixapp.payments.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.InvoiceDetailQuery
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/**
 * Invoices are fetched as a single page of this size, so a member with more than 100 sees only the
 * first 100.
 */
private const val PAGE_SIZE = 100

/**
 * The current drafts of the member and of the member's teams, then the member's invoices (paid and upcoming, first
 * page); a tap shows the draft's or invoice's detail, with pay (by the default card) while it is due, and an
 * invoice's send-by-email to the member's address.
 */
class InvoicesActivity : GenericActivity() {
    /**
     * Holds every pending request so onDestroy can dispose of them together.
     */
    private val disposable = CompositeDisposable()

    /**
     * teamId -1 marks the member's own draft; owner is the row label and total the amount shown.
     */
    private class Draft(val teamId: Int, val owner: String, val total: Double)

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, InvoicesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.payments_invoices_title))
        loadInvoices()
    }

    private fun loadInvoices() {
        val repository = appComponent.paymentRepository
        val memberId = appComponent.authManager.memberId()
        // concatMapMaybe keeps the owners' order, and onErrorComplete turns a failed draft lookup
        // into no row, so drafts holds only owners that have one. Rows are drafts then invoices:
        // with 2 drafts and 3 invoices, position 1 opens the second draft and position 3 opens
        // items[3 - 2] = items[1].
        disposable.add(appComponent.teamRepository.getMemberTeams(APIAuthService.getUserId(this))
            // The member's draft, then each team's where there is one (the server answers none with an error).
            .flatMapIterable { teams -> listOf(-1 to getString(R.string.payments_draft)) + teams.map { it.organizationId to it.name } }
            .concatMapMaybe { (teamId, owner) ->
                repository.getDraftInvoice(memberId, teamId).map { Draft(teamId, owner, it.total()) }.toMaybe().onErrorComplete() }
            .toList()
            .flatMap { drafts -> repository.getInvoiceList(PAGE_SIZE, 1, true, true).map { drafts to it.items() } }
            .withDefaultThreading()
            .subscribe({ (drafts, items) ->
                showList(drafts.map { getString(R.string.payments_draft_row, it.owner, it.total) } +
                    items.map { getString(R.string.payments_invoice_row, it.title() ?: it.invoice_id(), it.total(),
                    getString(if (it.is_paid()) R.string.payments_paid else R.string.payments_unpaid)) },
                    getString(R.string.payments_no_invoices)) { position ->
                    if (position < drafts.size) showDraft(drafts[position].teamId)
                    else showDetail(items[position - drafts.size].invoice_id().toInt()) }
            }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    /** The draft's detail, with pay by the default card of its owner (the team, else the member). */
    private fun showDraft(teamId: Int) {
        val repository = appComponent.paymentRepository
        val memberId = appComponent.authManager.memberId()
        // The detail is fetched fresh for the tapped owner; teamId -1 is the value the member's
        // own draft row carries.
        disposable.add(repository.getDraftInvoiceDetail(memberId, teamId)
            .withDefaultThreading()
            .subscribe({ draft ->
                AlertDialog.Builder(this)
                    .setTitle(draft.title())
                    .setMessage(getString(R.string.payments_draft_detail, draft.total()))
                    .setPositiveButton(R.string.payments_pay) { _, _ -> pay(teamId) { repository.payDraftInvoice(teamId, memberId, it) } }
                    .show()
            }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    private fun showDetail(invoiceId: Int) {
        disposable.add(appComponent.paymentRepository.getInvoiceDetail(invoiceId)
            .withDefaultThreading()
            .subscribe({ optional ->
                val invoice = optional.get()
                // A null from the Optional means the server knows no such invoice, so a not-found
                // message is shown instead of a dialog.
                if (invoice == null) showErrorMessage(Throwable(), getString(R.string.payments_invoice_not_found))
                else showDetailDialog(invoice)
            }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    private fun showDetailDialog(invoice: InvoiceDetailQuery.Invoice) {
        // invoice_id is a string; toInt expects it to hold a decimal integer and throws otherwise.
        val invoiceId = invoice.invoice_id().toInt()
        val builder = AlertDialog.Builder(this)
            .setTitle(invoice.title() ?: invoice.invoice_id())
            .setMessage(getString(R.string.payments_invoice_detail, invoice.invoice_id(), invoice.total(),
                getString(if (invoice.is_paid()) R.string.payments_paid else R.string.payments_unpaid)))
            .setNeutralButton(R.string.payments_send_email) { _, _ -> sendEmail(invoiceId) }
        // The pay button is added only for unpaid invoices; -1 makes pay use the member's default
        // card.
        if (!invoice.is_paid()) builder.setPositiveButton(R.string.payments_pay) { _, _ ->
            pay(-1) { appComponent.paymentRepository.payInvoice(invoiceId, it) } }
        builder.show()
    }

    /** Pays by the default card of the team (orgId), else of the member: payment gets the card's id. */
    private fun pay(orgId: Int, payment: (Int) -> Single<Int>) {
        // firstOrError takes only the first card listing, so the payment is started once even if
        // the source emits again; an empty source ends in the error handler.
        disposable.add(appComponent.paymentRepository.getCard(orgId, appComponent.authManager.memberId())
            .firstOrError()
            .flatMap { info ->
                val card = info.cards.firstOrNull { it.isDefault }
                    ?: return@flatMap Single.error<Int>(IllegalStateException("No default card"))
                // The payment callback receives the card's paymentId, not its processorId.
                payment(card.paymentId)
            }
            .withDefaultThreading()
            .subscribe({
                Toast.makeText(this, R.string.payments_invoice_paid, Toast.LENGTH_SHORT).show()
                // Reloading after a payment refreshes the paid states and the drafts from the
                // server.
                loadInvoices()
            }, { showErrorMessage(it, getString(R.string.payments_pay_error)) }))
    }

    private fun sendEmail(invoiceId: Int) {
        // Prefers the signed-in user's email, then the cached address; the same address is named
        // in the success toast.
        val email = APIAuthService.getAuthenticatedUser(this)?.email ?: APIAuthService.getCachedEmailAddress(this) ?: ""
        disposable.add(appComponent.paymentRepository.sendEmail(invoiceId, email)
            .withDefaultThreading()
            .subscribe({ sent ->
                if (sent.success()) Toast.makeText(this, getString(R.string.payments_invoice_sent, email), Toast.LENGTH_SHORT).show()
                else showErrorMessage(Throwable(), getString(R.string.payments_send_error))
            }, { showErrorMessage(it, getString(R.string.payments_send_error)) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes of the pending requests but leaves the container reusable, so no callback
        // reaches this activity after it is destroyed.
        disposable.clear()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true tells the toolbar that the up press was handled.
        finish()
        return true
    }
}
