package prilatia.net.optixapp.bookings.model

import prilatia.net.optixapp.type.TimeUnit

/** The selected day has no available times: the workspace is closed. */
class WorkspaceClosedException : Exception()

/** No bookable window is left inside the venue's hours on the selected day. */
class BookingOffVenueHoursException : Exception()

/** The planner no longer holds the booking spec (for example after the process was restarted). */
class BookingSpecExpiredException(specId: Int) : Exception("Booking spec $specId has expired")

/**
 * maxAdvanced is counted in maxAdvancedUnit, for example 7 with DAY.
 */
class MaxAdvancedBookingException(message: String, val maxAdvanced: Int, val maxAdvancedUnit: TimeUnit) : Exception(message)

/**
 * minAdvanced is counted in minAdvancedUnit.
 */
class MinAdvancedBookingException(message: String, val minAdvanced: Int, val minAdvancedUnit: TimeUnit) : Exception(message)

/** Sent on the RxBus when a booking was cancelled (push or in-app). */
class BookingCancelledEvent
