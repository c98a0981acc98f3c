/*
 * Drives the booking screens against the backend that BackendTest starts for each test, signed in
 * as member 1 at venue 18737 unless a test signs in again. It covers favouriting a room, booking
 * through the spaces list and scheduler, scheduler warnings for closed days and advance limits,
 * editing and cancelling a booking, and the home screen's free-space rows. Each test edits
 * server.state to set up its case, drives the activities with Robolectric and waitUntil, and then
 * checks both what the screens show and the records the server holds.
 */
package prilatia.net.optixapp.bookings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import backend.Backend
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.await
import prilatia.net.optixapp.component
import prilatia.net.optixapp.find
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.activity.RoomDetailsActivity
import prilatia.net.optixapp.bookings.activity.RoomDetailsViewModel
import prilatia.net.optixapp.bookings.ui.BookingEditActivity
import prilatia.net.optixapp.bookings.ui.BookingSchedulerActivity
import prilatia.net.optixapp.bookings.ui.MyBookingsActivity
import prilatia.net.optixapp.bookings.ui.SpacesListActivity
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.homepage.data.HomeRepository
import prilatia.net.optixapp.widgets.WarningMessageLayout

@RunWith(RobolectricTestRunner::class)
class BookingScreensTest : BackendTest() {

    @Before
    fun signIn() = signInWithVenue(1)

    /** Signs the member in and loads the venue from the server. */
    private fun signInWithVenue(userId: Int, venueId: Int = 18737) {
        signInAs(userId, venueId)
        // Clearing the cached venue first makes the waitUntil below wait for this load, not for a
        // venue left over from an earlier sign-in.
        APIVenueService.venue = null
        // Errors are swallowed here; a failed load shows only as waitUntil timing out.
        component.venueRepository.getFullVenueInfo(true).subscribe({}, {})
        waitUntil(50) { APIVenueService.venue != null }
    }

    /** Taken once per test, so a test running across midnight keeps one "tomorrow". */
    private val tomorrow = LocalDate.now(ZoneId.of("Europe/London")).plusDays(1)

    /**
     * Epoch seconds of tomorrow at hour:00 London time; atZone applies the offset in force on that
     * day.
     */
    private fun tomorrowAt(hour: Int): Int = tomorrow.atTime(hour, 0).atZone(ZoneId.of("Europe/London")).toEpochSecond().toInt()

    /**
     * The server-side favourites of member 1 as JSON text, "[21]" until a favourite is added.
     */
    private fun favourites() = server.find("members", "user_id", 1).getJSONArray("favourites").toString()

    /**
     * Null once the server no longer holds that booking, which the cancel test checks.
     */
    private fun booking(id: Int): JSONObject? = server.find("bookings", "booking_id", id)

    private fun openRoomDetails(): Pair<RoomDetailsActivity, SwitchCompat> {
        val activity = Robolectric.buildActivity(RoomDetailsActivity::class.java,
            Intent(app, RoomDetailsActivity::class.java).putExtra(RoomDetailsViewModel.EXTRA_WORKSPACE_ID, 11)).setup().get()
        // Workspace 11 is the Board Room; its title showing means the details have loaded, so the
        // switch below is in its loaded state.
        waitUntil(50) { activity.findViewById<TextView>(R.id.room_detail_room_title).text.toString() == "Board Room" }
        assertEquals(app.getString(R.string.app_name), activity.supportActionBar?.title)
        // The switch sits inside the favourites row, so it is found through that row's id.
        return Pair(activity, activity.findViewById<ViewGroup>(R.id.room_details_favourites).findViewById(R.id.switchButton))
    }

    @Test
    fun roomDetailsFavouritesTheRoomOnTheServer() {
        val (activity, switch) = openRoomDetails()
        assertFalse(switch.isChecked)
        // Checking the switch adds the room: the activity returns RESULT_OK with fav_wsid 11, and
        // the server list grows from [21] to [21,11].
        switch.performClick()
        waitUntil(50) { shadowOf(activity).resultCode == Activity.RESULT_OK }
        assertEquals(11, shadowOf(activity).resultIntent.getIntExtra("fav_wsid", -1))
        assertEquals("[21,11]", favourites())
        assertTrue(openRoomDetails().second.isChecked)
    }

    @Test
    fun aFailedFavouriteRevertsTheSwitchAndSendsNothingMore() {
        // Every add request now fails with status 500.
        server.on("POST users/favourites/add/") { throw Backend.Fail(500, "Favourites are down") }
        val (_, switch) = openRoomDetails()
        switch.performClick()
        // Waits until the request has been sent and the switch has flipped back to off.
        waitUntil(50) { !switch.isChecked && server.received.any { it.endsWith("users/favourites/add/") } }
        // Ten more rounds of 50 ms give any further request a chance to be sent before the counts
        // below are taken.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertFalse(switch.isChecked)
        // Exactly one request touched favourites, so after the failure nothing was retried or
        // sent.
        assertEquals(1, server.received.count { it.contains("favourites") })
        assertEquals("[21]", favourites())
    }

    private fun openScheduler(start: Int = tomorrowAt(14), space: String = "Board Room"): BookingSchedulerActivity {
        // The planner's room spec for the start time feeds the spaces list, whose first row must
        // be the expected space.
        val spec = component.bookingsRepository.planner.newRoomSpec(start)
        val list = Robolectric.buildActivity(SpacesListActivity::class.java,
            SpacesListActivity.getStartingIntent(app, spec, Resource.BOOKING_TYPE_ROOM)).setup().get()
        val listView = list.findViewById<ListView>(R.id.listView)
        waitUntil(50) { (listView.adapter?.count ?: 0) > 0 }
        assertEquals(space, listView.adapter.getItem(0))
        // Clicking row 0 starts the scheduler; its intent is taken from the list activity and
        // launched directly.
        listView.performItemClick(null, 0, 0)
        return Robolectric.buildActivity(BookingSchedulerActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    /** Books the scheduler's times, confirming the price when asked, and returns the member's booking of wsId. */
    private fun book(scheduler: BookingSchedulerActivity, wsId: Int): JSONObject {
        val book = scheduler.findViewById<Button>(R.id.bookButton)
        // Waiting for the price as well as the enabled button makes sure the cost reply is shown
        // before booking.
        waitUntil(50) { book.isEnabled && scheduler.findViewById<TextView>(R.id.priceTextView).text.isNotEmpty() }
        book.performClick()
        // Searches the server's bookings afresh on each call for member 1's booking of wsId.
        val mine = { (0 until server.state.getJSONArray("bookings").length()).map { server.state.getJSONArray("bookings").getJSONObject(it) }
            .firstOrNull { it.optInt("user_id") == 1 && it.optInt("ws_id") == wsId } }
        // Either the booking is made at once or a price confirmation dialog appears; the positive
        // button is pressed only when such a dialog exists.
        waitUntil(50) { mine() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        waitUntil(50) { mine() != null && scheduler.isFinishing }
        return mine()!!
    }

    @Test
    fun bookingARoomThroughTheSchedulerListsIt() {
        val booked = book(openScheduler(), 11)
        assertEquals(tomorrowAt(14), booked.getInt("checkin"))
        // With no title the row starts with the space name, which the assertion below checks.
        booked.put("title", "") // the member cleared the title, and the server keeps it empty

        val myBookings = Robolectric.buildActivity(MyBookingsActivity::class.java,
            MyBookingsActivity.getStartingIntent(app, Resource.BOOKING_TYPE_ROOM)).setup().get()
        val rows = myBookings.findViewById<ListView>(R.id.listView)
        waitUntil(50) { (rows.adapter?.count ?: 0) == 1 }
        assertTrue((rows.adapter.getItem(0) as String).startsWith("Board Room\n"))
    }

    @Test
    fun aLocationClosedTodayListsItsSpacesAndBooksTheNextOpenDay() {
        // The app's time source, not the device clock, decides which day counts as today.
        val now = component.timeSource.currentTimeSeconds()
        val today = Instant.ofEpochSecond(now.toLong()).atZone(ZoneId.of("Europe/London")).toLocalDate()
        // closed_days numbers days 1-7 from Sunday: dayOfWeek.value is 1 for Monday to 7 for
        // Sunday, so value % 7 + 1 gives e.g. Monday 2 and Sunday 1.
        server.find("locations", "location_id", 201).put("closed_days", JSONArray().put(today.dayOfWeek.value % 7 + 1))
        // Signing in again to venue 18738 after the change loads its locations, including 201,
        // with today closed.
        signInWithVenue(1, 18738)
        val scheduler = openScheduler(now, "Harbour Room")
        waitUntil(50) { scheduler.findViewById<WarningMessageLayout>(R.id.schedulerWarning).visibility == View.VISIBLE }
        // From today's closed warning, the next-day button moves to tomorrow, where booking
        // workspace 31 succeeds.
        scheduler.findViewById<Button>(R.id.nextDayButton).performClick()
        val checkin = book(scheduler, 31).getLong("checkin")
        assertEquals(today.plusDays(1), Instant.ofEpochSecond(checkin).atZone(ZoneId.of("Europe/London")).toLocalDate())
    }

    @Test
    fun underTheMinimumAdvanceTheSchedulerWarns() {
        // A three-day minimum advance makes tomorrow at 14:00 too early; the warning text carries
        // the limit as "3 days".
        server.find("resources", "ws_id", 11).getJSONObject("booking_policy")
            .put("min_advance_booking_time", 3).put("min_advance_booking_unit", "DAY")
        val scheduler = openScheduler()
        val warning = scheduler.findViewById<WarningMessageLayout>(R.id.schedulerWarning)
        waitUntil(50) { warning.visibility == View.VISIBLE }
        assertTrue(scheduler.findViewById<TextView>(R.id.warningMessageText).text.contains("3 days"))
        assertFalse(scheduler.findViewById<Button>(R.id.bookButton).isEnabled)
    }

    @Test
    fun onADayTheVenueIsClosedTheSchedulerWarns() {
        // Only the day after tomorrow is closed, so the scheduler opens bookable on tomorrow and
        // turns closed after one step forward.
        val closedDay = tomorrow.plusDays(1).dayOfWeek.value % 7 + 1
        server.find("locations", "location_id", 101).put("closed_days", JSONArray().put(closedDay))
        val scheduler = openScheduler()
        val book = scheduler.findViewById<Button>(R.id.bookButton)
        // Waiting for a bookable tomorrow first shows the warning below comes from the day change.
        waitUntil(50) { book.isEnabled && scheduler.findViewById<TextView>(R.id.priceTextView).text.isNotEmpty() }
        scheduler.findViewById<Button>(R.id.nextDayButton).performClick()
        waitUntil(50) { scheduler.findViewById<WarningMessageLayout>(R.id.schedulerWarning).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.warning_message_venue_closed), scheduler.findViewById<TextView>(R.id.warningMessageText).text.toString())
        assertFalse(book.isEnabled)
    }

    @Test
    fun editingABookingsTimeThenCancellingIt() {
        signInWithVenue(2)
        // Member 2 holds booking 501; getBookings(null) is awaited with the looper moved on 50 ms
        // per round.
        val info = await(component.bookingsRepository.getBookings(null), 50).first { it.bookingId == 501 }
        val edit = Robolectric.buildActivity(BookingEditActivity::class.java, BookingEditActivity.getStartingIntent(app, info, false)).setup().get()
        edit.findViewById<Button>(R.id.changeTimeButton).performClick()
        // Change time opens the scheduler for a result; the test answers with that result itself
        // instead of running the scheduler.
        val started = shadowOf(edit).nextStartedActivityForResult
        assertEquals(BookingSchedulerActivity::class.java.name, started.intent.component?.className)
        // The new slot starts four hours after the old start and lasts one hour, passed back as
        // the scheduler's start and end extras.
        val newStart = info.checkinTime + 4 * 3600
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(BookingSchedulerActivity.EXTRA_START_TIME, newStart).putExtra(BookingSchedulerActivity.EXTRA_END_TIME, newStart + 3600))
        edit.findViewById<Button>(R.id.saveButton).performClick()
        waitUntil(50) { edit.isFinishing }
        assertEquals(newStart, booking(501)!!.getInt("checkin"))

        // Built from the moved times rather than reloaded, so the cancel screen opens on the
        // booking as the server now holds it.
        val moved = BookingInfo(bookingId = 501, wsId = 11, checkinTime = newStart, checkoutTime = newStart + 3600)
        val cancel = Robolectric.buildActivity(BookingEditActivity::class.java, BookingEditActivity.getStartingIntent(app, moved, false)).setup().get()
        cancel.findViewById<Button>(R.id.cancelBookingButton).performClick()
        waitUntil(50) { cancel.isFinishing }
        assertNull(booking(501))
        // The cancel screen reports how it closed through EXTRA_DISMISSED_BY, here "cancel".
        assertEquals("cancel", shadowOf(cancel).resultIntent.getStringExtra(BookingEditActivity.EXTRA_DISMISSED_BY))
    }

    @Test
    fun homeScreenListsTheSpacesFreeNowOnlyWhenThereAreAny() {
        fun titles(): List<String> {
            val home = HomeRepository(app)
            return await(home.getItems(), 50).map { home.rowText(it) }
        }
        val withFree = titles()
        assertTrue(withFree.contains("Pizza Friday") && withFree.contains("Essentials"))
        // Free-space rows read "<space> - ..."; the other rows stay when resources are emptied.
        assertTrue(withFree.any { it.startsWith("Hot Desk A - ") })
        // With no resources on the server, no row contains " - ", so the free-space rows disappear
        // entirely.
        server.state.put("resources", JSONArray())
        val noneFree = titles()
        assertTrue(noneFree.contains("Pizza Friday"))
        assertFalse(noneFree.any { it.contains(" - ") })
    }
}
