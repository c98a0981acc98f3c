/*
 * Fetches the timeline of the venue that VenueRepository reports at call time, and turns its
 * "response" array into FeedPost objects with the component's Gson.
 */
package prilatia.net.optixapp.feed

import com.google.gson.reflect.TypeToken
import io.reactivex.Flowable
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.feed.model.FeedPost

class FeedRepository(private val app: PrilatiaApplication) {

    // GET members/mobile/timeline/ {venue_id} → response [{FeedPost}] (newest first)
    fun getFeedPosts(): Flowable<List<FeedPost>> {
        val component = PrilatiaApplication.appComponent(app)
        return APIUserService.timeline(app, mapOf("venue_id" to component.venueRepository.getVenueId()))
            .map<List<FeedPost>> {
                // The anonymous TypeToken subclass keeps the List<FeedPost> element type, which
                // erasure would otherwise drop.
                component.gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<FeedPost>>() {}.type)
            }.toFlowable()
    }
}
