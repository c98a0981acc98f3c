/*
 * Declares how RoomDetailsViewModel reports a loaded workspace, favourite results and load errors
 * to its screen, and the one favourite action the screen asks of it.
 */
package prilatia.net.optixapp.bookings.activity

import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.utilities.Lifecycle

/**
 * Contract between RoomDetailsActivity and RoomDetailsViewModel.
 */
interface RoomDetailsLifecycle {

    interface View : Lifecycle.View {
        fun showWorkspaceInfo(resource: Resource)
        fun favoriteSuccess(workspaceId: Int)
        fun favoriteFailed(favorite: Boolean)
        fun showError(t: Throwable, fallbackMessage: String?)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun favoriteResource(favorite: Boolean)
    }
}
