/*
 * Builds one search query from its starting intent, asks VenueRepository for matching venues and
 * lists their names. Choosing a row stores that venue's id, clears the static
 * APIVenueService.venue and relaunches MainActivity in a fresh task. The two getStartingIntent
 * overloads decide which query is sent. A city extra takes precedence over coordinates.
 */
package prilatia.net.optixapp.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.venue.VenueRepository

/**
 * The venues near a point ("search nearby") or in a city (SearchCityActivity). A tap makes that venue
 * the app's venue and starts again from MainActivity, which signs in to it or loads it.
 */
class VenueSearchResultsActivity : GenericActivity() {

    @Inject
    lateinit var venueRepository: VenueRepository

    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venue_search_results)
        setAllowTermsAndConditionsCheck(false)
        appComponent.inject(this)
        setupDefaultToolbar(getString(R.string.VenueSearchResults_title))

        val listView = findViewById<ListView>(R.id.venueListView)
        // When a city extra is present it is the only parameter. Otherwise longitude and latitude
        // are sent, each defaulting to 0.0 when missing, so an intent with neither extra searches
        // at 0.0, 0.0.
        val params: Map<String, Any> = intent.getStringExtra(EXTRA_CITY)?.let { mapOf("city" to it) }
                ?: mapOf("longitude" to intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0),
                        "latitude" to intent.getDoubleExtra(EXTRA_LATITUDE, 0.0))
        showLoadingScreen()
        disposable.add(venueRepository.searchVenues(params).withDefaultThreading().subscribe({ venues ->
            hideLoadingScreen(false)
            // The list shows only names, and the click handler indexes the same venues list. A
            // row's position is therefore the venue's index, for example row 2 gives
            // venues[2].venueId.
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, venues.map { it.name })
            listView.setOnItemClickListener { _, _, position, _ -> chooseVenue(venues[position].venueId) }
        }, { t ->
            hideLoadingScreen(false)
            showErrorMessage(t, "Unable to search for venues. Please try again later.")
        }))
    }

    /**
     * The new id is stored and the static venue is set to null before MainActivity starts, so no
     * venue loaded earlier is left in that field when it runs.
     */
    private fun chooseVenue(venueId: Int) {
        venueRepository.setVenueId(venueId)
        APIVenueService.venue = null
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, these
        // search screens included, so back from MainActivity cannot return here.
        startActivity(Intent(this, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Clearing disposes a search that is still pending, so its callbacks never touch the views of
     * a destroyed activity.
     */
    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_LONGITUDE = "longitude"
        const val EXTRA_LATITUDE = "latitude"
        const val EXTRA_CITY = "city"

        fun getStartingIntent(context: Context, longitude: Double, latitude: Double): Intent =
                Intent(context, VenueSearchResultsActivity::class.java)
                        .putExtra(EXTRA_LONGITUDE, longitude)
                        .putExtra(EXTRA_LATITUDE, latitude)

        fun getStartingIntent(context: Context, city: String): Intent =
                Intent(context, VenueSearchResultsActivity::class.java).putExtra(EXTRA_CITY, city)
    }
}
