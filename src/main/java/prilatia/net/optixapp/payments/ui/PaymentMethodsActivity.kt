/*
 * Lets a member manage cards and autopay for themselves and for each of their teams. loadCards
 * starts two independent requests. One fills the member's autopay switch and card list; the other
 * fetches every team's card info in team order and rebuilds the teams layout. Set-default, remove
 * and autopay flips all go through change. It reports a refusal or failure and then calls
 * loadCards again, so the page returns to the server's state.
 */
package prilatia.net.optixapp.payments.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.payments.model.PaymentMethodInfo
import prilatia.net.optixapp.payments.model.TeamPaymentMethod
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/**
 * The member's autopay switch and cards, then each of the member's teams with its autopay switch and cards; a tap
 * on a member's card offers set-default and remove. After each change the page reloads from the server.
 */
class PaymentMethodsActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, PaymentMethodsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_methods)
        setupDefaultToolbar(getString(R.string.payments_methods_title))
        loadCards()
    }

    private fun loadCards() {
        val repository = appComponent.paymentRepository
        val memberId = appComponent.authManager.memberId()
        // -1 as the org id asks for the member's own cards, and the member switch then sends with
        // orgId -1 and the member id.
        disposable.add(repository.getCard(-1, memberId)
            .subscribe({ autopay(findViewById(R.id.autopaySwitch), it.autoPayments, -1, memberId); showCards(it.cards) },
                { showErrorMessage(it, getString(R.string.payments_load_error)) }))
        // concatMap fetches the teams one after another, keeping their order, and toList waits for
        // all of them; one failing team fails the whole teams list.
        disposable.add(appComponent.teamRepository.getMemberTeams(APIAuthService.getUserId(this))
            .flatMap { teams -> Flowable.fromIterable(teams).concatMap { repository.getCardsWithTeamInfo(it) }.toList().toFlowable() }
            .withDefaultThreading()
            .subscribe({ showTeams(it) }, { showErrorMessage(it, getString(R.string.payments_load_error)) }))
    }

    /**
     * A null brand or last4 prints as blank, and a default card gets its label appended after two
     * spaces.
     */
    private fun cardRow(card: PaymentMethodInfo.Card) =
        getString(R.string.payments_card_row, card.brand ?: "", card.last4 ?: "", card.expMonth, card.expYear) +
            if (card.isDefault) "  " + getString(R.string.payments_default) else ""

    private fun showCards(cards: List<PaymentMethodInfo.Card>) {
        // Positions match the cards list, since the rows are built from it in order.
        showList(cards.map { cardRow(it) }, getString(R.string.payments_no_cards)) { position ->
            val card = cards[position]
            AlertDialog.Builder(this)
                .setItems(arrayOf(getString(R.string.payments_set_default), getString(R.string.payments_remove))) { _, which ->
                    val repository = appComponent.paymentRepository
                    // Item 0 is set-default and item 1 is remove; both send the card's paymentId
                    // and processorId.
                    change(if (which == 0) repository.setDefaultCard(card.paymentId, card.processorId)
                        else repository.removeCard(card.paymentId, card.processorId))
                }
                .show()
        }
    }

    private fun showTeams(teams: List<TeamPaymentMethod>) {
        val layout = findViewById<LinearLayout>(R.id.teamsLayout)
        // Cleared first because loadCards runs after every change and would otherwise stack the
        // teams again.
        layout.removeAllViews()
        for (team in teams) {
            val info = team.paymentMethodInfo
            layout.addView(SwitchCompat(this).also {
                it.text = getString(R.string.payments_team_autopay, team.team.name)
                // Team switches send the team's organizationId with memberId -1, the mirror of the
                // member switch.
                autopay(it, info.autoPayments, team.team.organizationId, -1)
            })
            layout.addView(TextView(this).apply {
                // A team without cards shows the no-cards text instead of a blank line.
                text = info.cards.joinToString("\n") { cardRow(it) }.ifEmpty { getString(R.string.payments_team_no_cards) }
            })
        }
    }

    /** Shows the server's autopay state; a flip sends it (orgId for a team, else memberId). */
    private fun autopay(switch: SwitchCompat, on: Boolean, orgId: Int, memberId: Int) {
        // The state is set before the listener, and setting isChecked fires no click listener, so
        // showing the state sends nothing.
        switch.isChecked = on
        // When the click listener runs the switch has already toggled, so isChecked is the new
        // state being requested.
        switch.setOnClickListener { change(appComponent.paymentRepository.setAutoPayment(orgId, memberId, switch.isChecked)) }
    }

    private fun change(call: Flowable<Boolean>) {
        disposable.add(call.subscribe({ accepted ->
            if (!accepted) showErrorMessage(Throwable(), getString(R.string.payments_action_error))
            // Reloads even after a refusal, so the switch or list goes back to what the server
            // holds.
            loadCards()
        }, { showErrorMessage(it, getString(R.string.payments_action_error)); loadCards() }))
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
