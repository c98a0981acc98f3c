/*
 * Shows the locations for the member to choose from, as list rows and as a text listing of the
 * geocoded coordinates. The view model is attached while the activity is started and detached when
 * it stops. It pushes the rows and coordinates into the show methods. A tap is passed back to the
 * view model, which calls locationSelected. That stores the location and restarts the app from
 * MainActivity.
 */
package prilatia.net.optixapp.venue.venueLocation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.user.AuthManager
import prilatia.net.optixapp.user.UserRepository
import prilatia.net.optixapp.venue.VenueRepository

/**
 * Venue-location selection: the venue's locations (for a network, the member's venues and their
 * locations) as a list, and as a "map" of their geocoded coordinates. A tap selects the location
 * (switching the venue when it is another one's) and starts again from MainActivity.
 */
class VenueLocationSelectionActivity : GenericActivity(), VenueLocationSelectionLifecycle.View {

    @Inject
    lateinit var app: PrilatiaApplication

    @Inject
    lateinit var venueRepository: VenueRepository

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var authManager: AuthManager

    private lateinit var viewModel: VenueLocationSelectionLifecycle.ViewModel
    private lateinit var listView: ListView
    private lateinit var mapTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venue_location_selection)
        // Injection must happen before the view model is built, because its constructor takes the
        // injected app and repositories.
        appComponent.inject(this)
        setupDefaultToolbar(getString(R.string.VenueLocationSelection_title))
        listView = findViewById(R.id.locationListView)
        mapTextView = findViewById(R.id.mapTextView)
        // A new view model is made on each creation, so nothing from it survives a configuration
        // change.
        viewModel = VenueLocationSelectionViewModel(app, venueRepository, userRepository, authManager)
    }

    override fun onStart() {
        super.onStart()
        // Attach in onStart and detach in onStop are paired, so the view model only calls back
        // while the activity is visible.
        viewModel.onViewAttached(this)
    }

    override fun onStop() {
        viewModel.onViewDetached()
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun showRefreshing(show: Boolean, transparent: Boolean) {
        if (show) showLoadingScreen() else hideLoadingScreen(false)
    }

    override fun showVenueLocationsList(items: ArrayList<VenueLocationSelectionViewModel.NetworkItem>) {
        // Each venue's locations are flattened into one row each. For example, venue A with L1 and
        // L2 and venue B with L3 give three rows, and tapping position 2 selects B and L3.
        val rows = items.flatMap { item -> item.venueLocations.map { item.venue to it } }
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                rows.map { (venue, location) -> "${venue.name} · ${location.name}" })
        listView.setOnItemClickListener { _, _, position, _ ->
            viewModel.selectedVenueLocation(rows[position].first.venueId, rows[position].second.locationId)
        }
        // Runs after every list refresh, so the coordinate check follows each new set of rows.
        viewModel.convertAddressToCoordinatesCheck()
    }

    override fun showVenueLocationsMap(items: ArrayList<VenueLocationSelectionViewModel.NetworkItem>) {
        // Only locations that already have a latitude are shown, one per line.
        mapTextView.text = items.flatMap { it.venueLocations }.filter { it.latitude != null }
                .joinToString("\n") { "${it.name}: ${it.latitude}, ${it.longitude}" }
    }

    override fun locationSelected(venueId: Int, locationId: Int) {
        // This method writes only the location id; venueId is not stored here.
        venueRepository.setSelectedLocationId(locationId)
        // NEW_TASK together with CLEAR_TASK drops the back stack. MainActivity then starts as the
        // only activity, and back cannot return to this screen.
        startActivity(Intent(this, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun showError(code: Int, message: String, detail: String) {
        // The message and detail are joined with a space into a single long toast; the code is not
        // shown.
        Toast.makeText(this, "$message $detail", Toast.LENGTH_LONG).show()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, VenueLocationSelectionActivity::class.java)
    }
}
