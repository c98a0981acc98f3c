/*
 * Holds the editable state of one existing booking for the edit screen and sends it to the
 * repositories to validate, update or cancel it. The booking from the intent seeds the title,
 * notes, recurrence and a copied participant list, and the view's setters replace these. The
 * chosen start and end stay null until the view sets them. Each repository call is subscribed into
 * one CompositeDisposable, its results pass through observeOnMain, and outcomes are reported to
 * the attached view, which onViewAttached must set first; with no view attached, the safe calls
 * drop the results.
 */
package prilatia.net.optixapp.bookings.activity

import android.content.Intent

import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import prilatia.net.optixapp.FeaturesVersion
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.model.BookingRecurrence
import prilatia.net.optixapp.dataModels.BookingCost
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Participant
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.utilities.getParcelableOrThrow
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.emptyAsNull
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.utilities.TimeSource
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.rx.logErrors
import prilatia.net.optixapp.utilities.rx.observeOnMain
import prilatia.net.optixapp.venue.VenueRepository
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

import timber.log.Timber

/**
 * The intent must carry a "bookingInfo" parcelable; its fields seed every editable value at
 * construction, and bookingInfo itself is never reassigned.
 */
class BookingEditViewModel(
    intent: Intent?,
    private val app: PrilatiaApplication,
    private val timeSource: TimeSource,
    private val bookingsRepository: BookingsRepository,
    private val venueRepository: VenueRepository
) : BookingEditLifecycle.ViewModel {

    /**
     * Null before onViewAttached and after onViewDetached; every view call uses a safe call, so
     * results arriving in those windows are dropped silently.
     */
    private var view: BookingEditLifecycle.View? = null
    /**
     * clear() on detach cancels in-flight requests but leaves the container usable, so a
     * reattached view can start new ones.
     */
    private val disposable = CompositeDisposable()
    override val bookingInfo: BookingInfo = intent.getParcelableOrThrow("bookingInfo")
    /**
     * False when the intent is null or lacks the extra; passed unchanged to the update, cancel and
     * validate calls.
     */
    override val changeMultipleBooking: Boolean = intent?.getBooleanExtra("changeMultipleBooking", false) ?: false
    /**
     * A null title is read back as "" by getBookingTitle.
     */
    private var bookingTitle: String? = bookingInfo.bookingTitle?.emptyAsNull()

    private var bookingNotes: String? = bookingInfo.notes?.emptyAsNull()

    private var bookingRecurrence: BookingRecurrence? = bookingInfo.recurrence
    /**
     * Copied, so edits to this list never touch bookingInfo's own participant list.
     */
    private var currentParticipants: ArrayList<Participant>? = ArrayList(bookingInfo.participants)

    /**
     * Stay null until the scheduler result is set; update and validate then send a null start and
     * a null duration.
     */
    override var newSelectedStartTime: Int? = null
        private set
    override var newSelectedEndTime: Int? = null
        private set

    /**
     * Becomes "save" or "cancel" only when the matching request succeeds.
     */
    private var activityDismissionTriggeredBy: String? = null

    /**
     * Resolved once at construction from the booking's workspace id and used to build the one-day
     * cap in onEditBookingTimeClicked.
     */
    override val timeZone: TimeZone = run {
        val venueLocation = VenueLocation.getLocationFromWorkspaceId(bookingInfo.wsId)
        AppUtil.getVenueTimezone(app, venueLocation)
    }

    private var newValidatedCost: BookingCost? = null

    /**
     * Example: start 36000 and end 39600 give 3600; if either is unset the result is null.
     */
    private val durationInSeconds: Int?
        get() {
            val startTime = newSelectedStartTime
            val endTime = newSelectedEndTime

            return if (startTime != null && endTime != null) {
                endTime - startTime
            } else {
                null
            }
        }

    override fun onViewAttached(callback: Lifecycle.View) {
        // Throws ClassCastException if the callback is not a BookingEditLifecycle.View.
        view = callback as BookingEditLifecycle.View

        view?.enableTitleEditing(true)

        val featuresVersion = FeaturesVersion
            .with(app)
            .getFeatureVersion(FeaturesVersion.RESOURCE_VERSION)

        if (AppUtil.parseStringToInt(featuresVersion) > 1) {
            // Newer resource versions decide invitee editing per booking.
            view?.enableParticipantsEditing(bookingInfo.allowInvitee)
        } else {
            // On older resource versions, desk bookings cannot have participants edited; all other
            // booking types can.
            if (bookingInfo.bookingType != Resource.BOOKING_TYPE_DESK) {
                view?.enableParticipantsEditing(true)
            } else {
                view?.enableParticipantsEditing(false)
            }
        }

        view?.enableNotesEditing(true)
    }

    override fun onViewDetached() {
        // Cancelling pending subscriptions here keeps their callbacks from acting for a view that
        // has gone.
        disposable.clear()
        view = null
    }

    /**
     * Linear scan matching on userId only; returns the first match, or null if none or if the list
     * is empty.
     */
    override fun getParticipantInParticipantArray(participantArrayList: ArrayList<Participant>, m_participant: Participant): Participant? {
        var participant: Participant? = null
        for (p in participantArrayList) {
            if (p.userId == m_participant.userId) {
                participant = p
                break
            }
        }
        return participant
    }

    /**
     * Removes every entry with that userId, not just the first; going through the iterator avoids
     * ConcurrentModificationException while looping.
     */
    override fun removeParticipantIfExistsInArrayList(participantArrayList: ArrayList<Participant>, m_participant: Participant) {
        val iterator = participantArrayList.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            if (p.userId == m_participant.userId) {
                iterator.remove()
            }
        }
    }

    /**
     * Emails keep the participants' order.
     */
    private fun getEmailsFromParticipants(list: ArrayList<Participant>): ArrayList<String> {
        val emails = ArrayList<String>()
        for (participant in list) {
            emails.add(participant.email)
        }
        return emails
    }

    /**
     * Uses the booking's original start, duration and recurrence, not newly selected times; the
     * duration in seconds is narrowed to Int.
     */
    override fun getBookingSpecId(): Int {
        val plannerBookingSpec = bookingsRepository
            .planner
            .newRoomSpec(bookingInfo.checkinTime)
        val editor = bookingsRepository
            .planner
            .editor(plannerBookingSpec)

        return editor.edit {
            setBookingId(bookingInfo.bookingId)
            setStartTimeInSeconds(bookingInfo.checkinTime)
            setDurationInSeconds(bookingInfo.durationAs(TimeUnit.SECONDS).toInt())
            setRecurrence(bookingInfo.recurrence)
        }
    }

    override fun setBookingRecurrence(bookingRecurrence: BookingRecurrence?) {
        this.bookingRecurrence = bookingRecurrence
    }

    override fun getBookingRecurrence(): BookingRecurrence? {
        return bookingRecurrence
    }

    /**
     * Unlike cancelRoomBooking, this does not show the spinner or disable buttons itself; it only
     * hides and re-enables them when the request finishes.
     */
    override fun updateRoomBooking() {
        AmplitudeAnalytics.trackEvent(app,LogEvents.BOOKING_EDIT_UPDATING)

        val id = bookingInfo.bookingId
        val startTime = newSelectedStartTime
        val duration = durationInSeconds
        val title = bookingTitle
        val notes = bookingNotes
        val recurrence = bookingRecurrence

        // Start and duration are null when no new time was chosen.
        val observable = bookingsRepository.updateBooking(
            startTime, id, duration, title, notes,
            getEmailsFromParticipants(getCurrentParticipants()),
            recurrence, changeMultipleBooking
        )

        disposable.add(
            observable
                .observeOnMain()
                .subscribe(
                    { response ->
                        AmplitudeAnalytics.trackEvent(app, LogEvents.BOOKING_EDIT_UPDATE_SUCCESS)
                        // Set before the view is told to auto-dismiss, so
                        // getActivityDismissionTriggeredBy already returns "save" by then.
                        activityDismissionTriggeredBy = "save"
                        view?.showRefreshing(show = false, autoDismiss = true)
                        view?.enableButtons(enable = true)
                    },
                    { error ->
                        view?.showRefreshing(show = false, autoDismiss = false)
                        view?.enableButtons(enable = true)
                        // Errors other than ApiRequestException are logged and shown with code -999.
                        if (error is ApiRequestException) {
                            AmplitudeAnalytics.trackError(app,LogEvents.BOOKING_EDIT_UPDATE_FAILED,error.code, error.errorMessage, error.detail)
                            view?.showError(error.code, error.errorMessage, error.detail)
                        } else {
                            Timber.e(error, "Unable to update booking.")
                            view?.showError(-999, "Unable to update booking.", error.message)
                        }
                    }
                )
        )
    }

    override fun cancelRoomBooking() {
        // A booking whose checkout equals the current second counts as ended: checkout 1000 with
        // now 1000 shows the dialog and sends no request.
        if (bookingInfo.checkoutTime <= timeSource.currentTimeSeconds()) {
            view?.showBookingAlreadyEndedDialog()
            return
        }

        // Buttons stay disabled during the request; both outcomes re-enable them.
        view?.showRefreshing(show = true, autoDismiss = true)
        view?.enableButtons(enable = false)

        val observable = bookingsRepository.cancelBooking(
            bookingInfo,
            changeMultipleBooking
        )

        disposable.add(
            observable
                .observeOnMain()
                .subscribe(
                    { response ->
                        activityDismissionTriggeredBy = "cancel"
                        view?.showRefreshing(show = false, autoDismiss = true)
                        view?.enableButtons(enable = true)
                    },
                    { error ->
                        view?.showRefreshing(show = false, autoDismiss = false)
                        view?.enableButtons(enable = true)
                        if (error is ApiRequestException) {
                            view?.showError(error.code, error.errorMessage, error.detail)
                        } else {
                            Timber.e(error, "Unable to cancel booking.")
                            view?.showError(-999, "Unable to cancel booking.", error.message)
                        }
                    }
                )
        )
    }

    override fun validateBooking() {
        view?.showRefreshing(show = true, autoDismiss = false)

        val id = bookingInfo.bookingId

        // Only the new start, duration and recurrence are validated; title, notes and participants
        // are not sent.
        val observable = bookingsRepository.validateBooking(
            null,
            null,
            newSelectedStartTime,
            id,
            durationInSeconds,
            null,
            bookingRecurrence,
            changeMultipleBooking,
            false
        )

        disposable.add(
            observable
                .observeOnMain()
                .logErrors()
                .subscribe(
                    { response ->
                        view?.showRefreshing(show = false, autoDismiss = false)
                        // Kept for getNewValidatedCost; a failed validation leaves any earlier
                        // cost in place.
                        newValidatedCost = response.first()
                        view?.setupRecurringBookingRow(true, response.recurrence, response.recurrenceError)
                    },
                    { error ->
                        view?.showRefreshing(show = false, autoDismiss = false)
                        // Other error types only hide the spinner, with no message shown;
                        // logErrors above still logs them.
                        if (error is ApiRequestException) {
                            AmplitudeAnalytics.trackError(app,LogEvents.BOOKING_EDIT_VALIDATE_FAILED,error.code, error.errorMessage, error.detail)
                            view?.showError(error.code, error.errorMessage, error.detail)
                        }
                    }
                )
        )
    }

    override fun onEditBookingTimeClicked() {
        // Falls back to the original check-in when no new start was chosen.
        val startTime = newSelectedStartTime ?: bookingInfo.checkinTime
        val checkoutTime = bookingInfo.checkoutTime

        // 1440 minutes: one day after check-in
        val calendar: Calendar = AppUtil.getCalendarInstance(
            app,
            bookingInfo.checkinTime,
            1440,
            timeZone
        )

        // The calendar's millisecond time converted to seconds, as an Int like the booking times.
        val maxCheckoutTime = TimeUnit
            .MILLISECONDS
            .toSeconds(calendar.timeInMillis)
            .toInt()

        // Example: checkout 50000 with a cap of 90000 gives 50000; a booking running past the
        // one-day cap ends at the cap.
        val maxEndTime = minOf(checkoutTime, maxCheckoutTime)

        val endTime = newSelectedEndTime ?: maxEndTime

        val featuresVersion = FeaturesVersion
            .with(app)
            .getFeatureVersion(FeaturesVersion.RESOURCE_VERSION)

        // Read as in onViewAttached; in that branch the scheduler gets the booking's own checkout
        // time, not the one-day cap.
        if (AppUtil.parseStringToInt(featuresVersion) > 1) {
            // Only this branch shows a spinner, and both of its callbacks hide it.
            view?.showRefreshing(show = true, autoDismiss = false)

            disposable.add(
                venueRepository
                    .getWorkspaces()
                    .subscribe(
                        { workspaces ->
                            view?.showRefreshing(show = false, autoDismiss = false)
                            // If no workspace has the booking's wsId, nothing opens and the
                            // spinner is already hidden.
                            workspaces.firstOrNull { it.wsId == bookingInfo.wsId }?.let { workspace ->
                                view?.openBookingScheduler(
                                    bookingInfo,
                                    workspace,
                                    newSelectedStartTime ?: bookingInfo.checkinTime,
                                    newSelectedEndTime ?: bookingInfo.checkoutTime
                                )
                            }
                        },
                        Consumer { throwable ->
                            view?.showRefreshing(show = false, autoDismiss = false)
                            Timber.e(throwable, "Unable to edit booking time.")
                        }
                    )
            )
        } else {
            // Passes the startTime and the capped endTime computed above; an empty optional opens
            // nothing, and errors are only logged.
            disposable.add(
                venueRepository
                    .getWorkspaceById(bookingInfo.wsId)
                    .subscribe(
                        { optional ->
                            optional.ifPresent { workspace ->
                                view?.openBookingScheduler(
                                    bookingInfo,
                                    workspace,
                                    startTime,
                                    endTime
                                )
                            }
                        },
                        { throwable -> Timber.e(throwable, "Unable to edit booking time.") }
                    )
            )
        }
    }

    /**
     * Null until a validation succeeds.
     */
    override fun getNewValidatedCost(): BookingCost? {
        return newValidatedCost
    }

    override fun getBookingTitle(): String {
        return bookingTitle ?: ""
    }

    override fun getBookingNotes(): String {
        return bookingNotes ?: ""
    }

    /**
     * A null list is returned as a new empty list.
     */
    override fun getCurrentParticipants(): ArrayList<Participant> {
        return currentParticipants ?: ArrayList()
    }

    override fun setBookingTitle(bookingTitle: String) {
        this.bookingTitle = bookingTitle
    }

    override fun setBookingNotes(bookingNotes: String) {
        this.bookingNotes = bookingNotes
    }

    override fun setCurrentParticipants(participants: ArrayList<Participant>) {
        // Copied, so the caller changing its list later does not change the state held here.
        this.currentParticipants = ArrayList(participants)
    }

    override fun setNewSelectedStartTime(newSelectedStartTime: Int) {
        this.newSelectedStartTime = newSelectedStartTime
    }

    override fun setNewSelectedEndTime(newSelectedEndTime: Int) {
        this.newSelectedEndTime = newSelectedEndTime
    }

    /**
     * Null until an update or cancel succeeds.
     */
    override fun getActivityDismissionTriggeredBy(): String? {
        return activityDismissionTriggeredBy
    }
}
