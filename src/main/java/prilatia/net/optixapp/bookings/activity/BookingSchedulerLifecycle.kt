/*
 * Declares the booking scheduler screen's contract. The View side holds what the view model calls
 * to set up the day scheduler and resource pager, show free slots and blocks, report validation,
 * creation and loading errors, and confirm a booking. The ViewModel side holds what the screen
 * calls when the day or the picked span changes. Free slots and blocks are given as minutes of the
 * day in the passed time zone.
 */
package prilatia.net.optixapp.bookings.activity

import java.util.TimeZone
import prilatia.net.optixapp.bookings.model.BookingCosts
import prilatia.net.optixapp.bookings.model.BookingPaymentMethod
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.SchedulerItemInfo
import prilatia.net.optixapp.type.TimeUnit
import prilatia.net.optixapp.utilities.Lifecycle
import prilatia.net.optixapp.widgets.WarningMessageLayout

/**
 * Contract between the booking scheduler screen and BookingSchedulerViewModel.
 */
interface BookingSchedulerLifecycle {

    interface View : Lifecycle.View {
        /**
         * Advance limits come with their units. In BookingScheduler, a null or unhandled unit
         * counts as no limit.
         */
        fun initiateScheduler(startTs: Int, endTs: Int, minBookingMin: Int, maxBookingMin: Int,
                              minAdvance: Int, maxAdvance: Int, minAdvanceUnit: TimeUnit?, maxAdvanceUnit: TimeUnit?,
                              availableAllDay: Boolean, hideResourceInfo: Boolean)
        fun initiateResourceViewPager(workspace: ResourceAvailability, selected: List<ResourceAvailability>?)
        fun showRefreshing(refreshing: Boolean, loading: Boolean)
        fun hideSchedulerWarning()
        fun initiateTimeSlot(slots: List<ResourceAvailability.Times>)
        fun showAvailableTimeSlotsForBooking(startMin: Int, endMin: Int, timeZone: TimeZone, bookings: List<SchedulerItemInfo>)
        fun onRoomBookingValidated(specId: Int)
        fun onBookingValidationError(t: Throwable)
        fun showCreateBookingDialog(checkIn: Int, checkOut: Int, costs: BookingCosts, method: BookingPaymentMethod?)
        fun onBookingCreated(info: BookingInfo)
        fun showWorkspaceDetail(resource: Resource)
        fun showSchedulerWarning(type: WarningMessageLayout.MessageType, suffix: String)
        fun onInitializationError(t: Throwable)
        fun showAvailabilityError(t: Throwable)
    }

    interface ViewModel : Lifecycle.ViewModel {
        fun changeWorkspaceScheduleStartTime(selectedStartTime: Int)
        fun loadScheduleForWorkspace(selectedStartTime: Int)
        fun validateRoomBooking(checkInTimestamp: Int, checkOutTimeStamp: Int)
        fun createRoomBooking(checkInTimestamp: Int, checkOutTimeStamp: Int)
        /**
         * Unlike createRoomBooking, this also takes the BookingCosts that validation produced, the
         * same type showCreateBookingDialog receives.
         */
        fun createBooking(checkInTimestamp: Int, checkOutTimeStamp: Int, cost: BookingCosts)
        fun getTimeZone(): TimeZone
        fun onWorkspaceDetailClicked()
    }
}
