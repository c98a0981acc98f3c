package prilatia.net.optixapp.bookings.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource

/**
 * Hosts BookingSchedulerFragment, handing it the Intent's extras as arguments: a planner spec id
 * (a new booking) or an existing booking with its workspace (picking new times, which come back
 * as the result extras "startTime" and "endTime").
 */
class BookingSchedulerActivity : GenericActivity() {

    companion object {
        const val EXTRA_SPEC_ID = "booking_spec_id"
        const val EXTRA_START_TIME = "startTime"
        const val EXTRA_END_TIME = "endTime"

        fun getStartingIntent(context: Context, specId: Int): Intent =
            Intent(context, BookingSchedulerActivity::class.java).putExtra(EXTRA_SPEC_ID, specId)

        fun getStartingIntent(context: Context, bookingInfo: BookingInfo, workspace: Resource, startTime: Int, endTime: Int): Intent =
            Intent(context, BookingSchedulerActivity::class.java)
                .putExtra("bookingInfo", bookingInfo)
                .putExtra("workspace", workspace)
                .putExtra(EXTRA_START_TIME, startTime)
                .putExtra(EXTRA_END_TIME, endTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_scheduler)
        setupDefaultToolbar(getString(R.string.scheduler_title))
        if (savedInstanceState == null) {
            val fragment = BookingSchedulerFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.schedulerContainer, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
