package prilatia.net.optixapp.bookings.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/**
 * The member's bookings of one type (all of them for Resource.BOOKING_TYPE_RESOURCE); a tap opens
 * the booking edit screen. The list reloads whenever the screen shows again.
 */
class MyBookingsActivity : GenericActivity() {
    @Inject
    lateinit var bookingsRepository: BookingsRepository
    private val disposable = CompositeDisposable()

    companion object {
        const val EXTRA_BOOKING_TYPE = "bookingType"

        fun getStartingIntent(context: Context, bookingType: String): Intent =
            Intent(context, MyBookingsActivity::class.java).putExtra(EXTRA_BOOKING_TYPE, bookingType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        PrilatiaApplication.appComponent(this).inject(this)
        setupDefaultToolbar(getString(R.string.my_bookings_title))
    }

    override fun onResume() {
        super.onResume()
        val type = intent.getStringExtra(EXTRA_BOOKING_TYPE)
        disposable.add(bookingsRepository.getBookings(if (type == Resource.BOOKING_TYPE_RESOURCE) null else type)
            .withDefaultThreading()
            .subscribe({ showBookings(it) }, { showErrorMessage(it, getString(R.string.scheduler_error)) }))
    }

    private fun showBookings(bookings: List<BookingInfo>) {
        showList(bookings.map { info ->
            val format = SimpleDateFormat("EEE d MMM HH:mm")
            format.timeZone = AppUtil.getVenueTimezone(this, VenueLocation.getLocationFromWorkspaceId(info.wsId))
            (info.bookingTitle?.ifEmpty { null } ?: APIVenueService.resources?.firstOrNull { it.wsId == info.wsId }?.title ?: "") + "\n" + format.format(Date(info.checkinTime * 1000L))
        }, getString(R.string.my_bookings_empty)) { position ->
            startActivity(BookingEditActivity.getStartingIntent(this, bookings[position], false))
        }
    }

    override fun onPause() {
        super.onPause()
        disposable.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
