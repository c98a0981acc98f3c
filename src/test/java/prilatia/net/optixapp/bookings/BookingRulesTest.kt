/*
 * Exercises booking rules without screens: BookingCosts parsed from JSON cost replies, the
 * minutes-left text of an availability window already under way, and BookingScheduler turning
 * bookings and service hours into blocks of one day.
 */
package prilatia.net.optixapp.bookings

import com.google.gson.Gson
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.bookings.model.BookingCosts
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.BookingCost
import prilatia.net.optixapp.dataModels.SchedulerItemInfo
import prilatia.net.optixapp.utilities.AppUtil

@RunWith(RobolectricTestRunner::class)
class BookingRulesTest {
    /**
     * Builds a one-cost reply for workspace 3 from raw JSON pieces: invoice and planUsage are
     * object literals or "null", and extra supplies the top-level best_member_plan and recurrence
     * fields.
     */
    private fun cost(invoice: String, planUsage: String, extra: String) = BookingCosts.fromJson(JSONObject(
        """{"costs":[{"workspace_id":3,"checkin":1000,"duration":3600,"invoice":$invoice,"plan_usage":$planUsage}],$extra}"""), Gson())

    @Test
    fun validateReplyWithMemberPlanDiscount() {
        val costs = cost("""{"total":8,"subtotal":10,"member_discount":2,"details":{"count":1,"unit_price":10},"tax":{"percentage":0,"value":0}}""",
            """{"remaining":4,"remaining_before":5,"credit":10,"used":1,"overuse":0,"unit":"hour","name":"Flex"}""",
            """"best_member_plan":{"id":7,"name":"Flex"},"recurrence":null,"recurrence_error":null""")
        val first = costs.first()!!
        assertEquals(8f, first.total)
        // planDiscount comes from member_discount, usage from plan_usage.used, and the unit "hour"
        // maps to HOUR.
        assertEquals(2f, first.planDiscount)
        assertEquals(1f, first.usage)
        assertEquals(BookingCost.BookingCostTimeUnit.HOUR, first.planTimeUnit)
        assertEquals(3, first.workspaceId)
        assertEquals(7, costs.bestMemberPlan?.id)
        assertNull(costs.recurrenceError)
    }

    @Test
    fun validateReplyWithRecurrenceError() {
        val costs = cost("""{"total":30,"subtotal":30}""", "null",
            """"best_member_plan":null,"recurrence":null,"recurrence_error":"The room is taken on 2 of the dates"""")
        assertEquals(30f, costs.first()!!.total)
        // With plan_usage null, planPackageTotal falls back to -1.
        assertEquals(-1f, costs.first()!!.planPackageTotal)
        assertNull(costs.bestMemberPlan)
        assertNull(costs.recurrence)
        assertEquals("The room is taken on 2 of the dates", costs.recurrenceError)
    }

    @Test
    fun aStartedWindowShowsTheMinutesLeft() {
        val now = AppUtil.getCalendarInstance(app).timeInMillis
        // The window began an hour ago and ends 30 min 30 s from now; the expected text is for 30
        // minutes, so the odd seconds do not add a minute.
        val window = ResourceAvailability.Times(Date(now - 60 * 60000), Date(now + 30 * 60000 + 30000))
        assertEquals(app.getString(R.string.booking_duration_available_until, AppUtil.durationToMidStringMaxTo2Hr(app, 30)),
            window.getAvailableString(app))
    }

    @Test
    fun serviceHoursGapsBecomeClosedBlocks() {
        val day = 1700006400L // a midnight, UTC
        // Minutes count from that midnight; e.g. times(540, 1020) runs from 09:00 to 17:00 UTC.
        fun times(from: Int, to: Int, name: String? = null) =
            ResourceAvailability.Times(Date((day + from * 60) * 1000), Date((day + to * 60) * 1000), accountName = name)
        // Passes one Acme booking at 10:00-11:00, an empty list, and service hours of 09:00-17:00.
        val items = BookingScheduler.createSchedulerItemsFromAvailability(app, TimeZone.getTimeZone("UTC"),
            listOf(times(600, 660, "Acme")), emptyList(), listOf(times(540, 1020)))
        // Hours outside service become CLOSED blocks, 0-540 before opening and 1020-1440 up to the
        // day's end, and the booking stays a BOOKED block titled by its account name; the open
        // gaps 540-600 and 660-1020 give no items.
        assertEquals(listOf(0 to 540, 600 to 660, 1020 to 1440), items.map { it.startMinute to it.endMinute })
        assertEquals(listOf(SchedulerItemInfo.Type.CLOSED, SchedulerItemInfo.Type.BOOKED, SchedulerItemInfo.Type.CLOSED), items.map { it.type })
        assertEquals("Acme", items[1].title)
        // With those service hours the first bookable minute of the day is the opening, 540.
        assertEquals(540, BookingScheduler.calculateAvailableStartMinute(app, TimeZone.getTimeZone("UTC"), times(540, 1020), false, day.toInt()))
    }
}
