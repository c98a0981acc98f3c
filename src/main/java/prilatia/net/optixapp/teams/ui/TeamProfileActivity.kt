package prilatia.net.optixapp.teams.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

/** A team's page: its name and profile. */
class TeamProfileActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        const val EXTRA_ORGANIZATION_ID = "organizationId"

        fun getStartingIntent(context: Context, organizationId: Int): Intent =
            Intent(context, TeamProfileActivity::class.java).putExtra(EXTRA_ORGANIZATION_ID, organizationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_detail)
        setupDefaultToolbar(getString(R.string.drawer_item_team))
        disposable.add(appComponent.teamRepository.getTeam(intent.getIntExtra(EXTRA_ORGANIZATION_ID, -1))
            .withDefaultThreading()
            .subscribe({ team ->
                supportActionBar?.title = team.name
                findViewById<TextView>(R.id.detailTextView).text = team.profile ?: ""
            }, { showErrorMessage(it, getString(R.string.menu_load_error)) }))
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
