/*
 * The start intent, built by getIntent, carries a notification id and a location id, and the user
 * repository is asked to check the member in there. Each outcome records its own analytics event.
 * Only success cancels the notification, and both outcomes stop the service for this start.
 */
package prilatia.net.optixapp.notifications

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.logging.LoggerFactory
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics
import prilatia.net.optixapp.utilities.analytics.LogEvents
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/**
 * The "CHECK IN" button of a location notification: checks the member in at the location, then
 * cancels the notification. On failure the notification stays, so the button can be tried again.
 */
class NotificationCheckInService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationId = intent?.getIntExtra(EXTRA_NOTIFICATION_ID, -1) ?: -1
        // A missing location extra becomes -1 and is still sent to checkIn.
        val locationId = intent?.getIntExtra(EXTRA_LOCATION_ID, -1) ?: -1
        PrilatiaApplication.appComponent(this).userRepository.checkIn(locationId)
            .withDefaultThreading()
            .subscribe({
                AmplitudeAnalytics.trackEvent(this, LogEvents.CHECK_IN_SUCCESS)
                NotificationUtils.cancelNotification(this, notificationId)
                // stopSelf(startId) leaves the service running while a later start, such as a
                // second tap, is still pending.
                stopSelf(startId)
            }, { error ->
                LoggerFactory.getLogger(this).error("Check-in from notification failed", error)
                AmplitudeAnalytics.trackEvent(this, LogEvents.CHECK_IN_FAILED)
                stopSelf(startId)
            })
        // The service is not restarted after the process is killed, so an interrupted check-in is
        // not retried.
        return START_NOT_STICKY
    }

    companion object {
        private const val EXTRA_NOTIFICATION_ID = "notification_id"
        private const val EXTRA_LOCATION_ID = "location_id"

        /**
         * The notification id travels with the request so that a successful check-in can cancel
         * exactly that notification.
         */
        @JvmStatic
        fun getIntent(context: Context, notificationId: Int, locationId: Int): Intent =
            Intent(context, NotificationCheckInService::class.java)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_LOCATION_ID, locationId)
    }
}
