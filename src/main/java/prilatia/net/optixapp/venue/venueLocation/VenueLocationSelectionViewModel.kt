/*
 * Loads the locations of the current venue, or of every venue in its network, into a list for the
 * view, and can later convert those addresses to coordinates for a map. onViewAttached stores the
 * loaded list in locationItems, and convertAddressToCoordinates reads that same list, so the map
 * only has data after a load has succeeded. Selecting a location either reports it at once or, for
 * another venue, switches the stored venue id and checks membership before confirming. All
 * subscriptions share one CompositeDisposable that is cleared on detach, and every error handler
 * routes through handleErrors.
 */
package prilatia.net.optixapp.venue.venueLocation

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.dataModels.Venue
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.login.model.LoginUserStatus
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

class VenueLocationSelectionViewModel(
        private val app: PrilatiaApplication,
        val venueRepository: VenueRepository,
        val userRepository: UserRepository,
        val authManager: AuthManager
) : VenueLocationSelectionLifecycle.ViewModel {

    private var view: VenueLocationSelectionLifecycle.View? = null
    private val disposable = CompositeDisposable()

    private var locationItems = ArrayList<NetworkItem>()

    /**
     * Lets the conversion run once per loaded list; each successful load sets it back to false so
     * the new items get converted.
     */
    private var convertedAddressToCoordinates = false

    /**
     * Pairs one venue with its locations; in the single-venue path the list holds exactly one
     * item.
     */
    class NetworkItem(val venue: Venue,
                      var venueLocations: List<VenueLocation>)

    override fun onViewAttached(callback: Lifecycle.View) {
        this.view = callback as VenueLocationSelectionLifecycle.View

        view?.showRefreshing(true, false)

        val flowable = venueRepository
                .getVenue(false)
                .flatMap { venue ->
                    if (venueRepository.isNetwork()) {
                        getVenueNetwork()
                    } else {
                        getVenueLocation(venue)
                    }
                }

        disposable.addAll(flowable.withDefaultThreading().subscribe({ venueLocationItems ->
            view?.showRefreshing(false, false)

            locationItems = venueLocationItems
            // Resetting here makes the next convertAddressToCoordinatesCheck convert the newly
            // loaded items rather than keep the earlier map state.
            convertedAddressToCoordinates = false

            view?.showVenueLocationsList(venueLocationItems)

        }, { exception ->
            handleErrors(exception)
        }))
    }

    override fun convertAddressToCoordinatesCheck() {
        if (!convertedAddressToCoordinates) {
            convertAddressToCoordinates()
        }
    }

    /*
     * Converts the address of every loaded venue location to coordinates so the
     * locations can be pinned on the map.
     */
    fun convertAddressToCoordinates() {
        view?.showRefreshing(true, true)
        // Wraps the per-location conversion in a stream so it runs under the same threading and
        // error handling as the loads.
        val flowable = Flowable.just(true)
                .map {
                    // An exception from any single location fails the whole conversion and goes to
                    // handleErrors, which leaves the flag false so a later check retries.
                    locationItems.forEach { item ->
                        item.venueLocations.forEach { loc ->
                            loc.convertAddressToCoordinates(app)
                        }
                    }
                    locationItems
                }
        disposable.addAll(flowable.withDefaultThreading().subscribe({ venueLocationItems ->
            view?.showRefreshing(false, false)

            convertedAddressToCoordinates = true

            view?.showVenueLocationsMap(venueLocationItems)

        }, { exception ->
            handleErrors(exception)
        }))
    }

    override fun onViewDetached() {
        view = null
        // clear() disposes pending work but leaves the container usable, so a later attach can add
        // new subscriptions.
        disposable.clear()
    }

    override fun selectedVenueLocation(venueId: Int, locationId: Int) {
        // Compares the chosen venue with the current one: the same venue is reported directly,
        // while a different venue goes through switchVenue.
        disposable.add(venueRepository.getVenue(false).subscribe({ venue ->
            if (venue.venueId == venueId) {
                AmplitudeAnalytics.trackEvent(app, LogEvents.VENUE_LOCATION_SELECTION_SCREEN_SWITCH_LOCATION)

                view?.locationSelected(venueId, locationId)

            } else {
                AmplitudeAnalytics.trackEvent(app, LogEvents.VENUE_LOCATION_SELECTION_SCREEN_SWITCH_VENUE)

                switchVenue(venueId, locationId)
            }
        }, { exception ->
            handleErrors(exception)
        }))
    }

    private fun switchVenue(venueId: Int, locationId: Int) {
        val loginUserStatus = LoginUserStatus()
        // Saved before the new id is set so that a rejected switch can be undone.
        val previousVenueId = venueRepository.getVenueId()

        venueRepository.setVenueId(venueId)

        view?.showRefreshing(true, true)

        var flowable = userRepository.user
                .flatMap {
                    // A user without an email is still looked up, using an empty string.
                    val email = it.get()?.email ?: ""
                    userRepository.getUserStatusByEmail(loginUserStatus, email)
                }
                .flatMap {
                    overrideMemberId(it)
                    // Not a member of the selected venue's organization: restore the previous venue
                    if (it.userStatus?.isValidOrganizationMember() == false) {
                        venueRepository.setVenueId(previousVenueId)
                    }

                    // The success callback reads the restored venue id to tell a rejected switch
                    // from an accepted one.
                    venueRepository.getFullVenueInfo(true)
                }

        disposable.add(flowable.withDefaultThreading().subscribe({
            view?.showRefreshing(false, false)
            // Example: switching from venue 5 to 7 with an invalid membership restores 5, and
            // because 5 differs from 7 the error is shown.
            if (venueRepository.getVenueId() == venueId) {
                view?.locationSelected(venueId, locationId)
            } else {
                view?.showError(-999, "Unable to switch venue.", "You are not a member of this venue.")
            }
        }, {
            handleErrors(it)
        }))
    }

    private fun getVenueNetwork(): Flowable<ArrayList<NetworkItem>> {
        return venueRepository.venueNetwork
                .map { venueNetwork ->
                    val networkVenueInfo: List<VenueInfo> = venueNetwork.venueInfos

                    val networkLocations = ArrayList<NetworkItem>()

                    networkVenueInfo.forEach {
                        // Entries without a venue are skipped, so the list can be shorter than
                        // venueInfos.
                        it.venue?.let { venue ->
                            networkLocations.add(NetworkItem(venue, it.locations))
                        }
                    }

                    networkLocations
                }
                .toFlowable()
    }

    private fun getVenueLocation(venue: Venue) = venueRepository
            .getLocations(false)
            .map { list ->
                val networkLocations = ArrayList<NetworkItem>()
                networkLocations.add(NetworkItem(venue, list))
                networkLocations
            }

    private fun overrideMemberId(loginUserStatus: LoginUserStatus?) {
        // A missing status or member id becomes -1.
        val newId = loginUserStatus?.userStatus?.memberId ?: -1

        val memberId = authManager.memberId()
        // Overrides only when a member id is already set and the new one is valid; for example,
        // current 12 and new 30 sets 30, while a current -1 stays unchanged.
        if (memberId > -1 && newId > -1) {
            authManager.setMemberId(newId)
        }
    }


    /**
     * An ApiRequestException shows its own code and detail, and any other error shows -999 with a
     * generic message; both cases stop the refresh indicator.
     */
    private fun handleErrors(e: Throwable) {
        if (e is ApiRequestException) {
            view?.showError(e.code, "Error on obtaining host information.", e.detail)
        } else {
            view?.showError(-999, "Error on obtaining host information.", "Error occurred while refreshing location profile")
        }

        view?.showRefreshing(false, false)
    }
}
