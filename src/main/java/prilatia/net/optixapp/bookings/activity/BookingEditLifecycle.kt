/*
 * Declares both sides of the booking edit screen. The View side holds what the view model calls to
 * enable fields and buttons, show progress, errors and the recurrence row, and open the scheduler.
 * The ViewModel side holds what the screen calls to read and change the booking being edited and
 * to save, cancel or revalidate it. The screen copies title, notes, participants, recurrence and
 * newly picked times into the view model before calling updateRoomBooking or validateBooking.
 */
package prilatia.net.optixapp.bookings.activity

import java.util.ArrayList
import java.util.TimeZone
import prilatia.net.optixapp.bookings.model.BookingRecurrence
import prilatia.net.optixapp.dataModels.BookingCost
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Participant
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.utilities.Lifecycle

/**
 * Contract between the booking edit screen and BookingEditViewModel.
 */
interface BookingEditLifecycle {

    interface View : Lifecycle.View {
        fun enableTitleEditing(enable: Boolean)
        fun enableParticipantsEditing(enable: Boolean)
        fun enableNotesEditing(enable: Boolean)
        /**
         * When hiding with autoDismiss, BookingEditActivity also finishes with RESULT_OK and the
         * dismissal reason.
         */
        fun showRefreshing(show: Boolean, autoDismiss: Boolean)
        fun enableButtons(enable: Boolean)
        fun showError(code: Int, message: String?, detail: String?)
        fun showBookingAlreadyEndedDialog()
        fun setupRecurringBookingRow(show: Boolean, recurrence: BookingRecurrence?, recurrenceError: String?)
        fun openBookingScheduler(bookingInfo: BookingInfo, workspace: Resource, startTime: Int, endTime: Int)
    }

    interface ViewModel : Lifecycle.ViewModel {
        val bookingInfo: BookingInfo
        val changeMultipleBooking: Boolean
        /**
         * Null until a time is picked in the scheduler, in which case the screen shows the
         * booking's own check-in and check-out times.
         */
        val newSelectedStartTime: Int?
        val newSelectedEndTime: Int?
        val timeZone: TimeZone

        fun getParticipantInParticipantArray(participantArrayList: ArrayList<Participant>, m_participant: Participant): Participant?
        fun removeParticipantIfExistsInArrayList(participantArrayList: ArrayList<Participant>, m_participant: Participant)
        fun getBookingSpecId(): Int
        fun setBookingRecurrence(bookingRecurrence: BookingRecurrence?)
        fun getBookingRecurrence(): BookingRecurrence?
        fun updateRoomBooking()
        fun cancelRoomBooking()
        fun validateBooking()
        fun onEditBookingTimeClicked()
        fun getNewValidatedCost(): BookingCost?
        fun getBookingTitle(): String
        fun getBookingNotes(): String
        fun getCurrentParticipants(): ArrayList<Participant>
        fun setBookingTitle(bookingTitle: String)
        fun setBookingNotes(bookingNotes: String)
        fun setCurrentParticipants(participants: ArrayList<Participant>)
        fun setNewSelectedStartTime(newSelectedStartTime: Int)
        fun setNewSelectedEndTime(newSelectedEndTime: Int)
        /**
         * The value the screen puts in its "dismissedBy" result extra when it closes itself.
         */
        fun getActivityDismissionTriggeredBy(): String?
    }
}
