/*
 * Exercises GraphQL-backed reads against the BackendTest server: room availability around a seeded
 * booking, a member profile with teams through UserProfileViewViewModel, an error reply raised as
 * ApiRequestException, and a resource type without its optional lists. Tests change server.state
 * before the query runs, so the reply reflects the change.
 */
package prilatia.net.optixapp.graphql

import android.content.Intent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.GetUserProfileQuery
import prilatia.net.optixapp.app
import prilatia.net.optixapp.await
import prilatia.net.optixapp.component
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.bookings.model.ResourceAvailability
import prilatia.net.optixapp.connect.UserProfileViewLifeCycle
import prilatia.net.optixapp.connect.UserProfileViewViewModel
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.teams.model.Organization
import prilatia.net.optixapp.utilities.AppUtil

@RunWith(RobolectricTestRunner::class)
class GraphqlTest : BackendTest() {

    @Before
    fun signIn() = signInAs(1)

    /**
     * A getter, so it reads the first seeded booking again on each access.
     */
    private val booking get() = server.state.getJSONArray("bookings").getJSONObject(0)

    /** The Board Room (seeded booking by Grace tomorrow 10:00-11:00, 15 min buffers) over that day, at location 101. */
    private fun boardRoom(): ResourceAvailability {
        // Builds the spec from the booking's check-in time, so the day queried is the booking's
        // day.
        val spec = component.bookingsRepository.planner.newRoomSpec(booking.getInt("checkin"))
        // single() requires exactly one resource with id 11 in the reply.
        return await(component.bookingsRepository.getResourceAvailability(101, spec, true)).single { it.resourceId == 11 }
    }

    @Test
    fun availabilityLeavesTheBookingOut() {
        val start = booking.getLong("checkin")
        val end = booking.getLong("checkout")
        val room = boardRoom()
        assertEquals(listOf(start to end), room.booked.map { it.startTimeInSeconds to it.endTimeInSeconds })
        assertEquals("Grace Hopper", room.booked[0].ownerName)
        // 900 s is the 15-minute buffer. For a 10:00-11:00 booking, one free slot ends at 9:45 and
        // another starts at 11:15.
        assertTrue(room.allTimes.any { it.endTimeInSeconds == start - 900 })
        assertTrue(room.allTimes.any { it.startTimeInSeconds == end + 900 })
        // No free slot overlaps the buffered span from start - 900 to end + 900.
        assertTrue(room.allTimes.none { it.startTimeInSeconds < end + 900 && it.endTimeInSeconds > start - 900 })
        assertEquals(false, room.availableAllDay)
        assertEquals("Room guide", room.selectedType.app_links()!!.single().name())
    }

    @Test
    fun profileOfAMemberWithTwoTeams() {
        // Adds a team in venue 18738 with user 1 as a member. The shown teams then list the seeded
        // "Acme" followed by this one, although it is in another venue.
        server.state.getJSONArray("organizations").put(JSONObject().put("organization_id", 6).put("venue_id", 18738)
            .put("name", "Analytical Engines").put("member_ids", JSONArray().put(1)))
        var profile: GetUserProfileQuery.UserProfile? = null
        var shownTeams: List<Organization>? = null
        var failure: String? = null
        // The intent's User has only an id and a first name; bio, skills and properties must come
        // from the profile query.
        val viewModel = UserProfileViewViewModel(app, Intent().putExtra("User", User(userId = 1, firstname = "Ada")),
            component.userRepository, component.venueRepository)
        // The stub view records what it is given; both error callbacks set `failure`.
        viewModel.onViewAttached(object : UserProfileViewLifeCycle.View {
            override fun updateUserDetailListView(userProfile: GetUserProfileQuery.UserProfile?, teams: List<Organization>?) {
                profile = userProfile
                shownTeams = teams
            }
            override fun finishWithError(error: String) { failure = error }
            override fun showRefreshing(refreshing: Boolean, instant: Boolean) {}
            override fun showError(code: Int, message: String, detail: String) { failure = message }
        })
        viewModel.loadProfileInfo()
        // Waits for either outcome, so an error shows up through assertNull rather than as a
        // timeout.
        waitUntil { shownTeams != null || failure != null }
        assertNull(failure)
        assertEquals("Builds engines", profile!!.bio())
        assertEquals(listOf("Mathematics", "Engines"), profile!!.skills())
        assertEquals(listOf("she/her"), profile!!.properties().single { it.name() == "Pronouns" }.values())
        assertEquals(listOf("Acme", "Analytical Engines"), shownTeams!!.map { it.name })
    }

    @Test
    fun anErrorReplyReachesTheCallerAsAnError() {
        // Location 999 is not on the server, whose error reply arrives as an ApiRequestException
        // carrying the message "No such location".
        val spec = component.bookingsRepository.planner.newRoomSpec(AppUtil.getCurrentTimeInterval())
        val error = assertThrows(ApiRequestException::class.java) {
            await(component.bookingsRepository.getResourceAvailability(999, spec, true))
        }
        assertEquals("No such location", error.errorMessage)
    }

    @Test
    fun resourceTypeWithoutItsOptionalLists() {
        val type = server.state.getJSONArray("resource_types").getJSONObject(0)
        // Removes three optional fields from the first resource type; the parsed type then returns
        // null for each instead of failing.
        listOf("type_groups", "time_within_week_days", "app_links").forEach { type.remove(it) }
        val selected = boardRoom().selectedType
        assertEquals("Meeting room", selected.name())
        assertNull(selected.type_groups())
        assertNull(selected.time_within_week_days())
        assertNull(selected.app_links())
    }
}
