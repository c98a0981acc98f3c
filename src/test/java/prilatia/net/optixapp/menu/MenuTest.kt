/*
 * Drives the home screen's menu tab under Robolectric against the backend that BackendTest
 * provides, checking which rows a venue's feature settings produce and what tapping a row starts.
 * Each test first stores the venue's features, settings and specialities through venue(), then
 * calls openMenu(), which builds HomeActivity, selects the menu tab and waits for the
 * server-driven rebuild. rows() and tap() both read rows by binding them through the real
 * RecyclerView adapter, so a row is matched by the text a member sees, with any visible badge
 * appended in parentheses. The last two tests leave the menu and check the plans and team profile
 * screens.
 */
package prilatia.net.optixapp.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.Features
import prilatia.net.optixapp.FeaturesVersion
import prilatia.net.optixapp.R
import prilatia.net.optixapp.Specialities
import prilatia.net.optixapp.VenueSettings
import prilatia.net.optixapp.app
import prilatia.net.optixapp.bindRow
import prilatia.net.optixapp.bindRows
import prilatia.net.optixapp.component
import prilatia.net.optixapp.find
import prilatia.net.optixapp.idle
import prilatia.net.optixapp.launch
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.bookings.ui.SpacesListActivity
import prilatia.net.optixapp.connect.chat.ChatActivity
import prilatia.net.optixapp.dataModels.MemberPlan
import prilatia.net.optixapp.dataModels.Resource
import prilatia.net.optixapp.dataModels.UserDetail
import prilatia.net.optixapp.dataModels.Venue
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.plans.ui.PlansActivity
import prilatia.net.optixapp.teams.ui.TeamProfileActivity
import prilatia.net.optixapp.venue.Membership
import prilatia.net.optixapp.venue.venueLocation.VenueLocation

@RunWith(RobolectricTestRunner::class)
class MenuTest : BackendTest() {

    /**
     * Set only by openMenu(); a test that touches controller or home without calling openMenu()
     * first fails on the uninitialised lateinit.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity

    @Before
    fun signIn() {
        // The location's host, user 9, becomes the chat partner in the contact-host test, which
        // later swaps in a location without a host to reach the toast branch.
        signInAs(1, venueId = 1)
        APIVenueService.venue = Venue(venueId = 1, name = "Venue")
        APIVenueService.venueLocations = arrayListOf(VenueLocation(locationId = 1, host = UserDetail(9, "Hal Host", "")))
    }

    /**
     * Stores everything the menu reads, so it must run before openMenu() or before a resume that
     * rebuilds. In these tests version "1" gives separate room and desk rows and "2" one My
     * bookings row. payments sets payment_method.card, and disabled adds the speciality that hides
     * payment rows even when payments is true.
     */
    private fun venue(version: String, payments: Boolean, disabled: Boolean, setup: Membership.() -> Unit) {
        // setup() runs after resourceVersion is assigned, so a setup block that sets
        // resourceVersion again overrides the version argument.
        val membership = Membership().apply { resourceVersion = version; setup() }
        Features.with(app).writeFeatures(membership)
        FeaturesVersion.with(app).writeFeaturesVersion(membership)
        VenueSettings.with(app).writeVenueSettings(JSONObject().put("payment_method.card", payments))
        Specialities.with(app).writeSpecialities(JSONArray().apply { if (disabled) put("speciality.payment_methods_disabled") })
    }

    private fun openMenu() {
        // setup() takes the activity through create, start and resume, so the fragments exist once
        // it returns.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        // Selecting the fourth bottom navigation item shows the menu; idle() lets the fragment
        // transaction and first bind run before rows are read.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_icon_4
        idle()
        // The venue's canvas and extension from the server arrive as a rebuild.
        waitUntil { rows().containsAll(listOf("House rules", "Community wiki")) }
    }

    /**
     * A getter, so each read looks the list up again in whatever activity home currently holds.
     */
    private val list get() = home.findViewById<RecyclerView>(R.id.navList)

    /** Binds each row through the real adapter: an entry's title plus its badge, the header's name. */
    private fun rows(): List<String> = bindRows(list).map { view ->
        view.findViewById<TextView>(R.id.drawerItemTitle)?.let { it.text.toString() + badge(view) }
            ?: view.findViewById<TextView>(R.id.drawerHeaderName)?.text?.toString()
            ?: (view as TextView).text.toString()
    }

    /**
     * Adds "(text)" only when the badge view is visible, so a count of 1 reads "Invoices(1)" and
     * the flag reads "(!)". It expects a badge view in every entry row, since the lookup result is
     * used without a null check.
     */
    private fun badge(view: android.view.View) = view.findViewById<TextView>(R.id.drawerItemBadge)
        .let { if (it.visibility == android.view.View.VISIBLE) "(" + it.text + ")" else "" }

    /**
     * Matches the exact title or the title followed by a badge, so "Invoices" still finds
     * "Invoices(1)". The row is bound afresh before the click, and idle() runs the work the click
     * posts.
     */
    private fun tap(title: String) {
        val index = rows().indexOfFirst { it == title || it.startsWith("$title(") }
        assertTrue("no row $title in ${rows()}", index >= 0)
        bindRow(list, index).performClick()
        idle()
    }

    /**
     * Assertions compare against the app's own string resources, the same text the adapter binds.
     */
    private fun s(id: Int) = app.getString(id)

    @Test
    fun version1ShowsRoomAndDeskRowsAndTheServersLinks() {
        venue("1", payments = true, disabled = false) { roomReservations = 1; deskReservations = 1 }
        openMenu()
        val rows = rows()
        assertTrue(rows.containsAll(listOf(s(R.string.drawer_item_book_a_room), s(R.string.drawer_item_book_a_desk),
            s(R.string.drawer_item_my_room_bookings), s(R.string.drawer_item_my_desk_bookings), s(R.string.drawer_item_payment_methods))))
        // Version 1 splits bookings into room and desk rows, so the combined row must be absent.
        assertFalse(rows.contains(s(R.string.drawer_item_my_bookings)))
    }

    @Test
    fun version2ShowsMyBookingsAndHidesDisabledPayments() {
        // disabled = true hides payment methods and invoices even though payments is true.
        venue("2", payments = true, disabled = true) { enableBookings = 1 }
        openMenu()
        val rows = rows()
        assertTrue(rows.contains(s(R.string.drawer_item_my_bookings)))
        assertFalse(rows.contains(s(R.string.drawer_item_book_a_room)))
        assertFalse(rows.contains(s(R.string.drawer_item_payment_methods)))
        assertFalse(rows.contains(s(R.string.drawer_item_invoices)))
    }

    @Test
    fun headerSwapsListsBothWaysAlsoAfterARebuild() {
        // An empty version, with no bookings or payment features, leaves the header and fixed rows
        // to work with.
        venue("", payments = false, disabled = false) {}
        openMenu()
        // The header row binds the member's name; each tap swaps between the list that holds
        // logout and the one that holds terms of service.
        tap("Ada")
        assertTrue(rows().contains(s(R.string.drawer_item_logout)))
        tap("Ada")
        assertTrue(rows().contains(s(R.string.drawer_item_terms_of_service)))
        // The third tap leaves the logout list showing; the direct rebuild must not stop the
        // header from swapping, and the fourth tap must end on the list with logout.
        tap("Ada")
        (home.supportFragmentManager.findFragmentById(R.id.homeFragmentContainer) as MenuFragment).buildNavigationMenu()
        tap("Ada")
        assertTrue(rows().contains(s(R.string.drawer_item_logout)))
    }

    @Test
    fun deskAndRoomRowsOpenTheSpacesListWithASpec() {
        venue("1", payments = false, disabled = false) { roomReservations = 1; deskReservations = 1 }
        openMenu()
        // The intent carries only a spec id, so the test resolves it through the same planner to
        // check the booking type. nextStartedActivity removes the intent it returns, so each pass
        // of the loop sees only its own tap's intent.
        val planner = component.bookingsRepository.planner
        for ((title, type) in listOf(R.string.drawer_item_book_a_desk to Resource.BOOKING_TYPE_DESK,
                R.string.drawer_item_book_a_room to Resource.BOOKING_TYPE_ROOM)) {
            tap(s(title))
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(SpacesListActivity::class.java.name, intent.component!!.className)
            assertEquals(type, planner.getSpec(intent.getIntExtra(SpacesListActivity.EXTRA_SPEC_ID, -1)).bookingType)
        }
    }

    @Test
    fun contactHostOpensTheHostsChatOrToastsWithoutHost() {
        venue("", payments = false, disabled = false) {}
        openMenu()
        tap(s(R.string.drawer_item_contact_host))
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // User 9 is the host set in signIn(), passed to the chat under this extra key.
        assertEquals(9, intent.getIntExtra("extra:member_user_id", -1))
        // With no host on the location, a tap must start nothing and toast; the earlier chat
        // intent was already taken, so null here means the second tap started nothing.
        APIVenueService.venueLocations = arrayListOf(VenueLocation(locationId = 1))
        tap(s(R.string.drawer_item_contact_host))
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("host"))
    }

    @Test
    fun logoutEndsSignedOut() {
        venue("", payments = false, disabled = false) {}
        openMenu()
        // Logout sits in the list the header swaps in, so the header is tapped first.
        tap("Ada")
        tap(s(R.string.drawer_item_logout))
        // Sign-out completes asynchronously; the token is cleared first, then the polling waits
        // for MainActivity to be started.
        waitUntil { APIAuthService.getAccessToken(app).isNullOrEmpty() }
        waitUntil { shadowOf(home).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun badgesComeFromTheServer() {
        // The seed holds one unread message for Ada and one pending plan at venue 1; add an overdue
        // invoice and an unverified card there.
        server.state.getJSONArray("invoices").getJSONObject(1).put("venue_id", 1)
        server.state.getJSONArray("cards").getJSONObject(0).put("venue_id", 1).put("verified", false)
        // enablePlans = 1 is needed for the plans row, and payments = true for the invoices and
        // payment method rows to exist at all.
        venue("", payments = true, disabled = false) { enablePlans = 1 }
        openMenu()
        // Each badge comes from its own server reply, so the check polls until all four have been
        // bound.
        waitUntil { rows().containsAll(listOf(s(R.string.drawer_item_contact_host) + "(1)", s(R.string.drawer_item_invoices) + "(1)",
            s(R.string.drawer_item_plans) + "(1)", s(R.string.drawer_item_payment_methods) + "(!)")) }
    }

    @Test
    fun aVenueSwitchRebuildsTheMenuOnResume() {
        venue("", payments = false, disabled = false) {}
        openMenu()
        // New features are stored after the menu was built, then the venue id changes; the pause
        // and resume alone must rebuild the menu from the stored features for Book a room to
        // appear.
        venue("1", payments = false, disabled = false) { roomReservations = 1 }
        component.venueRepository.setVenueId(18737)
        controller.pause().resume()
        idle()
        assertTrue(rows().contains(s(R.string.drawer_item_book_a_room)))
    }

    @Test
    fun thePlansScreenListsTheWaitingPlanAndATapStartsItsOnboarding() {
        // Venue 18737 is the one whose seed holds the plans this screen lists.
        component.venueRepository.setVenueId(18737)
        val plans = launch<PlansActivity>(PlansActivity.getStartingIntent(app))
        val list = plans.findViewById<ListView>(R.id.listView)
        // Two entries are expected; position 1 is the plan waiting for the member.
        waitUntil { list.adapter?.count == 2 }
        assertEquals("Full-time desk (waiting for you)", list.adapter.getItem(1))
        // Position and id are both 1; the onboarding intent must carry that plan as a parcelable
        // with id 42.
        list.performItemClick(null, 1, 1)
        val plan = shadowOf(plans).nextStartedActivity.getParcelableExtra<MemberPlan>(OnboardingContainerActivity.EXTRA_MEMBER_PLAN)!!
        assertEquals(42, plan.id)
    }

    @Test
    fun aMemberChangesTheLogoOfATeamThatNamesNoAdmin() {
        // Empty admin_ids: with no admin named, the change-logo button must still become visible
        // to the member.
        server.find("organizations", "organization_id", 5).put("admin_ids", JSONArray())
        val page = launch<TeamProfileActivity>(TeamProfileActivity.getStartingIntent(app, 5))
        val change = page.findViewById<Button>(R.id.changeLogoButton)
        waitUntil { change.visibility == View.VISIBLE }
        change.performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.intent.action to pick.intent.type)
        // The assertion below compares the uploaded data with these exact bytes, so the page must
        // send the picked file's content unchanged.
        val image = byteArrayOf(-1, -40, -1, 13, 10, 45, 45, 0, 65, 13, 10)
        val picked = Uri.parse("content://media/external/images/1")
        // Registers the bytes under the content URI so the page's contentResolver read returns
        // them as the picked file.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(image))
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The page loads the logo the server now names.
        waitUntil(50) { server.received.contains("GET /files/org-5-1-file_avatar.jpg") }
        // The first upload the server stored holds its content Base64-encoded under "data".
        val upload = server.state.getJSONArray("uploads").getJSONObject(0)
        assertArrayEquals(image, java.util.Base64.getDecoder().decode(upload.getString("data")))
    }
}
