/*
 * Drives sign-in, onboarding and venue selection through their activities against the BackendTest
 * server. It covers the sign-in page flow from MainActivity to Home, the venue choice in a
 * container app, nearby venue search with a location permission, the payment step of plan
 * onboarding, the workspace picker, and switching venues from the account menu. Each test follows
 * the chain of started intents, launching the next activity from the intent the previous one
 * started. postMessage passes a page reply to a WebView.
 */
package prilatia.net.optixapp.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.Menu
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.bindRow
import prilatia.net.optixapp.bindRows
import prilatia.net.optixapp.component
import prilatia.net.optixapp.find
import prilatia.net.optixapp.firstOf
import prilatia.net.optixapp.idle
import prilatia.net.optixapp.launch
import prilatia.net.optixapp.postMessage
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.onboarding.OnboardingContainerActivity
import prilatia.net.optixapp.onboarding.fragments.PlanDetailOnboardingFragment
import prilatia.net.optixapp.plans.ui.PlansActivity
import prilatia.net.optixapp.venue.feedback.WorkspaceSelectorActivity
import prilatia.net.optixapp.venue.venueLocation.VenueLocationSelectionActivity

@RunWith(RobolectricTestRunner::class)
class LoginTest : BackendTest() {

    /**
     * A getter, so component.venueRepository is fetched on each access.
     */
    private val venues get() = component.venueRepository

    /**
     * Sets the venue id, subscribes to a full reload without blocking, and polls the static
     * APIVenueService.venue until it holds that id.
     */
    private fun loadVenue(id: Int) {
        venues.setVenueId(id)
        venues.getFullVenueInfo(true).subscribe()
        waitUntil { APIVenueService.venue?.venueId == id }
    }

    /** Signed out, the start opens the sign-in screen; the provider's page answers with `reply`. */
    private fun signInWithPageReply(reply: String): LoginActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The intent that MainActivity started for a signed-out user.
        val login = launch<LoginActivity>(shadowOf(main).nextStartedActivity)
        login.findViewById<Button>(R.id.linkedInButton).performClick()
        val pageIntent = shadowOf(login).nextStartedActivity
        val page = launch<OAuthLoginWebviewActivity>(pageIntent)
        // firstOf finds the first WebView under the page's decor view, and the reply is posted to
        // it.
        postMessage(firstOf<WebView>(page.window.decorView)!!, reply)
        // The page finishes itself once it has handled the reply.
        waitUntil { page.isFinishing }
        // Robolectric does not deliver activity results by itself, so the page's result code and
        // intent are handed to the sign-in screen here.
        shadowOf(login).receiveResult(pageIntent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        return login
    }

    @Test
    fun signInThroughThePageOpensHome() {
        val login = signInWithPageReply("""{"user":{"user_id":"li-1","email":"ada@example.com","name":"Ada","surname":"Lovelace"}}""")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(APIAuthService.getAccessToken(app).startsWith("token-1-"))
    }

    @Test
    fun inAContainerAppSignInOpensTheVenueChoiceWhoseBackOffersLogout() {
        // Marking venue 18737 as a container sends sign-in to VenueSelectorOnboardingActivity
        // instead of Home.
        server.find("venues", "venue_id", 18737).put("is_container", true)
        val login = signInWithPageReply("""{"user":{"user_id":"li-1","email":"ada@example.com","name":"Ada"}}""")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val selector = launch<VenueSelectorOnboardingActivity>(shadowOf(login).nextStartedActivity)
        // Back does not finish the selector; it shows a dialog instead.
        selector.onBackPressed()
        assertFalse(selector.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun malformedPageReplyStaysSignedOut() {
        // A truncated JSON reply: no activity starts, no token is stored, and no social sign-in
        // request reaches the server.
        val login = signInWithPageReply("""{"member":""")
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertTrue(APIAuthService.getAccessToken(app).isNullOrEmpty())
        assertTrue(server.received.none { it.contains("auth/mobile/social") })
    }

    @Test
    fun searchNearbyAsksForPermissionThenListsTheNearbyVenue() {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Granting an unrelated permission leaves ACCESS_FINE_LOCATION ungranted, so the search
        // button must ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val selector = Robolectric.buildActivity(VenueSelectorOnboardingActivity::class.java).setup().get()
        selector.findViewById<Button>(R.id.searchVenue).performClick()
        val asked = shadowOf(selector).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // Takes the permission prompt's intent, so that the next started activity is the results
        // screen.
        shadowOf(selector).nextStartedActivity // the system's permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The grant result is delivered by hand, as the shadow does not deliver it.
        selector.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.52; longitude = -0.08; time = System.currentTimeMillis() }
        // The fix is posted again on every poll, so it arrives whenever the location listener is
        // in place; polling stops once the results screen is started.
        waitUntil {
            shadowOf(manager).simulateLocation(fix)
            shadowOf(selector).peekNextStartedActivity() != null
        }
        val results = launch<VenueSearchResultsActivity>(shadowOf(selector).nextStartedActivity)
        val list = results.findViewById<ListView>(R.id.venueListView)
        waitUntil { list.adapter != null }
        // Only "Hopewell Works" is listed near this position.
        assertEquals(listOf("Hopewell Works"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
    }

    @Test
    fun cardStepMovesOnWhenThePageSucceeds() {
        signInAs(1, venueId = null)
        loadVenue(18737)
        val plans = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
        val list = plans.findViewById<ListView>(R.id.listView)
        // Two plans are expected; the first one is tapped.
        waitUntil { list.adapter?.count == 2 }
        list.performItemClick(null, 0, 0)
        val activity = launch<OnboardingContainerActivity>(shadowOf(plans).nextStartedActivity)
        idle()
        val page = firstOf<WebView>(activity.window.decorView)!!
        // The shadow WebView loads nothing, so the page-finished callback is called by hand; after
        // it the primary button reads "Next".
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
        val next = activity.findViewById<Button>(R.id.doneButtonPrimary)
        assertEquals("Next", next.text.toString())
        next.performClick()
        // Next calls the page's submitPaymentForm('member'). The success reply posted next moves
        // the flow to PlanDetailOnboardingFragment, which shows location and host.
        assertEquals("submitPaymentForm('member')", shadowOf(page).lastEvaluatedJavascript)
        postMessage(page, """{"success":true}""")
        idle()
        val step = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PlanDetailOnboardingFragment
        waitUntil { step.view!!.findViewById<TextView>(R.id.hostTextView).text.toString() == "Shoreditch · Grace Hopper" }
    }

    /**
     * Starts the picker from a bare Activity, with the default selection and the other arguments
     * as shown, and launches the intent it started.
     */
    private fun openPicker(): WorkspaceSelectorActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WorkspaceSelectorActivity.start(host, -1, WorkspaceSelectorActivity.DEFAULT_SELECTED_WORKSPACE, null, false)
        return launch(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun workspacePickerReturnsTheTappedWorkspace() {
        signInAs(1, venueId = null)
        loadVenue(18737)
        val picker = openPicker()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter?.itemCount == 3 }
        // Measure and layout create the view holders that findViewHolderForAdapterPosition needs.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Position 2 is "Hot Desk A", workspace 21, which the picker returns with RESULT_OK.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(21, WorkspaceSelectorActivity.getSelectedWorkspaceId(shadowOf(picker).resultIntent))
        assertEquals("Hot Desk A", shadowOf(picker).resultIntent.getStringExtra("name"))
    }

    @Test
    fun workspacePickerWarnsForAVenueWithoutWorkspaces() {
        server.state.getJSONArray("resources").remove(4) // 31, the only workspace of venue 18738
        signInAs(1, venueId = null)
        loadVenue(18738)
        val picker = openPicker()
        assertEquals(app.getString(R.string.warning_message_no_spaces), picker.findViewById<TextView>(R.id.warningMessageText).text.toString())
    }

    /** In a container app, picks Bristol's location from the list; `leave` first takes Ada out of that venue at the
     * server, and the screen then stays with an error. The new home's account menu still offers the switch. */
    private fun switchToBristol(leave: Boolean): List<Int> {
        server.find("venues", "venue_id", 18737).put("is_container", true)
        signInAs(1, venueId = null)
        loadVenue(18737)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The menu item with id Menu.FIRST starts VenueLocationSelectionActivity.
        shadowOf(home).clickMenuItem(Menu.FIRST)
        val screen = launch<VenueLocationSelectionActivity>(shadowOf(home).nextStartedActivity)
        val list = screen.findViewById<ListView>(R.id.locationListView)
        // All three locations are listed before the tap.
        waitUntil { (list.adapter?.count ?: 0) == 3 }
        // Removes the second venue id from Ada's membership at the server just before the switch
        // is tried.
        if (leave) server.find("members", "user_id", 1).getJSONArray("venue_ids").remove(1)
        list.performItemClick(null, (0 until 3).first { list.adapter.getItem(it) == "Hopewell Bristol · Harbourside" }, 0)
        // Waits for either outcome: a started activity on success, or a toast on failure.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
        if (leave) {
            assertEquals("Unable to switch venue. You are not a member of this venue.", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(screen).nextStartedActivity)
        } else assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val menu = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        menu.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_icon_4
        idle()
        val rows = menu.findViewById<RecyclerView>(R.id.navList)
        // Opening the first row of the account menu must list the switch-venue item in both cases.
        bindRow(rows, 0).performClick()
        assertTrue(bindRows(rows).any { it.findViewById<TextView>(R.id.drawerItemTitle)?.text == app.getString(R.string.drawer_item_switch_venue) })
        // Returns the repository's venue id, the in-memory venue id, the selected location id and
        // the member id.
        return listOf(venues.getVenueId(), APIVenueService.venue!!.venueId, venues.getSelectedLocationId().blockingFirst(), APIAuthService.getMemberId(app))
    }

    @Test
    fun switchingToAVenueOfTheMemberSelectsIt() = assertEquals(listOf(18738, 18738, 201, 1), switchToBristol(false))

    @Test
    fun switchingToAnotherVenueRestoresTheOldOne() = assertEquals(listOf(18737, 18737, 101, 1), switchToBristol(true))
}
