package prilatia.net.optixapp.bookings

import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.bookings.model.BookingCosts
import prilatia.net.optixapp.bookings.model.BookingPaymentMethod
import prilatia.net.optixapp.bookings.model.BookingRecurrence
import prilatia.net.optixapp.bookings.model.BookingSpecExpiredException
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.fragment.ResourceTypeFragment

/**
 * Holds the bookings being planned, in memory, by spec id. A screen creates a spec, fills it
 * (resource, time, costs) through an editor and passes the id on to the next screen.
 */
class BookingPlanner(private val app: PrilatiaApplication) {

    /**
     * startSec is seconds, as in BookingSpec.startTimeInSeconds.
     */
    sealed class TimeSpec {
        abstract val startSec: Int

        /** A day's time slots from this start on. */
        data class Start(override val startSec: Int) : TimeSpec()

        /** This start with the resource's default duration (the whole day's availability is loaded). */
        data class StartDefault(override val startSec: Int) : TimeSpec()

        data class Duration(override val startSec: Int, val durationSec: Int) : TimeSpec()
    }

    class BookingSpec(val id: Int, var startTimeInSeconds: Int) {
        var time: TimeSpec? = null
        var durationInSeconds: Int? = null
        /**
         * Null until a duration is set. Start 36000 with duration 3600 ends at 39600.
         */
        val endTimeInSeconds: Int?
            get() = durationInSeconds?.let { startTimeInSeconds + it }
        var bookingId: Int? = null
        /** The workspace of an existing booking whose time is being changed (it has no selectedResource). */
        var wsId: Int? = null
        var recurrence: BookingRecurrence? = null
        var costs: BookingCosts? = null
        var bookingType: String? = null
        var selectedResource: ResourceAvailability? = null
        var selectedMultipleResources: List<ResourceAvailability>? = null
        var selectedResourceType: ResourceTypeFragment? = null
        var paymentMethod: BookingPaymentMethod? = null
    }

    class Editor(val spec: BookingSpec) {
        var time: TimeSpec?
            get() = spec.time
            set(value) {
                // Setting a time also moves the start; only Duration replaces the duration, so
                // Start and StartDefault keep the old one.
                spec.time = value
                if (value != null) spec.startTimeInSeconds = value.startSec
                if (value is TimeSpec.Duration) spec.durationInSeconds = value.durationSec
            }
        var costs: BookingCosts?
            get() = spec.costs
            set(value) { spec.costs = value }

        fun setBookingId(bookingId: Int) { spec.bookingId = bookingId }
        fun setStartTimeInSeconds(start: Int) { spec.startTimeInSeconds = start }
        fun setDurationInSeconds(duration: Int) { spec.durationInSeconds = duration }
        fun setRecurrence(recurrence: BookingRecurrence?) { spec.recurrence = recurrence }

        /** Applies the changes and returns the spec id. */
        fun edit(block: Editor.(Editor) -> Unit): Int {
            // The block gets the editor both as receiver and as argument.
            block(this)
            return spec.id
        }
    }

    /**
     * Memory only: specs are lost with the process, and getSpec then throws for their ids.
     */
    private val specs = HashMap<Int, BookingSpec>()
    /**
     * Starts at 1, so newRoomSpec never hands out -1 or 0.
     */
    private var nextId = 1

    @Synchronized
    fun newRoomSpec(startTimeInSeconds: Int): Int {
        val spec = BookingSpec(nextId++, startTimeInSeconds)
        specs[spec.id] = spec
        return spec.id
    }

    /** Throws BookingSpecExpiredException when the planner no longer holds the spec. */
    @Synchronized
    fun getSpec(specId: Int): BookingSpec = specs[specId] ?: throw BookingSpecExpiredException(specId)

    /** An id the planner does not hold (the scheduler edits an existing booking with -1) gets an empty spec. */
    @Synchronized
    fun editor(specId: Int): Editor = Editor(specs.getOrPut(specId) { BookingSpec(specId, 0) })
}
