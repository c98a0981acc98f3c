package prilatia.net.optixapp.bookings.active

/** A host screen that knows whether the member is in an active (checked-in) booking. */
interface ActiveBookingActivity {
    /**
     * True only while the member has a checked-in booking.
     */
    fun hasActiveBooking(): Boolean
}
