/*
 * Loads one workspace from the venue repository when the view attaches, and sets its favourite
 * state through BookingsRepository, reporting each result to the attached view. Both subscriptions
 * go into one CompositeDisposable that detaching clears. A result arriving after detach is
 * dropped, because view is then null.
 */
package prilatia.net.optixapp.bookings.activity

import android.content.Intent
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.getOrEmpty
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Loads the workspace named by the Intent's "wsId" extra and favourites it on the server.
 */
class RoomDetailsViewModel(intent: Intent,
                           private val app: PrilatiaApplication,
                           private val venueRepository: VenueRepository,
                           private val userRepository: UserRepository,
                           private val bookingsRepository: BookingsRepository) : RoomDetailsLifecycle.ViewModel {

    companion object {
        const val EXTRA_WORKSPACE_ID = "wsId"
    }

    private var view: RoomDetailsLifecycle.View? = null
    private val disposable = CompositeDisposable()
    /**
     * -1 when the extra is absent, and that value is still used for the lookup and for
     * favouriting.
     */
    private val wsId = intent.getIntExtra(EXTRA_WORKSPACE_ID, -1)

    override fun onViewAttached(callback: Lifecycle.View) {
        view = callback as RoomDetailsLifecycle.View
        disposable.add(venueRepository.getWorkspaceById(wsId)
            .getOrEmpty()
            .withDefaultThreading()
            .subscribe({ view?.showWorkspaceInfo(it) }, { view?.showError(it, "Cannot load this space.") }))
    }

    override fun onViewDetached() {
        // clear rather than dispose, so the same container accepts new subscriptions if a view
        // attaches again.
        disposable.clear()
        view = null
    }

    override fun favoriteResource(favorite: Boolean) {
        disposable.add(bookingsRepository.setFavorite(wsId, favorite)
            .withDefaultThreading()
            .subscribe({ view?.favoriteSuccess(wsId) }, { view?.favoriteFailed(favorite) }))
    }
}
