package prilatia.net.optixapp.onboarding.fragments

import prilatia.net.optixapp.dataModels.MemberPlan
import prilatia.net.optixapp.dataModels.UserDetail
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/**
 * Contract between the plan detail onboarding screen and its view model; the view model pushes
 * results back through View.
 */
interface PlanDetailOnboardingLifecycle {

    interface ViewModel : Lifecycle.ViewModel {
        // Interface to be called from the view
        fun getVenueLocations()

        // Getters to be called from the view
        fun getBuyPlan() : Boolean
        fun getOnBoarding() : Boolean
        fun getMemberPlan() : MemberPlan
    }

    /**
     * Callbacks may arrive after a request completes, so implementations should expect them only
     * while attached.
     */
    interface View : Lifecycle.View {
        // Show widgets
        fun buildHostDetailLayout(location: VenueLocation, admin: UserDetail?)
        fun showError(code: Int, message: String, detail: String)
        fun showRefreshing(show: Boolean, transparent: Boolean)
    }

}
