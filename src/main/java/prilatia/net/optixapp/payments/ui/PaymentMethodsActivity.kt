package prilatia.net.optixapp.payments.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.payments.model.PaymentMethodInfo
import prilatia.net.optixapp.utilities.showList

/** The member's cards; a tap offers set-default and remove, after which the list reloads. */
class PaymentMethodsActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, PaymentMethodsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.payments_methods_title))
        loadCards()
    }

    private fun loadCards() {
        disposable.add(appComponent.paymentRepository.getCard(-1, appComponent.authManager.memberId())
            .subscribe({ showCards(it.cards) }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    private fun showCards(cards: List<PaymentMethodInfo.Card>) {
        showList(cards.map { card ->
            getString(R.string.payments_card_row, card.brand ?: "", card.last4 ?: "", card.expMonth, card.expYear) +
                if (card.isDefault) "  " + getString(R.string.payments_default) else ""
        }, getString(R.string.payments_no_cards)) { position ->
            val card = cards[position]
            AlertDialog.Builder(this)
                .setItems(arrayOf(getString(R.string.payments_set_default), getString(R.string.payments_remove))) { _, which ->
                    val repository = appComponent.paymentRepository
                    change(if (which == 0) repository.setDefaultCard(card.paymentId, card.processorId)
                        else repository.removeCard(card.paymentId, card.processorId))
                }
                .show()
        }
    }

    private fun change(call: Flowable<Boolean>) {
        disposable.add(call.subscribe({ accepted ->
            if (accepted) loadCards() else showErrorMessage(Throwable(), getString(R.string.payments_action_error))
        }, { showErrorMessage(it, getString(R.string.payments_action_error)) }))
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
