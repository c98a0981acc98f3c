package prilatia.net.optixapp.bookings.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.BookingPlanner.TimeSpec
import prilatia.net.optixapp.bookings.BookingsRepository
import prilatia.net.optixapp.bookings.activity.RoomDetailsActivity
import prilatia.net.optixapp.bookings.activity.RoomDetailsViewModel
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

/**
 * Every space of the booking type at the selected location, free on the planner spec's day or not. A
 * tap puts the space into the spec and opens the scheduler; a long press opens the room details.
 */
class SpacesListActivity : GenericActivity() {
    @Inject
    lateinit var bookingsRepository: BookingsRepository
    private val disposable = CompositeDisposable()
    private var spaces: List<ResourceAvailability> = emptyList()

    companion object {
        const val EXTRA_SPEC_ID = "specId"
        const val EXTRA_BOOKING_TYPE = "bookingType"

        fun getStartingIntent(context: Context, specId: Int, bookingType: String): Intent =
            Intent(context, SpacesListActivity::class.java)
                .putExtra(EXTRA_SPEC_ID, specId)
                .putExtra(EXTRA_BOOKING_TYPE, bookingType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requireVenueInfo = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        PrilatiaApplication.appComponent(this).inject(this)
        setupDefaultToolbar(getString(R.string.spaces_list_title))

        val specId = intent.getIntExtra(EXTRA_SPEC_ID, -1)
        val bookingType = intent.getStringExtra(EXTRA_BOOKING_TYPE)
        findViewById<ListView>(R.id.listView).setOnItemLongClickListener { _, _, position, _ ->
            startActivityForResult(Intent(this, RoomDetailsActivity::class.java)
                .putExtra(RoomDetailsViewModel.EXTRA_WORKSPACE_ID, spaces[position].workspaceId ?: -1), RoomDetailsActivity.ROOM_INFO_RESULT_CODE)
            true
        }

        val locationId = VenueLocation.getSelectedVenueLocation(this)?.locationId ?: -1
        val spec = bookingsRepository.planner.editor(specId).edit { editor ->
            editor.time = TimeSpec.StartDefault(editor.spec.startTimeInSeconds)
        }
        showLoadingScreen()
        disposable.add(bookingsRepository.getResourceAvailability(locationId, spec, true, true)
            .withDefaultThreading()
            .subscribe({ list ->
                hideLoadingScreen(false)
                spaces = list.filter { bookingType == Resource.BOOKING_TYPE_RESOURCE || typeOf(it) == bookingType }
                showList(spaces.map { it.title ?: "" }, getString(R.string.spaces_list_empty)) { position ->
                    val space = spaces[position]
                    val planned = bookingsRepository.planner.getSpec(specId)
                    planned.selectedResource = space
                    planned.selectedMultipleResources = null
                    planned.selectedResourceType = space.selectedType
                    startActivity(BookingSchedulerActivity.getStartingIntent(this, specId))
                }
            }, {
                hideLoadingScreen(false)
                showErrorMessage(it, getString(R.string.scheduler_error))
            }))
    }

    /** The booking type of the venue's resource behind the space. */
    private fun typeOf(space: ResourceAvailability): String? =
        APIVenueService.resources?.firstOrNull { it.wsId == space.workspaceId }?.bookingType

    override fun onDestroy() {
        super.onDestroy()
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
