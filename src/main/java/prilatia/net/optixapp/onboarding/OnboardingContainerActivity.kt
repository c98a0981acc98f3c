/*
 * Hosts the onboarding steps in one container and swaps them with replace, so only the current
 * step is attached. The member plan, the card owner type and the organization id come from the
 * starting intent. The first step is created only on a fresh start. After recreation, the fragment
 * manager restores whichever step was showing. Back and up are passed to the current step instead
 * of finishing the activity.
 */
package prilatia.net.optixapp.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import javax.inject.Inject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.dataModels.MemberPlan
import prilatia.net.optixapp.onboarding.fragments.OnboardingNavigationFragment
import prilatia.net.optixapp.onboarding.fragments.PlanDetailOnboardingFragment
import prilatia.net.optixapp.onboarding.fragments.SpreedlyWebViewOnboardingFragment
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Member onboarding for a plan: the card step (SpreedlyWebViewOnboardingFragment), then the plan
 * detail step. nextFragment() moves on and, after the last step, ends the flow; back or up lets the
 * current step's saveInfo end it.
 */
class OnboardingContainerActivity : GenericActivity() {

    @Inject
    lateinit var venueRepository: VenueRepository

    @Inject
    lateinit var authManager: AuthManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        appComponent.inject(this)
        setupDefaultToolbar("")

        if (savedInstanceState == null) {
            // EXTRA_TYPE is required, and the !! throws if it is missing. A missing org id falls
            // back to -1.
            show(SpreedlyWebViewOnboardingFragment.instance(authManager.memberId(), intent.getIntExtra(EXTRA_ORG_ID, -1),
                    venueRepository.getVenueId(), intent.getStringExtra(EXTRA_TYPE)!!))
        }
    }

    fun nextFragment() {
        // The step is identified by its fragment class. Calling this from the card step shows the
        // plan detail step, and calling it from any other step finishes the flow.
        if (currentStep() is SpreedlyWebViewOnboardingFragment) {
            // The member plan extra must be present. Otherwise !! throws NullPointerException.
            show(PlanDetailOnboardingFragment.instance(intent.getParcelableExtra(EXTRA_MEMBER_PLAN)!!))
        } else {
            finish()
        }
    }

    /**
     * No back stack entry is added, so back never pops a step by itself and always reaches
     * onBackPressed.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * The cast throws if the container is empty, for example before the first commit has run, or
     * holds a fragment that is not an OnboardingNavigationFragment.
     */
    private fun currentStep() = supportFragmentManager.findFragmentById(R.id.fragment_container) as OnboardingNavigationFragment

    /**
     * super is not called, so back never closes the activity directly. Ending the flow is left to
     * the step's saveInfo.
     */
    override fun onBackPressed() {
        currentStep().saveInfo(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        currentStep().saveInfo(true)
        return true
    }

    companion object {
        const val EXTRA_MEMBER_PLAN = "memberPlan"
        const val EXTRA_TYPE = "type"
        const val EXTRA_ORG_ID = "org_id"

        /** type is the card owner kind the payment page expects; orgId -1 adds the card for the member. */
        fun getStartingIntent(context: Context, memberPlan: MemberPlan, type: String, orgId: Int): Intent =
                Intent(context, OnboardingContainerActivity::class.java)
                        .putExtra(EXTRA_MEMBER_PLAN, memberPlan)
                        .putExtra(EXTRA_TYPE, type)
                        .putExtra(EXTRA_ORG_ID, orgId)
    }
}
