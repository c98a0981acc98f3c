package prilatia.net.optixapp.menu

import prilatia.net.optixapp.CanvasListQuery
import prilatia.net.optixapp.utilities.Lifecycle

/**
 * Contract between the menu tab and its view model; the view model pushes results back through
 * View on the main thread.
 */
interface MenuLifecycle {

    interface View : Lifecycle.View {
        fun buildNavigationMenu()
        fun showProfileAvatar()
        /**
         * All four badge values come in every call, so each update restates every badge, not just
         * the one that changed.
         */
        fun updateWarningBadgesCount(unreadMessages: Int, overdueInvoices: Int, pendingPlans: Int, unverifiedPayment: Boolean)
        /**
         * bookingSpecId names the planner spec made just before this call, already set to
         * bookingType.
         */
        fun openSpacesListing(bookingSpecId: Int, bookingType: String)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun getExtensionsFromServer()
        fun getExtensions(): List<MenuExtension>
        fun getMoreCanvasList(): List<CanvasListQuery.Canvase>
        fun bookRoom()
        fun bookDesk()
    }
}
