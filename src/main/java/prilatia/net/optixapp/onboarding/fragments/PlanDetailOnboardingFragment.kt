/*
 * Shows a member plan's name and the host of the member's location during onboarding. onCreateView
 * injects the repositories, builds the view model from the fragment arguments and wires the done
 * button. onViewCreated then attaches the fragment to the view model and asks it for venue
 * locations. The View callbacks below fill the host line, toggle the progress bar or toast an
 * error. Detaching in onDestroyView ends that link before the views go away.
 */
package prilatia.net.optixapp.onboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.dataModels.MemberPlan
import prilatia.net.optixapp.dataModels.UserDetail
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/** The plan detail step of onboarding: the plan, and the host of the member's location from the server. */
class PlanDetailOnboardingFragment : OnboardingNavigationFragment(), PlanDetailOnboardingLifecycle.View {

    @Inject
    lateinit var app: PrilatiaApplication

    @Inject
    lateinit var venueRepository: VenueRepository

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var plansRepository: PlansRepository

    private lateinit var viewModel: PlanDetailOnboardingLifecycle.ViewModel
    private lateinit var hostTextView: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before the view model is built, because its constructor reads the
        // lateinit app and repositories.
        PrilatiaApplication.appComponent(requireContext()).inject(this)
        viewModel = PlanDetailOnboardingViewModel(app, arguments, venueRepository, userRepository, plansRepository)

        val view = inflater.inflate(R.layout.fragment_plan_detail_onboarding, container, false)
        view.findViewById<TextView>(R.id.planNameTextView).text = viewModel.getMemberPlan().name
        hostTextView = view.findViewById(R.id.hostTextView)
        progressBar = view.findViewById(R.id.progressBar)
        // The cast requires the host to be an OnboardingContainerActivity; with any other activity
        // the tap throws here.
        view.findViewById<Button>(R.id.doneButton).setOnClickListener {
            (activity as OnboardingContainerActivity).nextFragment()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the locations are requested, so callbacks fired by that
        // request find it in place.
        viewModel.onViewAttached(this)
        viewModel.getVenueLocations()
    }

    override fun onDestroyView() {
        // Detached before super, so the view model is cut off from views that are being torn down.
        viewModel.onViewDetached()
        super.onDestroyView()
    }

    override fun buildHostDetailLayout(location: VenueLocation, admin: UserDetail?) {
        // Null parts are dropped before joining: location "A" with admin "B" reads "A · B", and
        // with no admin just "A".
        hostTextView.text = listOfNotNull(location.name, admin?.fullName).joinToString(" · ")
    }

    override fun showError(code: Int, message: String, detail: String) {
        Toast.makeText(requireContext(), "$message $detail", Toast.LENGTH_LONG).show()
    }

    override fun showRefreshing(show: Boolean, transparent: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun saveInfo(closeAfter: Boolean) {
        // Ends onboarding by finishing the host activity.
        activity?.finish()
    }

    companion object {
        @JvmStatic
        fun instance(memberPlan: MemberPlan): PlanDetailOnboardingFragment {
            val fragment = PlanDetailOnboardingFragment()
            // The plan travels in the arguments under "memberPlan". The framework restores these
            // with the fragment after recreation, and onCreateView passes them to the view model.
            fragment.arguments = Bundle().apply { putParcelable("memberPlan", memberPlan) }
            return fragment
        }
    }
}
