/*
 * Built from getIntent, the start intent carries a notification id, a booking id and a number of
 * minutes, and the bookings repository is asked to extend that booking. The result is handled
 * through withDefaultThreading. Success records an analytics event and removes the notification.
 * Failure is written to the logger. Either way the service stops for this start id.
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
 * The "Extend 15/30/60 Min" buttons of a booking-ending notification: extends the booking on the
 * server by the chosen minutes, then cancels the notification. On failure the notification stays.
 */
class NotificationBookingExtendService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives -1 for the ids and 0 minutes. These values are
        // still passed to extendBooking unchanged.
        val notificationId = intent?.getIntExtra(EXTRA_NOTIFICATION_ID, -1) ?: -1
        val bookingId = intent?.getIntExtra(EXTRA_BOOKING_ID, -1) ?: -1
        val minutes = intent?.getIntExtra(EXTRA_MINUTES, 0) ?: 0
        PrilatiaApplication.appComponent(this).bookingsRepository.extendBooking(bookingId, minutes)
            .withDefaultThreading()
            .subscribe({
                AmplitudeAnalytics.trackEvent(this, LogEvents.BOOKING_UPDATE_NOTIFICATION)
                NotificationUtils.cancelNotification(this, notificationId)
                // stopSelf(startId) stops the service only if no newer start has arrived, so an
                // extension from another button press that is still in flight is not cut off.
                stopSelf(startId)
            }, { error ->
                LoggerFactory.getLogger(this).error("Extending booking from notification failed", error)
                stopSelf(startId)
            })
        // START_NOT_STICKY: if the process is killed mid-request, the service is not restarted and
        // the extension is not retried.
        return START_NOT_STICKY
    }

    /**
     * The keys are private, so getIntent is the only way to build an intent this service reads
     * correctly.
     */
    companion object {
        private const val EXTRA_NOTIFICATION_ID = "notification_id"
        private const val EXTRA_BOOKING_ID = "booking_id"
        private const val EXTRA_MINUTES = "extend_minutes"

        @JvmStatic
        fun getIntent(context: Context, notificationId: Int, bookingId: Int, extendMinutes: Int): Intent =
            Intent(context, NotificationBookingExtendService::class.java)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_BOOKING_ID, bookingId)
                .putExtra(EXTRA_MINUTES, extendMinutes)
    }
}
