/*
 * Fetches the member's plans and the pending plans for the current venue. Both calls send the
 * venue id and parse the reply's "response" array into MemberPlan objects with the app component's
 * Gson.
 */
package prilatia.net.optixapp.plans

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIPlanService
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.dataModels.MemberPlan

class PlansRepository(private val app: PrilatiaApplication) {

    // GET plans/members/get/ {venue_id} → response [{MemberPlan}] (the member's plans)
    fun getMemberPlans(): Flowable<List<MemberPlan>> {
        val component = PrilatiaApplication.appComponent(app)
        return APIPlanService.memberPlans(app, mapOf("venue_id" to component.venueRepository.getVenueId()))
            .map<List<MemberPlan>> {
                // The TypeToken carries the element type List<MemberPlan> to Gson, which erasure
                // would otherwise hide.
                component.gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<MemberPlan>>() {}.type)
            }.toFlowable()
    }

    // GET plans/members/pending/ {venue_id} → response [{MemberPlan}] (the plans waiting for the member's acceptance)
    fun getPendingPlans(): Flowable<List<MemberPlan>> {
        val component = PrilatiaApplication.appComponent(app)
        // Parsed the same way as getMemberPlans; only the request differs, going through APIRx.get
        // with the path spelled out.
        return APIRx.get(app, "plans/members/pending/", mapOf("venue_id" to component.venueRepository.getVenueId()))
            .map<List<MemberPlan>> {
                component.gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<MemberPlan>>() {}.type)
            }.toFlowable()
    }
}
