/*
 * Checks push handling without any server. The tests parse FCM data maps into PushMessage
 * subclasses and inspect the notifications that OptixMessagingService posts, along with the
 * intents behind their taps and buttons. They also cover the silencing of chat messages while
 * ChatActivity is resumed. The last two tests follow LoggerFactory and Timber output into the log
 * file and into Logsene events read from ShadowLog.
 */
package prilatia.net.optixapp.push

import android.app.Activity
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.sematext.android.Logsene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.app
import prilatia.net.optixapp.feed.service.FeedDetailSetUpService
import prilatia.net.optixapp.logging.LoggerFactory
import prilatia.net.optixapp.notifications.BookingPushMessage
import prilatia.net.optixapp.notifications.FeedPushMessage
import prilatia.net.optixapp.notifications.GenericPushMessage
import prilatia.net.optixapp.notifications.NotificationUtils
import prilatia.net.optixapp.notifications.OptixMessagingService
import prilatia.net.optixapp.notifications.PushMessage
import prilatia.net.optixapp.services.GenericNotificationDeepLinkService
import timber.log.Timber
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * A getter, so each read returns the current list of posted notifications.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Stands in for the chat screen: the app tracks resumed activities by simple name. */
    class ChatActivity : Activity()

    /**
     * Builds a booking-ending payload for booking 7; the app turns the start and end of
     * availability into minutes.
     */
    private fun booking(start: String, end: String) = mapOf("type" to "booking-ending", "title" to "Ending", "body" to "b",
        "booking_id" to "7", "availability" to "{\"start\":\"$start\",\"end\":\"$end\"}")

    /**
     * Each message gets a freshly created service.
     */
    private fun receive(data: Map<String, String>) =
        Robolectric.setupService(OptixMessagingService::class.java).onMessageReceived(RemoteMessage(data))

    @Test
    fun parsesEachPayloadType() {
        /**
         * The window is 90 minutes 45 seconds, and the expected 90 shows that the leftover seconds
         * are dropped.
         */
        val b = PushMessage.fromFCMDataPayload(booking("2024-05-01T09:00:00+1000", "2024-05-01T10:30:45+1000")) as BookingPushMessage
        assertEquals(7, b.bookingId)
        assertEquals(90, b.availabilityInMin)
        /**
         * With no availability at all, the minutes come out as 0.
         */
        assertEquals(0, (PushMessage.fromFCMDataPayload(mapOf("type" to "booking-ending")) as BookingPushMessage).availabilityInMin)

        val post = PushMessage.fromFCMDataPayload(mapOf("type" to "new-post", "post_id" to "12", "venue_id" to "5"))
        assertEquals(5, post.venueId)
        assertTrue(post is FeedPushMessage)

        val generic = PushMessage.fromFCMDataPayload(mapOf("type" to "generic", "deeplink" to "optix://x")) as GenericPushMessage
        assertEquals("optix://x", generic.deepLink)

        /**
         * When a location_id is present, even a booking-ending type becomes a plain message that
         * keeps location 3.
         */
        val location = PushMessage.fromFCMDataPayload(mapOf("type" to "booking-ending", "location_id" to "3"))
        assertFalse(location is BookingPushMessage)
        assertEquals(3, location.locationId)

        /**
         * An unknown type still parses; the missing ids read as -1 for the location and 18737 for
         * the venue.
         */
        val unknown = PushMessage.fromFCMDataPayload(mapOf("type" to "other"))
        assertEquals(-1, unknown.locationId)
        assertEquals(18737, unknown.venueId)
    }

    @Test
    fun bookingEndingOffersTheExtensionsThatFit() {
        // These windows are 10, 45 and 120 minutes long.
        receive(booking("2024-05-01T09:00:00+0000", "2024-05-01T09:10:00+0000"))
        receive(booking("2024-05-01T09:00:00+0000", "2024-05-01T09:45:00+0000"))
        receive(booking("2024-05-01T09:00:00+0000", "2024-05-01T11:00:00+0000"))
        // A notification without buttons has null actions, which are mapped to an empty list.
        // Sorting by size makes the check independent of posting order.
        val titles = notifications.map { n -> n.actions?.map { it.title.toString() } ?: emptyList() }.sortedBy { it.size }
        // An extension is offered only when it fits the window: 10 minutes gets none, 45 gets 15
        // and 30, and 120 gets all three.
        assertEquals(listOf(emptyList(), listOf("Extend 15 Min", "Extend 30 Min"),
            listOf("Extend 15 Min", "Extend 30 Min", "Extend 60 Min")), titles)
    }

    @Test
    fun defaultNotificationOpensMainActivity() {
        receive(mapOf("type" to "announcement", "title" to "Hello", "body" to "World"))
        val n = notifications.single()
        // "android.title" is the key of Notification.EXTRA_TITLE.
        assertEquals("Hello", n.extras.getString("android.title"))
        // savedIntents can hold several intents, and the last one is the activity the tap brings
        // to the front.
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun feedAndGenericPushesOpenTheirServices() {
        receive(mapOf("type" to "new-post", "title" to "P", "post_id" to "12"))
        receive(mapOf("type" to "generic", "title" to "T", "deeplink" to "optix://x"))
        // Sorting by class name puts the feed service first and the deep-link service second,
        // whatever the posting order.
        val intents = notifications.map { shadowOf(it.contentIntent).savedIntent }.sortedBy { it.component!!.className }
        assertEquals(listOf(FeedDetailSetUpService::class.java.name, GenericNotificationDeepLinkService::class.java.name),
            intents.map { it.component!!.className })
        // The string post_id "12" arrives as an int extra.
        assertEquals(12, intents[0].getIntExtra(FeedDetailSetUpService.EXTRA_POST_ID, 0))
        assertEquals("optix://x", intents[1].getStringExtra(GenericNotificationDeepLinkService.EXTRA_DEEP_LINK))
        // With a location_id the post arrives as a plain message, whose tap opens MainActivity.
        val plain = shadowOf(NotificationUtils.notificationPendingIntent(app,
            PushMessage.fromFCMDataPayload(mapOf("type" to "new-post", "location_id" to "3"))))
        // Unlike the two taps above, which start services, this PendingIntent starts an activity.
        assertTrue(plain.isActivityIntent)
        assertEquals(MainActivity::class.java.name, plain.savedIntents.last().component!!.className)
    }

    @Test
    fun chatMessageIsSilentWhileChatIsInFront() {
        // setup() resumes the activity, so ChatActivity counts as being in front.
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup()
        receive(mapOf("type" to "new-message", "title" to "Hi"))
        assertTrue(notifications.isEmpty())
        // Once the chat is paused, the same message posts a notification.
        chat.pause()
        receive(mapOf("type" to "new-message", "title" to "Hi"))
        assertEquals(1, notifications.size)
    }

    @Test
    fun aLoggerMadeBeforeTheLocalStorageWritesToItOnceItIsSetUp() {
        // As in a new process, before the application sets the storage up.
        LoggerFactory::class.java.getDeclaredField("localStorage").apply { isAccessible = true }.set(null, null)
        // The logger is created while no storage exists, and the test expects it to write to the
        // storage set up afterwards.
        val logger = LoggerFactory.getLogger(PushTest::class.java)
        LoggerFactory.setupLocalStorage(app)
        logger.info("an early line")
        assertTrue(LoggerFactory.readSavedLogs()!!.contains("an early line"))
    }

    @Test
    fun beaconTaggedLinesReachTheFileAndLogsene() {
        // Only the line tagged optix.beacons.scan should reach the file and Logsene, and the
        // untagged line should reach neither.
        Timber.tag("optix.beacons.scan").i("beacon seen")
        Timber.i("untagged line")
        // This reads the first log file under filesDir/logs directly.
        val file = File(app.filesDir, "logs/net.prilatia.optixapp-logs_1.txt").readText()
        assertTrue(file.contains("optix.beacons.scan: beacon seen"))
        assertFalse(file.contains("untagged line"))
        // Logsene events appear in ShadowLog under Logsene.TAG as JSON text with message and
        // info_type fields.
        val events = ShadowLog.getLogsForTag(Logsene.TAG).map { it.msg }
        assertTrue(events.any { it.contains("\"message\":\"beacon seen\"") && it.contains("\"info_type\":\"info\"") })
        assertFalse(events.any { it.contains("untagged line") })
    }
}
