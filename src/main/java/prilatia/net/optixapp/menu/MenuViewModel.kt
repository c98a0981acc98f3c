/*
 * Gathers what the menu tab shows: the venue's custom links and canvases, the profile avatar and
 * four warning badges. Link lists and badge values are kept in fields and pushed to the view
 * whenever one arrives. While no view is attached the push is skipped but the value is kept.
 * Subscriptions in disposable last from attach to detach. The link loads in linkLoads are never
 * cleared here, so their results can land before or after the view attaches.
 */
package prilatia.net.optixapp.menu

import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.CanvasListQuery
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.connect.data.ConnectRepository
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.payments.PaymentRepository
import prilatia.net.optixapp.plans.PlansRepository
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository
import timber.log.Timber

class MenuViewModel(
    val app: PrilatiaApplication,
    val connectRepository: ConnectRepository,
    val bookingRepository: BookingsRepository,
    val userRepository: UserRepository,
    val venueRepository: VenueRepository,
    val paymentRepository: PaymentRepository,
    val plansRepository: PlansRepository
) : MenuLifecycle.ViewModel {

    private var view: MenuLifecycle.View? = null
    private val disposable = CompositeDisposable()
    // The link loads start before the view attaches and outlive a detach, so their results are
    // kept for the next build.
    private val linkLoads = CompositeDisposable()

    private var extensions: List<MenuExtension> = emptyList()
    private var canvases: List<CanvasListQuery.Canvase> = emptyList()

    private var unreadMessages = 0
    private var overdueInvoices = 0
    private var pendingPlans = 0
    private var unverifiedPayment = false

    override fun onViewAttached(viewCallback: Lifecycle.View) {
        // The cast throws ClassCastException if the attached view does not implement
        // MenuLifecycle.View.
        view = viewCallback as MenuLifecycle.View
        // The avatar is shown only when the user holder has a value. An empty holder leaves the
        // header unchanged.
        disposable.add(userRepository.user
            .subscribe({ if (it.get() != null) view?.showProfileAvatar() }, Timber::e))
        // Badges are requested again on every attach because onViewDetached disposes the earlier
        // requests.
        loadBadges()
    }

    override fun onViewDetached() {
        view = null
        // clear() disposes the current subscriptions but leaves the set usable for the next
        // attach. linkLoads is left running.
        disposable.clear()
    }

    /**
     * Each of the two loads rebuilds the menu on its own. The menu can therefore be built twice,
     * the first time with the other list still empty.
     */
    override fun getExtensionsFromServer() {
        linkLoads.add(venueRepository.getMenuExtensions()
            .withDefaultThreading()
            .subscribe({
                extensions = it
                rebuild()
            }, Timber::e))
        linkLoads.add(venueRepository.getCanvases()
            .withDefaultThreading()
            .subscribe({
                canvases = it
                rebuild()
            }, Timber::e))
    }

    override fun getExtensions(): List<MenuExtension> = extensions

    override fun getMoreCanvasList(): List<CanvasListQuery.Canvase> = canvases

    override fun bookRoom() = planBooking(Resource.BOOKING_TYPE_ROOM)

    override fun bookDesk() = planBooking(Resource.BOOKING_TYPE_DESK)

    /** A new planner spec starting now, for the spaces list of that booking type. */
    private fun planBooking(bookingType: String) {
        // Every call creates a new planner spec starting at the current time in seconds, sets its
        // booking type, then hands its id to the view.
        val now = PrilatiaApplication.appComponent(app).timeSource.currentTimeSeconds()
        val specId = bookingRepository.planner.newRoomSpec(now)
        bookingRepository.planner.getSpec(specId).bookingType = bookingType
        view?.openSpacesListing(specId, bookingType)
    }

    /** A rebuild makes a new adapter, which has no badges until they are passed again. */
    private fun rebuild() {
        view?.buildNavigationMenu()
        showBadges()
    }

    private fun loadBadges() {
        disposable.add(connectRepository.refreshUnreadMessageCount()
            .withDefaultThreading()
            .subscribe({
                unreadMessages = it
                showBadges()
            }, Timber::e))
        // Unpaid invoices that are no longer upcoming are overdue.
        disposable.add(paymentRepository.getInvoiceList(100, 1, false, false)
            .withDefaultThreading()
            .subscribe({ invoices ->
                overdueInvoices = invoices.items().count { !it.is_paid() }
                showBadges()
            }, Timber::e))
        disposable.add(plansRepository.getPendingPlans()
            .withDefaultThreading()
            .subscribe({
                // The badge counts every plan returned, so three pending plans show 3.
                pendingPlans = it.size
                showBadges()
            }, Timber::e))
        // The payment badge turns on when any card has verified false. An empty card list turns it
        // off.
        disposable.add(paymentRepository.getCard(-1, APIAuthService.getUserId(app))
            .subscribe({ info ->
                unverifiedPayment = info.cards.any { !it.verified }
                showBadges()
            }, Timber::e))
    }

    /**
     * All four values are sent together, so each arriving result also re-sends the latest value of
     * the other three.
     */
    private fun showBadges() {
        view?.updateWarningBadgesCount(unreadMessages, overdueInvoices, pendingPlans, unverifiedPayment)
    }
}
