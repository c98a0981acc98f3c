/*
 * Models when a bookable resource can be used, and converts GraphQL query results into that model.
 * The companion's list converter turns each ResourceAvailabilityGroupQuery.Resource into a
 * ResourceAvailability. It turns every Unix-second interval into a Date pair through one calendar
 * per resource, and copies images, booked, buffer, service-hours and slot lists and booking-policy
 * values. The second converter builds one from a ResourceFragment alone, with no time data.
 * Computed getters choose between the object's own raw fields and its first child according to
 * isGroup. Times pairs a start and end with optional labels, words its own availability for
 * display, and can be read from JSON through Deserializer using a caller-supplied DateFormat.
 */
package prilatia.net.optixapp.bookings.model

import android.content.Context
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import java.text.DateFormat
import java.util.Date
import prilatia.net.optixapp.R
import prilatia.net.optixapp.ResourceAvailabilityGroupQuery
import prilatia.net.optixapp.dataModels.Image
import prilatia.net.optixapp.fragment.ResourceFragment
import prilatia.net.optixapp.fragment.ResourceTypeFragment
import prilatia.net.optixapp.type.TimeUnit
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.invalidArg

/**
 * Holds either one resource or, when isGroup is set, a group whose children sit in _workspaces.
 * The underscored fields are raw values and the getters below pick between them. Several fields
 * are var, so a caller can regroup instances after conversion. Both converters fill minimumBooking
 * and maximumBooking from the policy's durations in seconds.
 */
data class ResourceAvailability(
    private val _wsId: Int?,
    var _name: String?,
    private val _title: String?,
    var _times: Times?,
    var allTimes: ArrayList<Times> = arrayListOf(),
    private val _images: List<Image>?,
    var availableWorkspacesCount: Int?,
    var _workspaces: List<ResourceAvailability>?,
    val allowInvitee: Boolean?,
    val minimumBooking: Int?,
    val maximumBooking: Int?,
    val availableAllDay: Boolean?,
    val minAdvanceBooking: Int?,
    val maxAdvanceBooking: Int?,
    val minAdvanceBookingUnit: TimeUnit?,
    val maxAdvanceBookingUnit: TimeUnit?,
    var availableTimeSlots: List<Times>?,
    val capacity: Int?,
    val description: String?,
    var isGroup: Boolean = false,
    var isParentGroup: Boolean = false,
    val enableRecurringBookings: Boolean? = false,
    val typeGroup: ResourceFragment.Type_group?,
    val booked: List<Times>,
    val buffer: List<Times>,
    val serviceHours: List<Times>,
    val selectedType: ResourceTypeFragment,
    val isFavorite: Boolean,

    ) {

    /**
     * Branches on whether _workspaces is non-null, not on isGroup, so a non-group object that has
     * children assigned still takes the child path. A single resource with no _times also ends in
     * invalidArg instead of giving null.
     */
    val times: Times
        get() = if (_workspaces != null)
            /**
             * For a group the earliest-starting child window wins; children without times are
             * skipped, and when none has times this reaches invalidArg.
             */
            _workspaces?.filter { it._times != null }?.sortedBy { it._times?.start }?.firstOrNull()?._times
                ?: invalidArg("Resource is area but does not have any spaces available.")
        else
            _times ?: invalidArg("Resource is not area but does not have any availability data.")

    /**
     * Both converters pass the same name for _name and _title, so the two branches differ only
     * after _name is reassigned.
     */
    val title: String?
        get() = if (isGroup) _name else _title

    /**
     * -1 stands in for a missing id, so callers comparing ids must not take -1 as a real resource.
     */
    val resourceId: Int
        get() = _wsId ?: -1

    val workspaceId: Int?
        get() = if (isGroup)
            /**
             * A group reports its first child's id, so the order of _workspaces decides it; an
             * empty or null child list gives null.
             */
            workspaces?.firstOrNull()?._wsId
        else
            _wsId

    val image: Image?
        get() = if (isGroup)
            /**
             * Only the first child's first image is used; images of the other children are never
             * shown for a group.
             */
            workspaces?.firstOrNull()?._images?.firstOrNull()
        else
            _images?.firstOrNull()

    val images: List<Image>?
        get() = if (isGroup)
            /**
             * Like image, this takes only the first child's list, not a merge across children.
             */
            workspaces?.firstOrNull()?._images
        else
            _images

    val workspaces: List<ResourceAvailability>?
        get() = if (isGroup)
            /**
             * A group may give null here, while a single resource always gets a one-element list.
             */
            _workspaces
        else
            arrayListOf(this)

    companion object {

        // Every output is a single resource (isGroup false, _workspaces null); no grouping happens
        // here. A resource is kept only when it has at least one available interval, so times
        // resolves through _times for every returned entry.
        fun convertResourceAvailabilityQueryList(
            context: Context,
            availability: List<ResourceAvailabilityGroupQuery.Resource>
        ): MutableList<ResourceAvailability> {

            val workspaceList = mutableListOf<ResourceAvailability>()
            availability.forEach {
                val resourceFragment = it.resource().fragments().resourceFragment()
                // The first available interval becomes the headline window, while every interval
                // also goes into allTimes below.
                val timespan = it.available_time_intervals().firstOrNull()

                // One calendar is reused for every conversion of this resource; Calendar.getTime
                // returns a new Date each time, so earlier Dates are not changed when timeInMillis
                // is set again.
                val calendar = AppUtil.getCalendarInstance(context)
                var times: Times? = null
                if (timespan != null) {
                    // Timestamps arrive in seconds and are scaled to milliseconds, e.g. 1700000000
                    // becomes 1700000000000.
                    calendar.timeInMillis = timespan.start_timestamp() * 1000
                    val startDate = calendar.time
                    calendar.timeInMillis = timespan.end_timestamp() * 1000
                    val endDate = calendar.time
                    times = Times(startDate, endDate)
                }

                val imageList = ArrayList<Image>()
                resourceFragment.images()
                    .forEach {
                        // The one URL fills all five Image slots, so every size variant points at
                        // the same picture.
                        imageList.add(
                            Image(
                                it.fragments().imageFragment().url(),
                                it.fragments().imageFragment().url(),
                                it.fragments().imageFragment().url(),
                                it.fragments().imageFragment().url(),
                                it.fragments().imageFragment().url()
                            )
                        )
                    }

                val availableTimesList = ArrayList<Times>()
                // Each interval is converted in received order; no sorting or merging of overlaps
                // takes place.
                it.available_time_intervals()
                    .forEach {
                        val availableStartDate: Date
                        val availableEndDate: Date

                        calendar.timeInMillis = it.start_timestamp() * 1000
                        availableStartDate = calendar.time

                        calendar.timeInMillis = it.end_timestamp() * 1000
                        availableEndDate = calendar.time
                        availableTimesList.add(Times(availableStartDate, availableEndDate))
                    }

                val bookedTimesList = ArrayList<Times>()
                it.booked()
                    .forEach {
                        val availableStartDate: Date
                        val availableEndDate: Date

                        calendar.timeInMillis = it.start_timestamp() * 1000
                        availableStartDate = calendar.time

                        calendar.timeInMillis = it.end_timestamp() * 1000
                        availableEndDate = calendar.time
                        // Only booked entries carry account and owner names; the other lists leave
                        // them null.
                        bookedTimesList.add(
                            Times(
                                availableStartDate,
                                availableEndDate,
                                it.account_name(),
                                it.owner_name()
                            )
                        )
                    }

                val bufferTimesList = ArrayList<Times>()
                it.buffer()
                    .forEach {
                        val availableStartDate: Date
                        val availableEndDate: Date

                        calendar.timeInMillis = it.start_timestamp() * 1000
                        availableStartDate = calendar.time

                        calendar.timeInMillis = it.end_timestamp() * 1000
                        availableEndDate = calendar.time
                        bufferTimesList.add(Times(availableStartDate, availableEndDate))
                    }

                val serviceHoursList = ArrayList<Times>()
                it.service_hours()
                    .forEach {
                        val availableStartDate: Date
                        val availableEndDate: Date

                        calendar.timeInMillis = it.start_timestamp() * 1000
                        availableStartDate = calendar.time

                        calendar.timeInMillis = it.end_timestamp() * 1000
                        availableEndDate = calendar.time
                        serviceHoursList.add(Times(availableStartDate, availableEndDate))
                    }

                val availableSlotsList = ArrayList<Times>()
                it.available_time_slots()
                    .forEach {
                        val availableStartDate: Date
                        val availableEndDate: Date

                        calendar.timeInMillis = it.start_timestamp() * 1000
                        availableStartDate = calendar.time

                        calendar.timeInMillis = it.end_timestamp() * 1000
                        availableEndDate = calendar.time
                        // Slots keep their name in slotName, which the other lists leave null.
                        availableSlotsList.add(
                            Times(availableStartDate,
                                availableEndDate,
                                slotName = it.name())
                        )
                    }

                val bookingPolicy = resourceFragment.booking_policy()

                // Starts from the policy flag; the loop below can only switch it on, never off.
                var available247: Boolean = bookingPolicy.is_bookable_outside_service_hours()

                // A service-hours entry spanning a whole day means the resource is bookable around the clock.
                serviceHoursList.forEach {
                    // Example: 00:00 to the next 00:00 is 86400 seconds and matches; a window
                    // ending at 23:59:59 is 86399 seconds and does not, nor does any multi-day
                    // span.
                    if (it.endTimeInSeconds - it.startTimeInSeconds == java.util.concurrent.TimeUnit.DAYS.toSeconds(1)) {
                        available247 = true
                    }
                }

                it.available_time_slots()

                // availableWorkspacesCount of 1 with no children marks this as a lone resource.
                val workspace =
                    ResourceAvailability(
                        AppUtil.parseStringToInt(resourceFragment.resource_id()),
                        resourceFragment.name(),
                        resourceFragment.name(),
                        times,
                        allTimes = availableTimesList,
                        _images = imageList,
                        availableWorkspacesCount = 1,
                        _workspaces = null,
                        allowInvitee = resourceFragment.booking_policy().can_have_invitees(),
                        minimumBooking = resourceFragment.booking_policy().min_booking_duration_sec(),
                        maximumBooking = resourceFragment.booking_policy().max_booking_duration_sec(),
                        availableAllDay = available247,
                        minAdvanceBooking = resourceFragment.booking_policy().min_advance_booking_time(),

                        maxAdvanceBooking = resourceFragment.booking_policy().max_advance_booking_time(),
                        minAdvanceBookingUnit = resourceFragment.booking_policy()
                            .min_advance_booking_unit(),
                        maxAdvanceBookingUnit = resourceFragment.booking_policy()
                            .max_advance_booking_unit(),
                        availableTimeSlots = availableSlotsList,
                        capacity = resourceFragment.capacity(),
                        description = resourceFragment.description(),
                        isGroup = false,
                        isParentGroup = false,
                        enableRecurringBookings = resourceFragment.booking_policy().can_have_repeat_bookings(),
                        typeGroup = resourceFragment.type_group(),
                        booked = bookedTimesList,
                        buffer = bufferTimesList,
                        serviceHours = serviceHoursList,
                        selectedType = resourceFragment.type().fragments().resourceTypeFragment(),
                        isFavorite = resourceFragment.is_favorite() ?: false
                    )
                // Resources with no available intervals are dropped, so an empty result means
                // nothing had open time.
                if (workspace.allTimes.isNotEmpty()) {
                    workspaceList.add(workspace)
                }
            }
            return workspaceList
        }


        // Builds a resource from its fragment alone: _times is null and allTimes stays at its
        // empty default, so reading times ends in invalidArg. availableAllDay is taken straight
        // from the policy without the service-hours check used in the list converter.
        fun convertResourceToAvailability(
            context: Context,
            resourceFragment: ResourceFragment
        ): ResourceAvailability {
            val imageList = ArrayList<Image>()
            resourceFragment.images()
                .forEach {
                    imageList.add(
                        Image(
                            it.fragments().imageFragment().url(),
                            it.fragments().imageFragment().url(),
                            it.fragments().imageFragment().url(),
                            it.fragments().imageFragment().url(),
                            it.fragments().imageFragment().url()
                        )
                    )
                }
            // All time lists are empty here, so any screen using this object sees no bookings,
            // buffers, service hours or slots.
            val workspace =
                ResourceAvailability(
                    AppUtil.parseStringToInt(resourceFragment.resource_id()),
                    resourceFragment.name(),
                    resourceFragment.name(),
                    null,
                    _images = imageList,
                    availableWorkspacesCount = 1,
                    _workspaces = null,
                    allowInvitee = resourceFragment.booking_policy().can_have_invitees(),
                    minimumBooking = resourceFragment.booking_policy().min_booking_duration_sec(),
                    maximumBooking = resourceFragment.booking_policy().max_booking_duration_sec(),
                    availableAllDay = resourceFragment.booking_policy().is_bookable_outside_service_hours(),
                    minAdvanceBooking = resourceFragment.booking_policy().min_advance_booking_time(),
                    maxAdvanceBooking = resourceFragment.booking_policy().max_advance_booking_time(),
                    minAdvanceBookingUnit = resourceFragment.booking_policy()
                        .min_advance_booking_unit(),
                    maxAdvanceBookingUnit = resourceFragment.booking_policy()
                        .max_advance_booking_unit(),
                    availableTimeSlots = emptyList(),
                    capacity = resourceFragment.capacity(),
                    description = resourceFragment.description(),
                    isGroup = false,
                    isParentGroup = false,
                    enableRecurringBookings = resourceFragment.booking_policy().can_have_repeat_bookings(),
                    typeGroup = resourceFragment.type_group(),
                    booked = emptyList(),
                    buffer = emptyList(),
                    serviceHours = emptyList(),
                    selectedType = resourceFragment.type().fragments().resourceTypeFragment(),
                    isFavorite = resourceFragment.is_favorite() ?: false,
                )
            return workspace
        }
    }


    /**
     * Only start and end are serialized and read back; accountName, ownerName and slotName are set
     * only by the list converter.
     */
    data class Times(
        @Expose @SerializedName("start") val start: Date,
        @Expose @SerializedName("end") val end: Date,
        val accountName: String? = null,
        val ownerName: String? = null,
        val slotName: String? = null
    ) {

        /**
         * Integer division truncates, e.g. 1500 ms gives 1 second.
         */
        val startTimeInSeconds
            get() = start.time / 1000

        val endTimeInSeconds
            get() = end.time / 1000

        /**
         * True once start has passed, and strictly after it: exactly at start this is false. The
         * end is not checked, so a finished window still counts.
         */
        fun isAvailable(context: Context): Boolean {
            val now = AppUtil.getCalendarInstance(context)
            return now.timeInMillis > start.time
        }

        /**
         * Gives one of three texts: a generic one when the window started more than 120 minutes
         * before its end, an until text with the remaining time, or an at text with the start
         * time.
         */
        fun getAvailableString(context: Context): String {
            val now = AppUtil.getCalendarInstance(context)
            if (now.timeInMillis > start.time) {
                // The minutes left from now to the window's end; over 120 minutes show the generic
                // text.
                val remainingMinutes = ((end.time - now.timeInMillis) / 1000 / 60).toInt()
                // Example: 90 minutes and 30 seconds left truncates to 90 and takes the until
                // branch; 121 takes the generic text. After end has passed the count goes negative
                // and still takes the until branch.
                return if (remainingMinutes > 120)
                    context.getString(R.string.booking_duration_available)
                else
                    context.getString(
                        R.string.booking_duration_available_until,
                        AppUtil.durationToMidStringMaxTo2Hr(context, remainingMinutes)
                    )
            } else
                return context.getString(
                    R.string.booking_duration_available_at,
                    AppUtil.timeString(context,
                        AppUtil.getDayMinutes(context, (start.time / 1000).toInt()))
                )
        }

        /**
         * Reads only the string fields "start" and "end" and parses both with the given formatter,
         * so their text must match its pattern.
         */
        class Deserializer(private val formatter: DateFormat) : JsonDeserializer<Times> {
            override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?,
                context: JsonDeserializationContext?
            ): Times {
                val startS = json?.asJsonObject?.get("start")?.asString
                val endS = json?.asJsonObject?.get("end")?.asString
                // DateFormat.parse throws ParseException when the text does not begin with a
                // parsable date, which stops deserialization of the whole document.
                val startDate = formatter.parse(startS)
                val endDate = formatter.parse(endS)
                return Times(startDate, endDate)

            }

        }
    }
}
