/*
 * Shows one team, named by the organization id in the launch intent, and lets an admin replace its
 * logo. onCreate loads the team through TeamRepository.getTeam, and show binds it to the page. A
 * picked image goes through onActivityResult, which reads the file's bytes, uploads them base64
 * and feeds the returned team back through show. All subscriptions share one CompositeDisposable,
 * which is cleared in onDestroy.
 */
package prilatia.net.optixapp.teams.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.utilities.AppUtil
import prilatia.net.optixapp.utilities.rx.withDefaultThreading

private const val PICK_LOGO = 3001

/** A team's page: its logo, name and profile; its admins (any member where the team names none) change the logo. */
class TeamProfileActivity : GenericActivity() {
    private val disposable = CompositeDisposable()
    private val organizationId get() = intent.getIntExtra(EXTRA_ORGANIZATION_ID, -1)

    companion object {
        const val EXTRA_ORGANIZATION_ID = "organizationId"

        fun getStartingIntent(context: Context, organizationId: Int): Intent =
            Intent(context, TeamProfileActivity::class.java).putExtra(EXTRA_ORGANIZATION_ID, organizationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_profile)
        setupDefaultToolbar(getString(R.string.drawer_item_team))
        findViewById<View>(R.id.changeLogoButton).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_LOGO)
        }
        show(appComponent.teamRepository.getTeam(organizationId))
    }

    private fun show(team: Flowable<Organization>) {
        disposable.add(team
            .withDefaultThreading()
            .subscribe({ team ->
                supportActionBar?.title = team.name
                findViewById<TextView>(R.id.detailTextView).text = team.profile ?: ""
                AppUtil.loadImage(this, findViewById<ImageView>(R.id.teamLogoImageView), team.logo, 0, null)
                findViewById<View>(R.id.changeLogoButton).visibility =
                    if (team.adminIds.isNullOrEmpty() || APIAuthService.getUserId(this) in team.adminIds) View.VISIBLE else View.GONE
            }, { showErrorMessage(it, getString(R.string.menu_load_error)) }))
    }

    /** The picked image goes up base64 (TeamRepository.setTeamLogo), and the page shows the team as the server returns it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored, and a result with no data URI also
        // stops here.
        if (requestCode != PICK_LOGO || resultCode != RESULT_OK) return
        val image = data?.data ?: return
        // The file is read inside the Flowable, so a failed read reaches the same error handler in
        // show as a failed upload.
        show(Flowable.fromCallable { contentResolver.openInputStream(image)!!.use { it.readBytes() } }
            .flatMap { appComponent.teamRepository.setTeamLogo(organizationId, Base64.encodeToString(it, Base64.DEFAULT)) })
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
