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

/** The member's plans. */
class PlansActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, PlansActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.drawer_item_plans))
        disposable.add(appComponent.plansRepository.getMemberPlans()
            .withDefaultThreading()
            // A tap starts the plan's onboarding: the member's card, then the plan's detail.
            .subscribe({ plans -> showList(plans.map { it.name ?: "" }, getString(R.string.plans_empty)) {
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
