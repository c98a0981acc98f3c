/*
 * Shows the member's plans followed by the pending ones in one list and opens onboarding for the
 * tapped plan. The pending request starts only after the member's plans arrive, and a failure of
 * either shows a single load error.
 */
package prilatia.net.optixapp.plans.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/** The member's plans, then the plans waiting for the member. */
class PlansActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, PlansActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.drawer_item_plans))
        val repository = appComponent.plansRepository
        // flatMap pairs the member-plan list with the pending list fetched after it.
        disposable.add(repository.getMemberPlans().flatMap { mine -> repository.getPendingPlans().map { mine to it } }
            .withDefaultThreading()
            // A tap starts the plan's onboarding: the member's card, then the plan's detail.
            .subscribe({ (mine, pending) -> val plans = mine + pending
                // Rows follow the order of plans, mine then pending, so the tapped position
                // indexes plans directly; a plan without a name gets an empty label.
                showList(mine.map { it.name ?: "" } + pending.map { getString(R.string.plans_pending_row, it.name ?: "") },
                    getString(R.string.plans_empty)) {
                // The chosen plan is handed to the onboarding activity together with "member" and
                // -1.
                startActivity(OnboardingContainerActivity.getStartingIntent(this, plans[it], "member", -1)) } },
                { showErrorMessage(it, getString(R.string.menu_load_error)) }))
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
