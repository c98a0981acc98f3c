/*
 * Tests the request layer and repositories against the BackendTest server. It covers how
 * APIService turns HTTP outcomes into apiResponse or apiError, how GET parameters are encoded,
 * what a venue load writes to Features, FeaturesVersion and APIVenueService, and a booking round
 * trip. call() and await() turn the callback and Rx APIs into blocking calls with a bounded wait.
 * Some checks read private APIService fields by reflection.
 */
package prilatia.net.optixapp.data

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.Features
import prilatia.net.optixapp.FeaturesVersion
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.app
import prilatia.net.optixapp.component
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.api.APIResponse
import prilatia.net.optixapp.api.APIService
import prilatia.net.optixapp.api.APIService.HttpMethod
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.BookingPlanner.TimeSpec
import prilatia.net.optixapp.dataModels.Resource

@RunWith(RobolectricTestRunner::class)
class DataTest : BackendTest() {

    @Before
    fun signIn() = signInAs(1)

    /** One APIService request: [200, body] for apiResponse, [code, message, detail] for apiError. */
    private fun call(path: String, params: Map<String, Any>? = null, caller: Context? = null): List<Any?> {
        // Set by whichever callback runs; waitUntil polls until one of them has set it.
        var result: List<Any?>? = null
        // The params are copied into a HashMap for requestJson; null passes as no params.
        APIService.getInstance(app).requestJson(HttpMethod.GET, path, params?.let { HashMap(it) }, object : APIResponse {
            override fun apiResponse(response: JSONObject, key: String?) { result = listOf(200, response) }
            override fun apiError(code: Int, message: String?, detail: String?, key: String?) { result = listOf(code, message, detail) }
        }, caller)
        waitUntil(50) { result != null }
        return result!!
    }

    /**
     * Takes the first item or error of the Flowable and blocks on it through the package-level
     * await.
     */
    private fun <T> await(flow: io.reactivex.Flowable<T>): T = prilatia.net.optixapp.await(flow.firstOrError(), 50)

    @Test
    fun statusDecidesBetweenResponseAndError() {
        // The handler's JSON comes back wrapped under "response", which the assertion below reads.
        server.on("GET data/ok/") { JSONObject().put("n", 1) }
        val ok = call("data/ok/", caller = app)
        assertEquals(200, ok[0])
        assertEquals(1, (ok[1] as JSONObject).getJSONObject("response").getInt("n"))

        // Each request has its own retry policy object, and a finished request leaves its caller's registry.
        val queue = APIService::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }.get(APIService.getInstance(app)) as RequestQueue
        val policies = ArrayList<RetryPolicy>()
        // Records the retry policy of each queued request to data/ok/; the two calls below should
        // add two distinct objects.
        queue.addRequestEventListener { request, event -> if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.url.contains("data/ok/")) policies.add(request.retryPolicy) }
        call("data/ok/", caller = app)
        call("data/ok/", caller = app)
        assertEquals(2, policies.size)
        assertNotSame(policies[0], policies[1])
        val field = APIService::class.java.getDeclaredField("requestsByContext").apply { isAccessible = true }
        // requestsByContext is static (read with a null receiver) and maps each caller to a map of
        // requests; no entry may still hold a data/ok/ request.
        assertTrue((field.get(null) as Map<*, *>).values.none { (it as Map<*, *>).values.any { r -> (r as Request<*>).url.contains("data/ok/") } })

        // No token is valid any more (APIService reads the token through the Context it was first given).
        server.state.put("tokens", JSONObject())
        // A 401 carries the same text as both message and detail.
        assertEquals(listOf(401, "Invalid access token", "Invalid access token"), call("members/get/1/"))

        // A plain JDK server on port 0, which takes any free port, answering every path with the
        // same 200 body. APIService reports that reply as -1 "Invalid response".
        val raw = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        raw.createContext("/") { ex ->
            val body = """{"response":{"ok":true}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        raw.start()
        // The optix.server system property sends the following calls to this server instead of the
        // backend.
        System.setProperty("optix.server", "http://127.0.0.1:${raw.address.port}")
        assertEquals(listOf(-1, "Unexpected Error", "Invalid response"), call("data/ok/"))
        raw.stop(0)
        // Once the server is stopped nothing listens on that port, the connection fails, and the
        // code is -100.
        assertEquals(-100, call("data/ok/")[0])
    }

    @Test
    fun getParamsArriveAsTheQueryString() {
        // Echoes the received parameters back as the response body.
        server.on("GET data/echo/") { r -> r.params }
        // The "q" value has a space, & and = to show that values are escaped. The list arrives as
        // numbered keys ids[1] and ids[2], starting from 1.
        val body = call("data/echo/", mapOf("venue_id" to 18737, "q" to "a b&c=d", "ids" to arrayListOf("4", "9")))
        val echo = (body[1] as JSONObject).getJSONObject("response")
        assertEquals("18737", echo.getString("venue_id"))
        assertEquals("a b&c=d", echo.getString("q"))
        assertEquals("4", echo.getString("ids[1]"))
        assertEquals("9", echo.getString("ids[2]"))
        // The logged entry is the method and the path under /api.
        assertTrue(server.received.contains("GET /api/data/echo/"))
    }

    /**
     * Forces a full venue reload (true) and blocks until its first emission.
     */
    private fun loadVenue() = await(component.venueRepository.getFullVenueInfo(true))

    @Test
    fun venueLoadWritesFeaturesAndTheVenue() {
        val membership = server.state.getJSONArray("venues").getJSONObject(0).getJSONObject("membership")
        // Turns beacons on and products off in the seeded membership and sets resource_version to
        // "7"; the asserts below read these values back. TEAMS is not touched here, so it comes
        // from the seed.
        membership.put("enable_beacons", 1).put("enable_products", 0).put("resource_version", "7")
        loadVenue()
        assertTrue(Features.with(app).hasFeature(Features.BEACONS))
        assertFalse(Features.with(app).hasFeature(Features.PRODUCTS))
        assertTrue(Features.with(app).hasFeature(Features.TEAMS))
        assertEquals("7", FeaturesVersion.with(app).getFeatureVersion(FeaturesVersion.RESOURCE_VERSION))
        assertEquals("Hopewell Works", APIVenueService.venue.name)
        assertTrue(APIVenueService.venueLocations.map { it.name }.containsAll(listOf("Shoreditch", "Clerkenwell")))
        // Resources from both locations are loaded.
        assertTrue(APIVenueService.resources.map { it.wsId }.containsAll(listOf(11, 12, 21, 22)))
    }

    @Test
    fun aBookingMadeIsListed() {
        loadVenue()
        val zone = ZoneId.of("Europe/London")
        // Tomorrow at 10:00 London time, as epoch seconds in an Int.
        val start = LocalDate.now(zone).plusDays(1).atTime(10, 0).atZone(zone).toEpochSecond().toInt()
        val repo = component.bookingsRepository
        val spec = repo.planner.newRoomSpec(start)
        // Availability for location 101, picking the first resource whose workspace is 21 or 22.
        val desk = await(repo.getResourceAvailability(101, spec, true)).first { it.workspaceId in listOf(21, 22) }
        repo.planner.getSpec(spec).selectedResource = desk
        // A two-hour duration (7200 s), so the booking must end at start + 7200.
        repo.planner.editor(spec).edit { it.time = TimeSpec.Duration(start, 7200) }
        val made = await(repo.createBooking(spec))
        assertEquals(start, made.checkinTime)
        assertEquals(start + 7200, made.checkoutTime)

        val listed = await(repo.getBookings(Resource.BOOKING_TYPE_DESK))
        // Listing desk bookings returns exactly the new booking.
        assertEquals(listOf(made.bookingId), listed.map { it.bookingId })
        assertEquals(desk.workspaceId, listed[0].wsId)
    }
}
