/*
 * Loads the member's resource assignments from the bookings repository and lists their titles,
 * passing the assignments-empty text for an empty list. A failed load shows a generic error
 * message. The subscription lives until onDestroy, and the up button just finishes the screen.
 */
package prilatia.net.optixapp.resourceAssignments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/** The resources (desks, offices) assigned to the member. */
class ResourceAssignmentsActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, ResourceAssignmentsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.drawer_item_assignments))
        disposable.add(appComponent.bookingsRepository.getResourceAssignments()
            .withDefaultThreading()
            .subscribe({ resources -> showList(resources.map { it.title ?: "" }, getString(R.string.assignments_empty)) },
                { showErrorMessage(it, getString(R.string.menu_load_error)) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
