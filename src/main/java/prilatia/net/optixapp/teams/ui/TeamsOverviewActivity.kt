/*
 * Lists, by name, the teams the signed-in member belongs to, fetched with the user id from
 * APIAuthService. The teams-empty text is passed for an empty list. A tap opens that team's
 * profile page through OptixNavUtils. A failed load shows a generic error message.
 */
package prilatia.net.optixapp.teams.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.utilities.OptixNavUtils
import prilatia.net.optixapp.utilities.rx.withDefaultThreading
import prilatia.net.optixapp.utilities.showList

/** The member's teams; a tap opens the team's page. */
class TeamsOverviewActivity : GenericActivity() {
    private val disposable = CompositeDisposable()

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, TeamsOverviewActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        setupDefaultToolbar(getString(R.string.drawer_item_team))
        disposable.add(appComponent.teamRepository.getMemberTeams(APIAuthService.getUserId(this))
            .withDefaultThreading()
            .subscribe({ teams ->
                showList(teams.map { it.name }, getString(R.string.teams_empty)) {
                    // The tap position indexes the list of names, which maps one to one onto
                    // teams, so teams[it] is the tapped team.
                    OptixNavUtils.Organizations.showTeamProfilePage(this, teams[it].organizationId)
                }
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
