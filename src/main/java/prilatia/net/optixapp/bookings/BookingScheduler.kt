package prilatia.net.optixapp.bookings

import android.content.Context
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.SchedulerItemInfo
import prilatia.net.optixapp.type.TimeUnit
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/**
 * The booking scheduler's day rules: advance-booking limits, the bookable minutes of a day
 * (minutes from the venue's midnight) and the blocks drawn on it.
 */
object BookingScheduler {

    /** A booking may start up to this many seconds in the past (someone booking a few minutes late). */
    const val PAST_BOOKING_ALLOWANCE = 15 * 60

    /**
     * Minutes in a day. Also used as the end of a time that runs to or past midnight.
     */
    private const val DAY_MINUTES = 24 * 60

    /**
     * Any other unit, null included, gives 0, which the callers read as no limit. For example, 2
     * with DAY gives 172800.
     */
    private fun advanceSeconds(advance: Int, unit: TimeUnit?): Int = when (unit) {
        TimeUnit.SECOND -> advance
        TimeUnit.DAY -> advance * 24 * 3600
        else -> 0
    }

    /**
     * Midnight of the timestamp's day in tz. On a DST change that day is 23 or 25 hours long.
     */
    private fun dayStart(tz: TimeZone, timestamp: Int): Calendar = Calendar.getInstance(tz).apply {
        timeInMillis = timestamp * 1000L
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * Adds calendar days, not 86400 seconds, so days = 1 is the next midnight even across a DST
     * change.
     */
    private fun daySeconds(tz: TimeZone, timestamp: Int, days: Int): Int =
        (dayStart(tz, timestamp).apply { add(Calendar.DAY_OF_MONTH, days) }.timeInMillis / 1000).toInt()

    private fun minuteOf(context: Context, tz: TimeZone, date: Date): Int = AppUtil.getDayMinutes(context, (date.time / 1000).toInt(), tz)

    /** On today the bookable start moves up to the current minute (rounded up to 15), never past dayEnd. */
    private fun clampToNow(context: Context, tz: TimeZone, startTime: Int, dayStartMinute: Int, dayEnd: Int): Int {
        val now = AppUtil.getCurrentTimeInterval()
        var start = dayStartMinute
        // The start moves up only on the current day of the venue. Other days keep dayStartMinute.
        if (daySeconds(tz, startTime, 0) == daySeconds(tz, now, 0)) {
            // Rounds up to the next quarter hour. At 09:07 (547) this gives (547 + 14) / 15 * 15 =
            // 555 (09:15). At exactly 09:15 it stays 555.
            start = maxOf(start, (AppUtil.getDayMinutes(context, now, tz) + 14) / 15 * 15)
        }
        // A start past closing becomes dayEnd, so a day that is already over returns start == end.
        return minOf(start, dayEnd)
    }

    /** True when the whole day of startTime begins after now + the maximum advance (0 = no limit). */
    @JvmStatic
    fun maxAdvancedBookingOffWorkspaceDayLimit(context: Context, maxAdvance: Int, unit: TimeUnit?, startTime: Int): Boolean {
        val limit = advanceSeconds(maxAdvance, unit)
        // Compares against the day's midnight. Any part of a day that starts inside now + limit
        // keeps the day bookable.
        return limit > 0 && daySeconds(AppUtil.getVenueTimezone(context), startTime, 0) > AppUtil.getCurrentTimeInterval() + limit
    }

    /** True when the whole day of startTime ends before now + the minimum advance (0 = no limit). */
    @JvmStatic
    fun minAdvancedBookingOffWorkspaceDayLimit(context: Context, minAdvance: Int, unit: TimeUnit?, startTime: Int): Boolean {
        val limit = advanceSeconds(minAdvance, unit)
        // Compares against the next midnight. A day is refused only when all of it falls before
        // now + limit.
        return limit > 0 && daySeconds(AppUtil.getVenueTimezone(context), startTime, 1) <= AppUtil.getCurrentTimeInterval() + limit
    }

    /** The first bookable minute of startTime's day within the service hours (the whole day when available all day). */
    @JvmStatic
    fun calculateAvailableStartMinute(context: Context, tz: TimeZone, serviceHours: ResourceAvailability.Times?,
                                      availableAllDay: Boolean, startTime: Int): Int {
        if (availableAllDay || serviceHours == null) return clampToNow(context, tz, startTime, 0, DAY_MINUTES)
        val open = minuteOf(context, tz, serviceHours.start)
        var close = minuteOf(context, tz, serviceHours.end)
        // Closing at or before opening, as in a range past midnight, is read as open until
        // midnight.
        if (close <= open) close = DAY_MINUTES
        return clampToNow(context, tz, startTime, open, close)
    }

    /**
     * Uses the location's openMinute and closeMinute. A null location gives the whole day.
     */
    @JvmStatic
    fun calculateAvailableStartMinute(context: Context, location: VenueLocation?, availableAllDay: Boolean, startTime: Int): Int {
        val tz = AppUtil.getVenueTimezone(context, location)
        val end = calculateAvailableEndMinute(context, location, availableAllDay, startTime)
        // The end is computed first so the clamped start can never pass closing.
        return clampToNow(context, tz, startTime, if (availableAllDay) 0 else location?.openMinute ?: 0, end)
    }

    @JvmStatic
    fun calculateAvailableEndMinute(context: Context, location: VenueLocation?, availableAllDay: Boolean, startTime: Int): Int =
        if (availableAllDay) DAY_MINUTES else location?.closeMinute ?: DAY_MINUTES

    /** Closed on the location's closed weekdays (Calendar.DAY_OF_WEEK values), unless bookable all day. */
    @JvmStatic
    fun isWorkspaceClosed(context: Context, location: VenueLocation?, availableAllDay: Boolean, startTime: Int): Boolean {
        if (availableAllDay || location == null) return false
        // The weekday is taken in the venue's timezone, so a late-evening timestamp is not moved
        // to the device's next day.
        val day = dayStart(AppUtil.getVenueTimezone(context, location), startTime).get(Calendar.DAY_OF_WEEK)
        return location.closedDays.contains(day)
    }

    /**
     * Booked and buffer times become blocks of their kind; the gaps around the service hours become
     * CLOSED blocks. A time running past midnight ends at 1440.
     */
    @JvmStatic
    fun createSchedulerItemsFromAvailability(context: Context, tz: TimeZone, booked: List<ResourceAvailability.Times>,
                                             buffer: List<ResourceAvailability.Times>,
                                             serviceHours: List<ResourceAvailability.Times>): List<SchedulerItemInfo> {
        fun minutes(times: ResourceAvailability.Times): Pair<Int, Int> {
            val start = minuteOf(context, tz, times.start)
            val end = minuteOf(context, tz, times.end)
            // An end at or before the start, such as the next day's 00:00, becomes 1440.
            return Pair(start, if (end <= start) DAY_MINUTES else end)
        }
        val items = ArrayList<SchedulerItemInfo>()
        booked.forEach {
            val (start, end) = minutes(it)
            items.add(SchedulerItemInfo(start, end, SchedulerItemInfo.Type.BOOKED, it.accountName ?: it.ownerName))
        }
        buffer.forEach {
            val (start, end) = minutes(it)
            items.add(SchedulerItemInfo(start, end, SchedulerItemInfo.Type.BUFFER))
        }
        // open holds the end of the service hours covered so far. Each gap before the next range
        // becomes a CLOSED block.
        var open = 0
        serviceHours.map { minutes(it) }.sortedBy { it.first }.forEach { (start, end) ->
            if (start > open) items.add(SchedulerItemInfo(open, start, SchedulerItemInfo.Type.CLOSED))
            // maxOf keeps open from moving back when ranges overlap or one sits inside another.
            open = maxOf(open, end)
        }
        // With no service hours at all, no CLOSED blocks are added and the day is not drawn
        // closed.
        if (serviceHours.isNotEmpty() && open < DAY_MINUTES) items.add(SchedulerItemInfo(open, DAY_MINUTES, SchedulerItemInfo.Type.CLOSED))
        // BOOKED, BUFFER and CLOSED blocks were added per kind. This orders them along the day.
        return items.sortedBy { it.startMinute }
    }
}
