package prilatia.net.optixapp.utilities

/** The view / view-model contract every screen's *Lifecycle extends. */
interface Lifecycle {

    interface View

    /**
     * VenueLocationSelectionActivity attaches its view model in onStart and detaches it in onStop.
     */
    interface ViewModel {
        fun onViewAttached(viewCallback: View)
        fun onViewDetached()
    }
}
