/*
 * Fetches posts from FeedRepository and passes them to the attached view. Subscriptions go into a
 * CompositeDisposable that is replaced on each attach and disposed on detach, when view is also
 * set to null, so a late result does not reach a stopped fragment.
 */
package prilatia.net.optixapp.feed

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.beacons.BeaconsRepository
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Loads the venue's feed posts for FeedFragment; the first load runs on attach unless
 * disableInitialLoading is set.
 */
class FeedFragmentViewModel @Inject constructor(
        beaconsRepository: BeaconsRepository,
        venueRepository: VenueRepository,
        bookingRepository: BookingsRepository,
        userRepository: UserRepository,
        private val feedRepository: FeedRepository,
        app: PrilatiaApplication,
        private val disableInitialLoading: Boolean
) : FeedFragmentLifecycle.ViewModel {

    private var view: FeedFragmentLifecycle.View? = null
    private var disposable = CompositeDisposable()

    override fun onViewAttached(view: Lifecycle.View) {
        // The cast throws ClassCastException if a view of another kind is attached.
        this.view = view as FeedFragmentLifecycle.View
        // A disposed CompositeDisposable disposes anything added to it straight away, so a new one
        // is needed after each detach.
        disposable = CompositeDisposable()
        if (!disableInitialLoading) {
            loadPosts()
        }
    }

    override fun onViewDetached() {
        disposable.dispose()
        view = null
    }

    override fun loadPosts() {
        disposable.add(feedRepository.getFeedPosts()
                .withDefaultThreading()
                .subscribe({ view?.showPosts(it) }, { view?.showError(it) }))
    }
}
