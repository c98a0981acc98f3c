/*
 * Turns each homepage availability item into a WorkspaceItem wrapping a ResourceAvailability, one
 * per item and in input order. For each item it reads the resource fragment and the availability
 * record. It converts every group of epoch-second intervals (available, booked, buffer, service
 * hours, slots) into Date pairs through one shared calendar. It then copies the booking-policy
 * fields and works out the all-day flag from the policy and the service hours.
 */
package prilatia.net.optixapp.homepage.data.sections

import android.content.Context
import java.util.Date
import java.util.concurrent.TimeUnit
import prilatia.net.optixapp.HomeScreenQuery
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.Image
import prilatia.net.optixapp.homepage.model.WorkspaceItem
import prilatia.net.optixapp.utilities.AppUtil

fun List<HomeScreenQuery.Item2>.toAvailabilityList(context:Context): List<WorkspaceItem> = map {

    val fragment = it.resource_availability()?.resource()?.fragments()?.resourceFragment()

    var timespan = it.resource_availability()?.available_time_intervals()?.firstOrNull()
    // One calendar is reused for every conversion. This works because calendar.time returns a new
    // Date on each read, so setting timeInMillis again does not change Dates read earlier.
    val calendar = AppUtil.getCalendarInstance(context)

    // _times holds only the first available interval and is null when that list is missing or
    // empty, while allTimes below keeps every interval.
    val times = timespan?.let {interval ->
        calendar.timeInMillis = interval.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = interval.end_timestamp() * 1000L
        val end = calendar.time

        ResourceAvailability.Times(start,end)
    }

    val images = mutableListOf<Image>()

    // Each image carries one URL, which is copied into all five size fields. A null fragment or
    // image list leaves the list empty.
    fragment?.images()?.forEach { image->
        images.add(Image(
            fullSize = image.fragments().imageFragment().url(),
            largeSize = image.fragments().imageFragment().url(),
            mediumSize = image.fragments().imageFragment().url(),
            thumbnailSize = image.fragments().imageFragment().url(),
            smallSize = image.fragments().imageFragment().url()
        ))
    }

    val availableTimeIntervals = arrayListOf<ResourceAvailability.Times>()
    // A null source list leaves its collection empty rather than null, so the model always
    // receives non-null lists for intervals, booked, buffer, service hours and slots.
    it.resource_availability()?.available_time_intervals()?.forEach {
        calendar.timeInMillis = it.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = it.end_timestamp() * 1000L
        val end = calendar.time

        availableTimeIntervals.add(ResourceAvailability.Times(start,end))

    }

    val bookedTimes = mutableListOf<ResourceAvailability.Times>()

    // Booked entries also keep the account and owner names. Buffer and service-hour entries keep
    // only start and end, and slots keep their name.
    it.resource_availability()?.booked()?.forEach {
        calendar.timeInMillis = it.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = it.end_timestamp() * 1000L
        val end = calendar.time

        bookedTimes.add(
            ResourceAvailability.Times(
                start = start,
                end = end,
                accountName = it.account_name(),
                ownerName = it.owner_name()
            )
        )

    }

    val bufferTimes = mutableListOf<ResourceAvailability.Times>()

    it.resource_availability()?.buffer()?.forEach {
        calendar.timeInMillis = it.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = it.end_timestamp() * 1000L
        val end = calendar.time

        bufferTimes.add(
            ResourceAvailability.Times(
            start,end)
        )

    }

    val serviceHoursTimes = mutableListOf<ResourceAvailability.Times>()


    it.resource_availability()?.service_hours()?.forEach {
        calendar.timeInMillis = it.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = it.end_timestamp() * 1000L
        val end = calendar.time

        serviceHoursTimes.add(
            ResourceAvailability.Times(
                start,end
            ))

    }

    val availableTimeSlots = mutableListOf<ResourceAvailability.Times>()

    it.resource_availability()?.available_time_slots()?.forEach {

        calendar.timeInMillis = it.start_timestamp() * 1000L
        val start = calendar.time

        calendar.timeInMillis = it.end_timestamp() * 1000L
        val end = calendar.time

        availableTimeSlots.add(
            ResourceAvailability.Times(
                start,end,
                slotName = it.name()
            ))

    }
    // Starts from the policy value, which is null when the fragment or policy is missing. The loop
    // below can only set it to true and never clears it.
    var isBookableOutsideServiceHours = fragment?.booking_policy()?.is_bookable_outside_service_hours()

    // A service-hours entry spanning a whole day means the resource is bookable at any time
    serviceHoursTimes.forEach {
        // Only an exact 86,400-second span counts. A span from 0 to 86,400 sets the flag, while 0
        // to 82,800 (23 hours) or any longer span leaves it unchanged.
        if (it.endTimeInSeconds - it.startTimeInSeconds == TimeUnit.DAYS.toSeconds(1)){
            isBookableOutsideServiceHours = true
        }
    }

    // availableWorkspacesCount is fixed at 1 for every item and _workspaces is null. Both name
    // arguments receive the fragment name.
    val workspace = ResourceAvailability(

        AppUtil.parseStringToInt(fragment?.resource_id()),
        fragment?.name(),
        fragment?.name(),

        _times = times,
        allTimes = availableTimeIntervals,

        _images = images,
        availableWorkspacesCount = 1,
        _workspaces = null,
        allowInvitee = fragment?.booking_policy()?.can_have_invitees(),
        minimumBooking = fragment?.booking_policy()?.min_booking_duration_sec(),
        maximumBooking = fragment?.booking_policy()?.max_booking_duration_sec(),
        availableAllDay = isBookableOutsideServiceHours,

        minAdvanceBooking = fragment?.booking_policy()?.min_advance_booking_time(),

        maxAdvanceBooking = fragment?.booking_policy()?.max_advance_booking_time(),
        minAdvanceBookingUnit = fragment?.booking_policy()?.min_advance_booking_unit(),

        maxAdvanceBookingUnit = fragment?.booking_policy()?.max_advance_booking_unit(),

        availableTimeSlots = availableTimeSlots,
        capacity = fragment?.capacity(),
        description = fragment?.description(),
        enableRecurringBookings = fragment?.booking_policy()?.can_have_repeat_bookings(),
        typeGroup = fragment?.type_group(),
        booked = bookedTimes,
        buffer = bufferTimes,
        serviceHours = serviceHoursTimes,
        selectedType = fragment!!.type().fragments().resourceTypeFragment(),
        isFavorite = fragment.is_favorite() ?: false
    )

    WorkspaceItem(
        workspace = workspace
    )
}

/**
 * Does the same seconds-to-milliseconds conversion as the loops above, in Long arithmetic through
 * 1000L.
 */
private fun toDate(seconds:Int):Date{
    return Date(seconds * 1000L)
}
