/*
 * Exercises the member-facing social screens (profile, chat, conversation list, feed, directory
 * and the NPS survey dialog) under Robolectric against the `server` that BackendTest provides.
 * Each test starts from the @Before sign-in, builds an activity, and uses waitUntil to poll until
 * the asynchronous load has drawn rows. It then asserts on the bound views, on the intents the
 * activity started, and on `server.state` or `server.received`. The private helpers turn
 * RecyclerViews into grids of strings and count requests by path, so the assertions compare plain
 * text and numbers rather than view objects.
 */
package prilatia.net.optixapp.connect

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.bindRow
import prilatia.net.optixapp.bindRows
import prilatia.net.optixapp.idle
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.connect.chat.ChatActivity
import prilatia.net.optixapp.connect.chat.ConversationsActivity
import prilatia.net.optixapp.dataModels.User
import prilatia.net.optixapp.dataModels.Venue
import prilatia.net.optixapp.teams.ui.TeamProfileActivity
import prilatia.net.optixapp.user.survey.NPSDialogFragment

@RunWith(RobolectricTestRunner::class)
class ConnectTest : BackendTest() {

    /**
     * Runs before each test: signs in as user 1 and puts venue 18737 into the static
     * APIVenueService.venue, so screens that read the current venue find one already set.
     */
    @Before
    fun signIn() {
        signInAs(1)
        APIVenueService.venue = Venue(venueId = 18737, name = "Hopewell Works")
    }

    /** Binds every row of a RecyclerView and reads the TextViews `ids` of each. */
    private fun rows(list: RecyclerView, vararg ids: Int): List<List<String>> =
        bindRows(list).map { row -> ids.map { row.findViewById<TextView>(it).text.toString() } }

    /**
     * Counts the received requests whose text contains `path`; this is a substring match, so a
     * longer path that contains it is counted too.
     */
    private fun sent(path: String) = server.received.count { it.contains(path) }

    /**
     * Signs in again as user 2 with no venue id, so the profile shown (Ada, user 1) belongs to
     * another member. The "User" parcel carries only the id and names, so every other value the
     * tests assert must come from the server.
     */
    private fun openProfileOfAda(): UserProfileViewActivity {
        signInAs(2, venueId = null)
        val intent = Intent(app, UserProfileViewActivity::class.java).putExtra("User", User(userId = 1, firstname = "Ada", lastname = "Lovelace"))
        return Robolectric.buildActivity(UserProfileViewActivity::class.java, intent).setup().get()
    }

    /**
     * Gives one [label, value] pair per option row, for example [team label, "Acme"].
     */
    private fun profileRows(activity: UserProfileViewActivity) =
        rows(activity.findViewById(R.id.options_recycler_view), R.id.optionLabelTextView, R.id.optionValueTextView)

    @Test
    fun profileListsTheQueryFieldsAndItsTeam() {
        val activity = openProfileOfAda()
        // The rows appear only after the profile query returns, so the test waits before reading
        // them.
        waitUntil { profileRows(activity).isNotEmpty() }
        val values = profileRows(activity).map { it[1] }
        assertTrue(values.toString(), values.containsAll(listOf("Builds engines", "London", "Acme", "Engineer", "+44 20 7946 0001")))
        assertTrue(profileRows(activity).contains(listOf(app.getString(R.string.user_profile_team_label), "Acme")))
        val list = activity.findViewById<RecyclerView>(R.id.options_recycler_view)
        // The team row is found by its label rather than by a fixed position, so a change in field
        // order does not move the click to the wrong row.
        val teamRow = profileRows(activity).indexOfFirst { it[0] == app.getString(R.string.user_profile_team_label) }
        bindRow(list, teamRow).performClick()
        // nextStartedActivity takes the intent that the row click started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TeamProfileActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun profileWithSeveralTeamsShowsMultiple() {
        // Adds a second organization (id 6) at the same venue with user 1 in member_ids. With two
        // teams, the team row shows the "multiple" string instead of a single team name.
        server.state.getJSONArray("organizations").put(JSONObject().put("organization_id", 6).put("venue_id", 18737)
            .put("name", "Orbit").put("logo", "").put("profile", "").put("member_ids", JSONArray().put(1)).put("admin_ids", JSONArray()))
        val activity = openProfileOfAda()
        waitUntil { profileRows(activity).isNotEmpty() }
        assertTrue(profileRows(activity).contains(listOf(app.getString(R.string.user_profile_team_label),
            app.getString(R.string.user_profile_team_value_multiple))))
    }

    /**
     * Starts ChatActivity for member 2, "Grace Hopper". contactHost selects the host-contact mode
     * that contactHostPutsTheGreetingFirst checks.
     */
    private fun openChat(contactHost: Boolean): ChatActivity =
        Robolectric.buildActivity(ChatActivity::class.java,
            ChatActivity.getStartingIntent(app, 2, "Grace Hopper", "", contactHost)).setup().get()

    /**
     * The message text of each bound row, in list order.
     */
    private fun messages(chat: ChatActivity) = rows(chat.findViewById(R.id.recyclerView), R.id.messageTextView).map { it[0] }

    @Test
    fun chatLoadsAndSendsAndTheServerKeepsTheMessage() {
        // Collects the seeded messages between users 1 and 2. Comparing the set of sender and
        // receiver accepts either direction.
        val stored = (0 until server.state.getJSONArray("messages").length()).map { server.state.getJSONArray("messages").getJSONObject(it) }
            .filter { setOf(it.getInt("senderId"), it.getInt("receiverId")) == setOf(1, 2) }
        val chat = openChat(false)
        // Waits both for the list to match the seed count and for at least one conversations
        // request, so that the count taken before sending starts from a loaded state.
        waitUntil { messages(chat).size == stored.size && sent("messages/conversations") > 0 }
        assertEquals(stored.first().getString("message"), messages(chat).first())
        // The padded input must arrive as "See you at five" in both the list and the server store,
        // so the text is trimmed before it is sent.
        chat.findViewById<EditText>(R.id.formEditText).setText("  See you at five ")
        // A send is followed by another conversations request; waiting for this count to rise
        // means the list has reloaded before it is compared.
        val refreshes = sent("messages/conversations")
        chat.findViewById<ImageButton>(R.id.sendButton).performClick()
        waitUntil { sent("messages/conversations") > refreshes }
        assertEquals(stored.map { it.getString("message") } + "See you at five", messages(chat))
        val all = server.state.getJSONArray("messages")
        assertEquals("See you at five", all.getJSONObject(all.length() - 1).getString("message"))
        // Exactly one create request, so one click sends the message once.
        assertEquals(1, sent("messages/create"))
    }

    @Test
    fun chatTellsWhenAMessageIsNotSentOrTheMessagesDoNotLoad() {
        // Keeps the controller rather than only the activity, so the test can drive pause and
        // resume later.
        val controller = Robolectric.buildActivity(ChatActivity::class.java,
            ChatActivity.getStartingIntent(app, 2, "Grace Hopper", "", false)).setup()
        waitUntil { sent("messages/conversations") > 0 }
        val members = server.state.getJSONArray("members")
        // Removes member 2 from the server after the chat has loaded, so the send fails at the
        // server and the chat_send_error toast appears.
        members.remove((0 until members.length()).first { members.getJSONObject(it).getInt("user_id") == 2 })
        controller.get().findViewById<EditText>(R.id.formEditText).setText("Are you there?")
        controller.get().findViewById<ImageButton>(R.id.sendButton).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat_send_error) }
        // Drops the signed-in token. Pausing and resuming makes the chat load again, and that load
        // now fails with chat_load_error.
        server.state.getJSONObject("tokens").remove("token-1")
        controller.pause().resume()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat_load_error) }
    }

    @Test
    fun contactHostPutsTheGreetingFirst() {
        val chat = openChat(true)
        // Waits for more than one row: the greeting plus at least one stored message.
        waitUntil { messages(chat).size > 1 }
        // The greeting uses the signed-in member's first name, Ada.
        assertEquals("Hi Ada, how can I help you?", messages(chat).first())
    }

    @Test
    fun conversationsListOpensTheChat() {
        val activity = Robolectric.buildActivity(ConversationsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.conversationsListView)
        waitUntil { (list.adapter?.count ?: 0) > 0 }
        // performItemClick needs a row view, so the adapter builds the view for position 0.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        // The chat opens with user 2, the other side of the seeded conversation.
        assertEquals(2, started.getIntExtra(ChatActivity.EXTRA_MEMBER_USER_ID, -1))
    }

    /**
     * Selects a bottom navigation item, then calls idle() so the tab switch has been processed
     * before the caller looks for that tab's views.
     */
    private fun openTab(id: Int): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        idle()
        return home
    }

    @Test
    fun feedTabShowsTheVenuesPosts() {
        val home = openTab(R.id.navigation_icon_2)
        // The feed list may not exist until the tab's view is made, so the lookup is null-safe and
        // repeated on each poll.
        waitUntil { home.findViewById<RecyclerView>(R.id.feedRecyclerView)?.adapter?.itemCount == 2 }
        val texts = rows(home.findViewById(R.id.feedRecyclerView), R.id.feedTextTextView).map { it[0] }
        assertTrue(texts.containsAll(listOf("Pizza on Friday at 5!", "Anyone up for a chess match?")))
    }

    @Test
    fun directoryRowOpensTheMembersProfile() {
        val home = openTab(R.id.navigation_icon_3)
        // A lambda, so each use finds the RecyclerView afresh instead of keeping a reference taken
        // before the tab had loaded.
        val list = { home.findViewById<RecyclerView>(R.id.directoryRecyclerView) }
        waitUntil { rows(list(), R.id.nameTextView).any { it[0] == "Grace Hopper" } }
        val index = rows(list(), R.id.nameTextView).indexOfFirst { it[0] == "Grace Hopper" }
        bindRow(list(), index).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(UserProfileViewActivity::class.java.name, started.component!!.className)
        // The started intent carries the tapped member as a parcelable User under "User", the same
        // extra that openProfileOfAda supplies.
        assertEquals(2, started.getParcelableExtra<User>("User")!!.userId)
    }

    /**
     * HomeActivity shows the survey dialog without any action from the test; this waits for the
     * fragment tagged "npsScore" and returns its AlertDialog.
     */
    private fun npsDialog(): AlertDialog {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { home.supportFragmentManager.findFragmentByTag("npsScore") != null }
        return (home.supportFragmentManager.findFragmentByTag("npsScore") as NPSDialogFragment).dialog as AlertDialog
    }

    /**
     * The first seeded survey's "answer" object, which stays null until the app posts one.
     */
    private fun answer() = server.state.getJSONArray("surveys").getJSONObject(0).optJSONObject("answer")

    @Test
    fun npsAnswerReachesTheServerOnce() {
        val dialog = npsDialog()
        assertEquals(server.state.getJSONArray("surveys").getJSONObject(0).getString("question"),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The seek bar position becomes the rating, read back as "9" below.
        dialog.findViewById<SeekBar>(R.id.npsScoreSeekBar).progress = 9
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { answer() != null }
        // Idles after the answer appears, so that any second submission would already be recorded
        // when the requests are counted.
        idle()
        assertEquals("9", answer()!!.get("rating").toString())
        assertEquals(false, answer()!!.optBoolean("declined"))
        // Exactly one answer request: the positive click does not also send a decline when the
        // dialog closes.
        assertEquals(1, sent("surveys/answer"))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thank you for your feedback!" }
    }

    @Test
    fun npsDismissalIsDeclinedOnce() {
        // The negative button stores an answer with declined set to true, again in a single
        // request.
        npsDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { answer() != null }
        idle()
        assertEquals(true, answer()!!.optBoolean("declined"))
        assertEquals(1, sent("surveys/answer"))
    }
}
