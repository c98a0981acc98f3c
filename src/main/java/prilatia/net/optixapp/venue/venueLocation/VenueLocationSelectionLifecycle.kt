/*
 * Pairs a ViewModel interface, which takes the member's requests, with a View interface, which
 * receives loading state, the list and map items, the chosen location and errors; both extend the
 * shared Lifecycle contracts.
 */
package prilatia.net.optixapp.venue.venueLocation

import prilatia.net.optixapp.utilities.Lifecycle

/** Contract between the venue-location selection screen and VenueLocationSelectionViewModel. */
interface VenueLocationSelectionLifecycle {

    interface ViewModel : Lifecycle.ViewModel {
        fun convertAddressToCoordinatesCheck()
        fun selectedVenueLocation(venueId: Int, locationId: Int)
    }

    interface View : Lifecycle.View {
        fun showRefreshing(show: Boolean, transparent: Boolean)
        fun showVenueLocationsList(items: ArrayList<VenueLocationSelectionViewModel.NetworkItem>)
        fun showVenueLocationsMap(items: ArrayList<VenueLocationSelectionViewModel.NetworkItem>)
        /**
         * Takes the same venueId-then-locationId order as selectedVenueLocation.
         */
        fun locationSelected(venueId: Int, locationId: Int)
        fun showError(code: Int, message: String, detail: String)
    }
}
