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

private const val PAGE_SIZE = 100

/**
 * The member's invoices (paid and upcoming, first page); a tap shows the invoice's detail, with pay
 * (by the default card) while it is due, and send-by-email to the member's address.
 */
class InvoicesActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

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
        disposable.add(appComponent.paymentRepository.getInvoiceList(PAGE_SIZE, 1, true, true)
            .withDefaultThreading()
            .subscribe({ invoices ->
                val items = invoices.items()
                showList(items.map { getString(R.string.payments_invoice_row, it.title() ?: it.invoice_id(), it.total(),
                    getString(if (it.is_paid()) R.string.payments_paid else R.string.payments_unpaid)) },
                    getString(R.string.payments_no_invoices)) { position -> showDetail(items[position].invoice_id().toInt()) }
            }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    private fun showDetail(invoiceId: Int) {
        disposable.add(appComponent.paymentRepository.getInvoiceDetail(invoiceId)
            .withDefaultThreading()
            .subscribe({ optional ->
                val invoice = optional.get()
                if (invoice == null) showErrorMessage(Throwable(), getString(R.string.payments_invoice_not_found))
                else showDetailDialog(invoice)
            }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    private fun showDetailDialog(invoice: InvoiceDetailQuery.Invoice) {
        val invoiceId = invoice.invoice_id().toInt()
        val builder = AlertDialog.Builder(this)
            .setTitle(invoice.title() ?: invoice.invoice_id())
            .setMessage(getString(R.string.payments_invoice_detail, invoice.invoice_id(), invoice.total(),
                getString(if (invoice.is_paid()) R.string.payments_paid else R.string.payments_unpaid)))
            .setNeutralButton(R.string.payments_send_email) { _, _ -> sendEmail(invoiceId) }
        if (!invoice.is_paid()) builder.setPositiveButton(R.string.payments_pay) { _, _ -> pay(invoiceId) }
        builder.show()
    }

    private fun pay(invoiceId: Int) {
        val repository = appComponent.paymentRepository
        disposable.add(repository.getCard(-1, appComponent.authManager.memberId())
            .firstOrError()
            .flatMap { info ->
                val card = info.cards.firstOrNull { it.isDefault }
                    ?: return@flatMap Single.error<Int>(IllegalStateException("No default card"))
                repository.payInvoice(invoiceId, card.paymentId)
            }
            .withDefaultThreading()
            .subscribe({
                Toast.makeText(this, R.string.payments_invoice_paid, Toast.LENGTH_SHORT).show()
                loadInvoices()
            }, { showErrorMessage(it, getString(R.string.payments_pay_error)) }))
    }

    private fun sendEmail(invoiceId: Int) {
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
        disposable.clear()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
