/*
 * Checks where the app goes at launch. MainActivity sends a signed-out user to LoginActivity and a
 * signed-in one to HomeActivity, and HomeActivity keeps asking for terms until the server has
 * them. The class does not extend BackendTest; the two tests that need a backend start one with
 * Backend.start() and stop it as their last step.
 */
package prilatia.net.optixapp.core

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.component
import prilatia.net.optixapp.idle
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.activities.MainActivity
import prilatia.net.optixapp.api.APIAuthService
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.dataModels.Venue
import prilatia.net.optixapp.login.LoginActivity
import prilatia.net.optixapp.menu.MenuFragment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun signedOutOpensTheSignInScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no stored sign-in, MainActivity starts LoginActivity and finishes itself.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun signedInOpensHomeWithTheMenuTab() {
        // Started for this test only and stopped at its end.
        val server = Backend.start()
        signInAs(1, venueId = null)
        // A push for another venue replaces the venue held in memory.
        APIVenueService.venue = Venue(venueId = 18737, name = "Hopewell Works")
        // The extra names venue 18738. After launch, the repository holds 18738 and
        // APIVenueService.venue is replaced by the venue loaded for it, "Hopewell Bristol",
        // instead of the 18737 venue set above.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent()
            .putExtra("network_switching_venue_id", 18738)).setup().get()
        // Home is started only after that venue load finishes. peek does not take the intent, so
        // the next line can still read it.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertEquals(18738, component.venueRepository.getVenueId())
        assertEquals("Hopewell Bristol", APIVenueService.venue!!.name)

        // Building Home from the started intent keeps the extras that MainActivity put on it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        // navigation_icon_4 is the menu tab. After idle() the container holds MenuFragment and the
        // toolbar shows the menu title.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_icon_4
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.homeFragmentContainer) is MenuFragment)
        assertEquals(app.getString(R.string.main_navigation_item_menu_title),
            home.findViewById<Toolbar>(R.id.toolbar).title.toString())
        server.stop()
    }

    @Test
    fun aMemberWhoHasNotAcceptedTheTermsIsAskedUntilTheServerHasIt() {
        val server = Backend.start()
        // Stores the token and a user whose agreedTos is false, so Home opens the terms dialog as
        // it is created.
        APIAuthService.saveAuthentication(app, "token-1", User(userId = 1, firstname = "Ada", agreedTos = false), 1)
        APIVenueService.venue = Venue(venueId = 18737, name = "Hopewell Works")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        fun termsDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        // single() requires that exactly one AlertDialog is shown.
        val dialog = termsDialogs().single()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The stored user changes only after the server accepts the answer; the server's member
        // record is then checked as well.
        waitUntil { APIAuthService.getAuthenticatedUser(app)!!.agreedTos }
        assertTrue(server.memberForToken("token-1").getBoolean("agreed_tos"))
        // A second Home, created now that the stored user agrees, adds no dialog: the shown list
        // still holds only the first one.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertEquals(listOf(dialog), termsDialogs())
        home.finish()
        server.stop()
    }
}
