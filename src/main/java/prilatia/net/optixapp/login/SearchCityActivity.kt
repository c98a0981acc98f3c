/*
 * Reads a city name from the text field and starts VenueSearchResultsActivity with its city
 * starting intent, which sends the city as the only search parameter. This screen stays on the
 * back stack beneath the results.
 */
package prilatia.net.optixapp.login

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity

/** Venue search by city: the typed city opens the search results. */
class SearchCityActivity : GenericActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_city)
        setAllowTermsAndConditionsCheck(false)
        setupDefaultToolbar(getString(R.string.SearchCity_title))

        val cityEditText = findViewById<EditText>(R.id.cityEditText)
        findViewById<Button>(R.id.searchCityButton).setOnClickListener {
            val city = cityEditText.text.toString().trim()
            // Trimming first means blank or whitespace-only input, such as "   ", starts nothing
            // instead of searching for an empty city.
            if (city.isNotEmpty()) {
                startActivity(VenueSearchResultsActivity.getStartingIntent(this, city))
            }
        }
    }

    /**
     * Up finishes this screen, the same as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
