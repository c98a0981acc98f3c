package prilatia.net.optixapp.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.logging.LoggerFactory
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * The app's push receiver: parses each data payload, starts its background work and posts its
 * notification: a booking ending soon with the extensions that fit, a location push with CHECK IN
 * and SETTINGS, otherwise the default notification whose tap opens the push's target.
 */
class OptixMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AmplitudeAnalytics.trackEvent(this, LogEvents.MY_FIREBASE_MESSAGING_SERVICE_MESSAGE_RECEIVED)
        val msg = PushMessage.fromFCMDataPayload(remoteMessage.data)
        // The job is scheduled before the display check, so a push that shows no notification
        // still starts its work.
        NotificationUtils.maybeScheduleJob(this, msg)
        if (!NotificationUtils.shouldDisplaySystemNotification(this, msg)) {
            return
        }
        // The id fits an Int. For example, 1,700,000,000,123 ms gives 1,340,435,346. The action
        // buttons get the same id and cancel the notification by it.
        val id = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        val actions = when {
            msg is BookingPushMessage ->
                NotificationUtils.getBookingExtendActions(this, id, msg.bookingId, msg.availabilityInMin)
            // -1 means the push has no location.
            msg.locationId != -1 -> NotificationUtils.getCheckInActions(this, id, msg.locationId)
            else -> null
        }
        // With no buttons, including a booking for which no extension fits, the tappable default
        // notification is posted.
        if (actions.isNullOrEmpty()) {
            NotificationUtils.notifyWithDefault(this, msg.title, msg.body, NotificationUtils.notificationPendingIntent(this, msg), id)
        } else {
            NotificationUtils.notifyWithAction(this, msg.title, msg.body, actions, id)
        }
    }

    override fun onNewToken(token: String) {
        // Each new token goes to the server with the device information. A failure is only logged.
        PrilatiaApplication.appComponent(this).userRepository.updateDeviceInformation(token)
            .withDefaultThreading()
            .subscribe({}, { error -> LoggerFactory.getLogger(this).error("Registering the device failed", error) })
    }
}
