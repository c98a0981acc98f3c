package prilatia.net.optixapp.services

import android.content.Context
import prilatia.net.optixapp.PrilatiaApplication
import timber.log.Timber

/** Bookings sync after a "booking-cancelled" push: reloads the member's bookings. */
object BookingService {
    @JvmStatic
    fun sync(context: Context) {
        // The result is discarded and nothing keeps the subscription. Errors are only logged.
        PrilatiaApplication.appComponent(context).bookingsRepository.getBookings(null).subscribe({}, { Timber.e(it) })
    }
}
