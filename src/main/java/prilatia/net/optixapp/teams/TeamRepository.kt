package prilatia.net.optixapp.teams

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APITeamService
import prilatia.net.optixapp.teams.model.Organization

/**
 * Team requests. Every response wraps its payload under "response".
 */
class TeamRepository(private val app: PrilatiaApplication) {

    /**
     * Looked up from the app component on each use.
     */
    private val gson get() = PrilatiaApplication.appComponent(app).gson

    // GET members/get/:id/ → response {"organizations":[{Organization}]} (the teams the member belongs to)
    fun getMemberTeams(userId: Int): Flowable<List<Organization>> =
        APITeamService.getMember(app, userId)
            .map<List<Organization>> {
                // The anonymous TypeToken keeps the List<Organization> element type. A missing
                // "response" or "organizations" key throws, and the Flowable ends with that error.
                gson.fromJson(it.getJSONObject("response").getJSONArray("organizations").toString(),
                    object : TypeToken<List<Organization>>() {}.type)
            }.toFlowable()

    // POST organizations/upload/logo/ multipart {org_id, file (the image, sent base64 and decoded into the part)} → response {Organization}
    fun setTeamLogo(organizationId: Int, base64Image: String): Flowable<Organization> =
        APITeamService.setTeamLogo(app, mapOf("org_id" to organizationId, "file" to base64Image))
            .map { gson.fromJson(it.getJSONObject("response").toString(), Organization::class.java) }
            .toFlowable()

    // GET organizations/get/:id/ → response {Organization}
    fun getTeam(organizationId: Int): Flowable<Organization> =
        APITeamService.getTeam(app, organizationId)
            .map { gson.fromJson(it.getJSONObject("response").toString(), Organization::class.java) }
            .toFlowable()
}
