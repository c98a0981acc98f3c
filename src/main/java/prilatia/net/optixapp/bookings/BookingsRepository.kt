/*
 * Turns booking actions into server calls and maps their JSON replies into app models. Each REST
 * method builds a parameter map keyed by venue, booking or workspace id, sends it through
 * APIBookingService, APIRx or APIUserService, parses the "response" member with the app
 * component's Gson, and converts the single into a Flowable. Creating a booking and loading
 * availability read a booking spec from the shared BookingPlanner by id, inside Flowable.defer, so
 * the spec is read when subscribed rather than when the Flowable is built. Availability uses the
 * Apollo client instead, and a workspace's day schedule is handed to BookingScheduler to become
 * scheduler blocks.
 */
package prilatia.net.optixapp.bookings

import com.apollographql.apollo.fetcher.ApolloResponseFetchers
import com.apollographql.apollo.rx2.Rx2Apollo
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.TimeZone
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.ResourceAvailabilityGroupQuery
import prilatia.net.optixapp.api.APIRx
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.api.APIBookingService
import prilatia.net.optixapp.api.APIUserService
import prilatia.net.optixapp.bookings.model.BookingCosts
import prilatia.net.optixapp.bookings.model.BookingRecurrence
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.dataModels.BookingInfo
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.SchedulerItemInfo
import prilatia.net.optixapp.utilities.AppUtil

/** Bookings over REST (APIBookingService) and availability over GraphQL. REST replies arrive on the main thread. */
class BookingsRepository(private val app: PrilatiaApplication) {

    /**
     * Public, so callers work on the same planner whose specs createBooking and
     * getResourceAvailability look up by id.
     */
    val planner = BookingPlanner(app)

    /**
     * Getters, not stored values: the component and venue id are looked up again on every use, so
     * each request carries the venue id current at that moment.
     */
    private val component get() = PrilatiaApplication.appComponent(app)
    private val venueId get() = component.venueRepository.getVenueId()

    /**
     * Parses the reply's "response" object into BookingInfo by passing it to Gson as JSON text,
     * because Gson reads text here rather than org.json objects.
     */
    private fun info(body: JSONObject): BookingInfo =
        component.gson.fromJson(body.getJSONObject("response").toString(), BookingInfo::class.java)

    /**
     * A null recurrence stays null in the request map; otherwise Gson's form of it (frequency,
     * interval, count) is rebuilt as a JSONObject.
     */
    private fun recurrenceJson(rec: BookingRecurrence?) = rec?.let { JSONObject(component.gson.toJson(it)) }

    // GET bookings/ {venue_id, booking_type?} → response [{BookingInfo}] (the member's upcoming bookings)
    fun getBookings(bookingType: String?): Flowable<List<BookingInfo>> =
        APIBookingService.list(app, mapOf("venue_id" to venueId, "booking_type" to bookingType))
            .map<List<BookingInfo>> { body ->
                component.gson.fromJson(body.getJSONArray("response").toString(), object : TypeToken<List<BookingInfo>>() {}.type)
            }
            .toFlowable()

    // GET members/resourceAssignments/ {venue_id} → response [{Resource}] (the resources assigned to the member)
    fun getResourceAssignments(): Flowable<List<Resource>> =
        APIRx.get(app, "members/resourceAssignments/", mapOf("venue_id" to venueId))
            .map<List<Resource>> { component.gson.fromJson(it.getJSONArray("response").toString(), object : TypeToken<List<Resource>>() {}.type) }
            .toFlowable()

    // POST bookings/create/ {venue_id, workspace_ids:[Int], start, duration, recurrence?} → response {BookingInfo}
    fun createBooking(specId: Int): Flowable<BookingInfo> = Flowable.defer {
        // Read inside defer, so the spec is taken as it is at subscription time, and anything
        // getSpec throws reaches the subscriber as onError rather than the caller.
        val spec = planner.getSpec(specId)
        // A non-empty multiple selection wins, and any resource in it without a workspace id is
        // sent as -1. Otherwise the single selection's id is sent, or an empty list when it is
        // absent or has no id. For example, selected ids 7 and null give [7, -1].
        val ids = spec.selectedMultipleResources?.takeIf { it.isNotEmpty() }?.map { it.workspaceId ?: -1 }
            ?: listOfNotNull(spec.selectedResource?.workspaceId)
        APIBookingService.create(app, mapOf("venue_id" to venueId, "workspace_ids" to ids,
            "start" to spec.startTimeInSeconds, "duration" to spec.durationInSeconds,
            "recurrence" to recurrenceJson(spec.recurrence)))
            .map { info(it) }.toFlowable()
    }

    // POST bookings/validate/ {venue_id, workspace_ids?, plan_id?, start?, booking_id?, duration?, payment_method_id?, recurrence?, change_multiple, new_booking}
    //   → response {"costs":[…],"best_member_plan":…,"recurrence":…,"recurrence_error":…} (see BookingCosts.fromJson)
    fun validateBooking(workspaceIds: List<Int>?, planId: Int?, startTime: Int?, bookingId: Int?, durationInSeconds: Int?,
                        paymentMethodId: Int?, recurrence: BookingRecurrence?, changeMultipleBooking: Boolean,
                        newBooking: Boolean): Flowable<BookingCosts> =
        APIBookingService.validate(app, mapOf("venue_id" to venueId, "workspace_ids" to workspaceIds, "plan_id" to planId,
            "start" to startTime, "booking_id" to bookingId, "duration" to durationInSeconds,
            "payment_method_id" to paymentMethodId, "recurrence" to recurrenceJson(recurrence),
            "change_multiple" to changeMultipleBooking, "new_booking" to newBooking))
            .map { BookingCosts.fromJson(it.getJSONObject("response"), component.gson) }
            .toFlowable()

    // POST bookings/update/ {booking_id, start?, duration?, title?, notes?, emails:[String], recurrence?, change_multiple} → response {BookingInfo}
    fun updateBooking(startTime: Int?, bookingId: Int, durationInSeconds: Int?, title: String?, notes: String?,
                      emails: ArrayList<String>, recurrence: BookingRecurrence?, changeMultipleBooking: Boolean): Flowable<BookingInfo> =
        APIBookingService.update(app, mapOf("booking_id" to bookingId, "start" to startTime, "duration" to durationInSeconds,
            "title" to title, "notes" to notes, "emails" to JSONArray(emails), "recurrence" to recurrenceJson(recurrence),
            "change_multiple" to changeMultipleBooking))
            .map { info(it) }.toFlowable()

    // POST bookings/cancel/ {booking_id, change_multiple} → response {}
    fun cancelBooking(bookingInfo: BookingInfo, changeMultipleBooking: Boolean): Flowable<Boolean> =
        APIBookingService.cancel(app, mapOf("booking_id" to bookingInfo.bookingId, "change_multiple" to changeMultipleBooking))
            .map { true }.toFlowable()

    // POST bookings/extend/ {booking_id, minutes} → response {BookingInfo}
    fun extendBooking(bookingId: Int, minutes: Int): Flowable<BookingInfo> =
        APIBookingService.extend(app, mapOf("booking_id" to bookingId, "minutes" to minutes))
            .map { info(it) }.toFlowable()

    // POST users/favourites/add/ (favourite) or users/favourites/delete/ {workspace_id} → response {}; emits the new state,
    // which the venue's cached resource then holds too
    fun setFavorite(wsId: Int, favorite: Boolean): Flowable<Boolean> {
        // Add and delete take the same parameters and differ only in endpoint.
        val params = mapOf("workspace_id" to wsId)
        // The emitted value is the requested state, not one read from the reply.
        val call = if (favorite) APIUserService.addFavourite(app, params) else APIUserService.deleteFavourite(app, params)
        // On success, the matching resource in the venue service's cached list is updated in
        // place, so later reads of that cache show the new state. When the cache is null or lacks
        // wsId, nothing changes.
        return call.map { favorite }.doOnSuccess { APIVenueService.resources?.firstOrNull { it.wsId == wsId }?.isFavorite = favorite }.toFlowable()
    }

    /**
     * GraphQL ResourceAvailabilityGroupQuery for the location over the spec's day (from the spec's
     * start for TimeSpec.Start), limited to the spec's resources when it has any; force skips the cache.
     * everySpace keeps the resources with no free time then, without their schedule.
     */
    fun getResourceAvailability(locationId: Int, specId: Int, force: Boolean, everySpace: Boolean = false): Flowable<List<ResourceAvailability>> = Flowable.defer {
        val spec = planner.getSpec(specId)
        // Truncates the spec's start to midnight in the venue's time zone. For example, a start at
        // 14:30 venue time gives a dayStart of 00:00 that day, and the query ends 24 hours later.
        val day = AppUtil.getCalendarInstance(app)
        day.timeZone = AppUtil.getVenueTimezone(app)
        day.timeInMillis = spec.startTimeInSeconds * 1000L
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0)
        val dayStart = (day.timeInMillis / 1000).toInt()
        // Only a TimeSpec.Start asks from the spec's exact start. Every other time spec asks for
        // the whole day.
        val start = if (spec.time is BookingPlanner.TimeSpec.Start) spec.startTimeInSeconds else dayStart
        // Resource ids as strings, from the non-empty multiple selection or else the single
        // selection. Resources without a workspace id are dropped, and if none remain, the spec's
        // wsId is used (or an empty list when that is null too).
        val ids = (spec.selectedMultipleResources?.takeIf { it.isNotEmpty() } ?: listOfNotNull(spec.selectedResource))
            .mapNotNull { it.workspaceId?.toString() }.ifEmpty { listOfNotNull(spec.wsId?.toString()) }
        val query = ResourceAvailabilityGroupQuery.builder()
            .location_id(locationId.toString())
            .resource_ids(ids)
            .start_timestamp(start)
            .end_timestamp(dayStart + 24 * 3600)
            .build()
        // force uses NETWORK_ONLY, bypassing Apollo's cache. Otherwise CACHE_FIRST answers an
        // identical query from the cache when it can.
        val call = component.apolloClient.query(query)
            .responseFetcher(if (force) ApolloResponseFetchers.NETWORK_ONLY else ApolloResponseFetchers.CACHE_FIRST)
        Rx2Apollo.from(call)
            .map<List<ResourceAvailability>> { response ->
                val resources = APIRx.graphqlData(response).resources() ?: emptyList()
                // Without everySpace, the converter decides which resources are kept. With it,
                // each resource is converted alone and, when that yields nothing, rebuilt from its
                // resource fragment, so there is one entry per returned resource.
                if (!everySpace) ResourceAvailability.convertResourceAvailabilityQueryList(app, resources)
                else resources.map { ResourceAvailability.convertResourceAvailabilityQueryList(app, listOf(it)).firstOrNull()
                    ?: ResourceAvailability.convertResourceToAvailability(app, it.resource().fragments().resourceFragment()) }
            }
            .toFlowable(BackpressureStrategy.LATEST)
    }

    // GET workspaces/availability/meeting/ {workspace_id, start, end} (the venue day of start)
    //   → response {"booked":[{"start","end"}],"buffer":[…],"service_hours":[…]} (dates "yyyy-MM-dd HH:mm:ss", AppComponent.gson's Times format)
    fun getBookingsForWorkspace(workspaceId: Int, startTimeInSeconds: Int, timeZone: TimeZone): Flowable<List<SchedulerItemInfo>> {
        // Midnight is taken in the passed timeZone, not the venue's, and the same zone later turns
        // the reply's times into minutes of the day.
        val day = Calendar.getInstance(timeZone)
        day.timeInMillis = startTimeInSeconds * 1000L
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0)
        val dayStart = (day.timeInMillis / 1000).toInt()
        // Asks for exactly 24 hours starting at that midnight.
        return APIBookingService.workspaceSchedule(app, mapOf("workspace_id" to workspaceId, "start" to dayStart, "end" to dayStart + 24 * 3600))
            .map { body ->
                val response = body.getJSONObject("response")
                // TypeToken keeps the generic element type that Gson needs to build Times objects
                // rather than maps.
                val type = object : TypeToken<ArrayList<ResourceAvailability.Times>>() {}.type
                fun times(key: String): ArrayList<ResourceAvailability.Times> =
                    component.gson.fromJson(response.optJSONArray(key)?.toString() ?: "[]", type)
                // With an empty service_hours list, BookingScheduler adds no CLOSED blocks, so the
                // whole day looks open apart from booked and buffer times.
                BookingScheduler.createSchedulerItemsFromAvailability(app, timeZone, times("booked"), times("buffer"), times("service_hours"))
            }.toFlowable()
    }
}
