/*
 * Exercises the push entry points against the test backend and checks the resulting server state.
 * OptixMessagingService receives FCM data maps and new tokens, and the services behind
 * notification buttons and taps are started by hand from the intents that the notifications hold.
 * The @Before step signs in as member 2, and the assertions on user_id 2 rely on that.
 */
package prilatia.net.optixapp.push

import android.app.NotificationManager
import android.app.Service
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.await
import prilatia.net.optixapp.find
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.feed.FeedFragment
import prilatia.net.optixapp.logging.LoggerFactory
import prilatia.net.optixapp.feed.service.FeedDetailSetUpService
import prilatia.net.optixapp.notifications.NotificationBookingExtendService
import prilatia.net.optixapp.notifications.NotificationCheckInService
import prilatia.net.optixapp.notifications.OptixMessagingService

/** The notification buttons and the token registration reach the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PushServerTest : BackendTest() {

    /**
     * This is a getter, so each read returns the shadow NotificationManager's current list, and
     * waitUntil can see a notification being cancelled.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Each use builds a new OptixMessagingService and takes it through its create lifecycle.
     */
    private val messaging get() = Robolectric.setupService(OptixMessagingService::class.java)

    @Before
    fun signIn() = signInAs(2, venueId = null)

    /** Presses a button of the single notification: starts the service its PendingIntent holds. */
    private fun <T : Service> press(title: String, service: Class<T>) {
        // single() fails unless exactly one notification is posted, and first throws if no action
        // carries that title.
        val action = notifications.single().actions.first { it.title.toString() == title }
        // Robolectric does not fire PendingIntents, so the saved intent is replayed by creating
        // the service with it and calling onStartCommand once, with flags 0 and start id 1.
        Robolectric.buildService(service, shadowOf(action.actionIntent).savedIntent).create().startCommand(0, 1)
    }

    /**
     * Looks the booking up on every call, so a read taken after the extension sees the new
     * checkout.
     */
    private fun booking(): JSONObject = server.find("bookings", "booking_id", 501)

    @Test
    fun apiServiceRequestLinesReachTheLocalLog() {
        await(APIUserService.pendingSurveys(app))
        // The !! fails the test if nothing was saved, and the whole log is the assertion message
        // so that it is shown on failure.
        val log = LoggerFactory.readSavedLogs()!!
        assertTrue(log, log.contains("APIService Request OK"))
    }

    @Test
    fun checkInButtonChecksInAndCancelsTheNotification() {
        // FCM data values are strings, so location_id is sent as "101" and then read back as the
        // int 101.
        messaging.onMessageReceived(RemoteMessage(mapOf("type" to "location", "location_id" to "101", "title" to "Near")))
        // Checks both the order and the titles of the buttons.
        assertEquals(listOf("CHECK IN", "SETTINGS"), notifications.single().actions.map { it.title.toString() })
        press("CHECK IN", NotificationCheckInService::class.java)
        // The check-in is not finished when press returns, so the test polls until the
        // notification is cancelled and only then reads server state.
        waitUntil { notifications.isEmpty() }
        val checkIn = server.state.getJSONArray("checkins").getJSONObject(0)
        assertEquals(2, checkIn.getInt("user_id"))
        assertEquals(101, checkIn.getInt("location_id"))
    }

    @Test
    fun extendButtonExtendsTheBookingAndCancelsTheNotification() {
        // The assertion is relative to the earlier checkout: pressing the button should add 30 ×
        // 60 = 1800 seconds.
        val checkout = booking().getLong("checkout")
        // The window spans 45 minutes, which leaves room for the 30-minute extension (PushTest
        // expects 15 and 30 but not 60).
        messaging.onMessageReceived(RemoteMessage(mapOf("type" to "booking-ending", "booking_id" to "501", "title" to "Ending",
            "availability" to "{\"start\":\"2024-05-01T09:00:00+0000\",\"end\":\"2024-05-01T09:45:00+0000\"}")))
        press("Extend 30 Min", NotificationBookingExtendService::class.java)
        waitUntil { notifications.isEmpty() }
        assertEquals(checkout + 30 * 60, booking().getLong("checkout"))
    }

    @Test
    fun newTokenRegistersTheDevice() {
        messaging.onNewToken("device-token-9")
        // A lambda, so each poll re-reads member 2's devices array.
        val devices = { server.find("members", "user_id", 2).getJSONArray("devices") }
        waitUntil { devices().length() == 1 }
        assertEquals("device-token-9", devices().getString(0))
    }

    @Test
    fun feedPostTapOpensTheFeedTab() {
        messaging.onMessageReceived(RemoteMessage(mapOf("type" to "new-post", "post_id" to "1", "title" to "Post")))
        val tap = shadowOf(notifications.single().contentIntent).savedIntent
        Robolectric.buildService(FeedDetailSetUpService::class.java, tap).create().startCommand(0, 1)
        // The application shadow records activities that services and activities start.
        val started = shadowOf(app)
        // The tap service starts MainActivity, and setting it up with that intent lets it start
        // the next screen.
        Robolectric.buildActivity(MainActivity::class.java, started.nextStartedActivity).setup()
        // peek leaves the intent in place so that the next line can consume it.
        waitUntil { started.peekNextStartedActivity() != null }
        val home = started.nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        // The Feed tab counts as open when FeedFragment fills homeFragmentContainer.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.homeFragmentContainer) is FeedFragment)
    }
}
