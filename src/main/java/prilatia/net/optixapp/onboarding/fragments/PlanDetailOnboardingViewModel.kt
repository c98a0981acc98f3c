/*
 * Holds the member plan handed in through the Bundle and, when the view asks, finds the currently
 * selected venue location and loads its host's user detail for the view to display. The
 * constructor blocks for the first selected location id and unpacks the Bundle, so it throws
 * before any view attaches if the Bundle or its memberPlan is missing. getVenueLocations leads to
 * getVenueAdminDetail, which ends in buildHostDetailLayout. All subscriptions share one
 * CompositeDisposable that is cleared on detach.
 */
package prilatia.net.optixapp.onboarding.fragments

import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable

import kotlin.KotlinNullPointerException

import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.dataModels.MemberPlan
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

class PlanDetailOnboardingViewModel(
        val app: PrilatiaApplication,
        val intent: Bundle?,
        val venueRepository: VenueRepository,
        val userRepository: UserRepository,
        val plansRepository: PlansRepository
) : PlanDetailOnboardingLifecycle.ViewModel {

    /**
     * Non-null only between onViewAttached and onViewDetached; every callback uses safe calls, so
     * results that arrive while detached are dropped.
     */
    private var view: PlanDetailOnboardingLifecycle.View? = null
    private val disposable = CompositeDisposable()

    // Data
    private val memberPlan : MemberPlan
    private val locationId : Int?
    private var buyPlan : Boolean = false
    private var onBoarding : Boolean = false

    /**
     * blockingFirst holds the constructing thread until the repository emits a value.
     */
    init {
        // Get ids
        locationId = venueRepository.selectedLocationId.blockingFirst()

        // Unwrap intent
        if(intent == null) throw Throwable("Intent is not present")
        if(!intent.containsKey("memberPlan")) throw KotlinNullPointerException("memberPlan is not present")
        memberPlan = intent.getParcelable("memberPlan")
                ?: throw KotlinNullPointerException("memberPlan is not present")
        // Absent keys leave both flags at false.
        if (intent.containsKey("onBoarding")) onBoarding = intent.getBoolean("onBoarding", false)
        if (intent.containsKey("buyPlan")) buyPlan = intent.getBoolean("buyPlan", false)
    }

    override fun onViewAttached(callback: Lifecycle.View) {
        // Throws ClassCastException if the attached view does not implement this screen's View
        // interface.
        this.view = callback as PlanDetailOnboardingLifecycle.View
    }

    override fun onViewDetached() {
        this.view = null
        // clear() disposes pending requests but keeps the composite usable for a later attach,
        // unlike dispose().
        disposable.clear()
    }

    // Methods be called from the view
    override fun getVenueLocations() {
        // When locationId is null nothing matches and the view is never called; if several
        // locations share the id, each one starts its own host lookup.
        disposable.add(venueRepository.getLocations(false)
                .subscribe({ locations ->
                    for (location in locations) {
                        val locId = location.locationId
                        if (locationId != null && locId == locationId) {
                            getVenueAdminDetail(location)
                        }
                    }
                }, this::handleErrors)
        )
    }

    private fun getVenueAdminDetail(location: VenueLocation) {
        // -1 marks a location with no host or a host without a userId; the layout is then built at
        // once with a null admin and no spinner.
        val admin = location.host?.userId ?: -1

        if (admin == -1) {
            view?.buildHostDetailLayout(location, null)
            return
        }

        view?.showRefreshing(true, false)

        // A failed user lookup still builds the layout, just without the admin, instead of
        // reporting an error.
        disposable.add(userRepository.getUserDetail(admin)
                .subscribe({ user ->
                    view?.showRefreshing(false, false)
                    view?.buildHostDetailLayout(location, user)
                }
                ) {
                    view?.showRefreshing(false, false)
                    view?.buildHostDetailLayout(location, null)
                })
    }

    /**
     * Only failures from the location list reach this: an ApiRequestException passes its own code
     * and detail through, anything else gets code -999 with fixed text.
     */
    private fun handleErrors(throwable : Throwable) {
        if (throwable is ApiRequestException){
            view?.showError(throwable.code, "Error on obtaining host information.", throwable.detail)
        }else{
            view?.showError(-999, "Error on obtaining host information.",
                "Error occurred while getting plan details")
        }

        view?.showRefreshing(false, false)
    }

    // Getters
    override fun getMemberPlan() : MemberPlan{
        return memberPlan
    }

    override fun getBuyPlan(): Boolean {
        return buyPlan
    }

    override fun getOnBoarding(): Boolean {
        return onBoarding
    }
}
