/*
 * Covers the product screens against the backend's seeded products and sales, signed in as member
 * 1 at a venue whose currency symbol is "$". Tests start each screen with
 * Robolectric.buildActivity, hand on the intent one screen started to the next, and read rows
 * through bindRows and text(). Purchases are checked through the server's product_sales array,
 * which sales() reads on every call, so its length always reflects the newest state. The paths run
 * from the home collection to the buy screen, through buying on the member's or a team's account
 * and a refused purchase, to the purchase list and detail.
 */
package prilatia.net.optixapp.products

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import prilatia.net.optixapp.bindRows
import prilatia.net.optixapp.find
import prilatia.net.optixapp.firstOf
import prilatia.net.optixapp.idle
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.activities.HomeActivity
import prilatia.net.optixapp.api.APIVenueService
import prilatia.net.optixapp.dataModels.Venue
import prilatia.net.optixapp.fragments.Dialogs.TextInputDialogFragment
import prilatia.net.optixapp.products.model.ProductItem
import prilatia.net.optixapp.products.ui.ProductBuyAccountSelectionActivity
import prilatia.net.optixapp.products.ui.ProductBuyActivity
import prilatia.net.optixapp.products.ui.ProductsCollectionActivity
import prilatia.net.optixapp.products.ui.ProductsPurchaseDetailActivity
import prilatia.net.optixapp.products.ui.ProductsPurchasesActivity

@RunWith(RobolectricTestRunner::class)
class ProductsTest : BackendTest() {

    @Before
    fun signIn() {
        // Maps token-1 to user 1 in the server's token table before signing in.
        server.state.getJSONObject("tokens").put("token-1", 1)
        signInAs(1)
        // The "$" symbol is what the asserted prices, such as "$12.50", are formatted with.
        APIVenueService.venue = Venue(venueId = 18737, name = "Venue", currencySymbol = "$")
    }

    /**
     * Joins a row's title and detail, skipping missing or empty views, so a quantity row reads
     * "Quantity 2".
     */
    private fun text(row: View) = listOfNotNull(row.findViewById<TextView>(R.id.titleTextView)?.text,
        row.findViewById<TextView>(R.id.detailTextView)?.text).filter { it.isNotEmpty() }.joinToString(" ")

    /**
     * first() throws when no row starts with the text, failing the test at the lookup.
     */
    private fun row(list: RecyclerView, startsWith: String) = bindRows(list).first { text(it).startsWith(startsWith) }

    private fun openBuy(product: ProductItem): ProductBuyActivity {
        val activity = Robolectric.buildActivity(ProductBuyActivity::class.java, ProductBuyActivity.getStartingIntent(app, product)).setup().get()
        // The list's adapter is set only after the screen's data is loaded, so the test waits for
        // it before reading rows.
        waitUntil(50) { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        return activity
    }

    private fun buyList(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun sales() = server.state.getJSONArray("product_sales")

    @Test
    fun homeCollectionShowsItsSectionChipsAndProductsAndOpensTheBuyScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val homeList = home.findViewById<RecyclerView>(R.id.homeRecyclerView)
        // The home list binds collection names as plain TextViews; the wait covers the server
        // reply that fills it.
        waitUntil(50) { bindRows(homeList).any { (it as TextView).text == "Essentials" } }
        bindRows(homeList).first { (it as TextView).text == "Essentials" }.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(ProductsCollectionActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil(50) { (list.adapter?.itemCount ?: 0) > 2 }
        val chips = activity.findViewById<LinearLayout>(R.id.chipsContainer)
        // One chip per section of the collection, in the server's order.
        assertEquals(listOf("Food & drink", "Storage"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        val texts = bindRows(list).map { text(it) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Essentials Everyday extras", "Food & drink", "Coffee card $12.50", "Storage", "Locker (month) $30.00")))
        row(list, "Locker").performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProductBuyActivity::class.java.name, next.component!!.className)
        // The buy screen gets the tapped product as a serializable extra; p2 is the locker.
        assertEquals("p2", (next.getSerializableExtra(ProductBuyActivity.EXTRA_PRODUCT_ITEM) as ProductItem).id)
    }

    @Test
    fun buyingTwoWithANoteChargesTheMembersAccount() {
        val activity = openBuy(ProductItem(id = "p1", name = "Coffee card", price = 12.5f))
        // Plus raises the quantity from 1 to 2, so the total becomes 2 × 12.50 = $25.00.
        row(buyList(activity), "Quantity").findViewById<View>(R.id.plusButton).performClick()
        assertEquals("Quantity 2", text(row(buyList(activity), "Quantity")))
        assertEquals("Total $25.00", activity.findViewById<TextView>(R.id.doneButtonDescription).text.toString())
        row(buyList(activity), "Note").performClick()
        idle()
        // The note dialog is found by its "dialog" tag in the framework fragment manager; its
        // first EditText takes the note.
        val dialog = (activity.fragmentManager.findFragmentByTag("dialog") as TextInputDialogFragment).dialog as AlertDialog
        firstOf<EditText>(dialog.window!!.decorView)!!.setText("By the window")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Note By the window", text(row(buyList(activity), "Note")))
        // Without a choice, the account is the member's own.
        assertEquals("Account Ada", text(row(buyList(activity), "Account")))

        activity.findViewById<View>(R.id.doneButtonPrimary).performClick()
        // A successful purchase finishes the screen, so isFinishing signals that the server has
        // replied.
        waitUntil(50) { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Product purchased"))
        // The sale is the last one appended, with the quantity, note and member account the screen
        // sent.
        val sale = sales().getJSONObject(sales().length() - 1)
        assertEquals(2, sale.getInt("quantity"))
        assertEquals("By the window", sale.getString("notes"))
        assertEquals("member-1", sale.getJSONObject("account").getString("account_id"))
    }

    @Test
    fun buyingOnATeamsAccount() {
        val activity = openBuy(ProductItem(id = "p3", name = "Printing credit", price = 5f))
        row(buyList(activity), "Account").performClick()
        // The account row starts the selection screen for a result; the test builds that screen
        // from the request intent and feeds its result intent back.
        val request = shadowOf(activity).nextStartedActivityForResult
        val selection = Robolectric.buildActivity(ProductBuyAccountSelectionActivity::class.java, request.intent).setup().get()
        val listView = selection.findViewById<ListView>(R.id.listView)
        // Position 0 is the member; position 1 is team 5.
        assertEquals("Acme", listView.adapter.getItem(1))
        listView.performItemClick(null, 1, 1)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selection).resultIntent)
        assertEquals("Account Acme", text(row(buyList(activity), "Account")))

        activity.findViewById<View>(R.id.doneButtonPrimary).performClick()
        waitUntil(50) { activity.isFinishing }
        assertEquals("team-5", sales().getJSONObject(sales().length() - 1).getJSONObject("account").getString("account_id"))
    }

    @Test
    fun aRefusedPurchaseKeepsTheScreenWithTheError() {
        // Stock of 1 with a quantity of 2 makes the server refuse the purchase.
        server.find("products", "id", "p2").put("stock", 1)
        val salesBefore = sales().length()
        val activity = openBuy(ProductItem(id = "p2", name = "Locker (month)", price = 30f))
        row(buyList(activity), "Quantity").findViewById<View>(R.id.plusButton).performClick()
        activity.findViewById<View>(R.id.doneButtonPrimary).performClick()
        waitUntil(50) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()
        assertEquals("Only 1 left in stock", title)
        // Advancing the clock one second shows the screen stays open with its button enabled again
        // after the error, not just at the moment the dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<View>(R.id.doneButtonPrimary).isEnabled)
        // No sale may be recorded for the refused purchase.
        assertEquals(salesBefore, sales().length())
    }

    @Test
    fun purchasesListOpensTheSaleDetail() {
        // Appends a sale for member 1 at venue 18737 on team 5's account, so it is the last entry
        // the list shows.
        sales().put(JSONObject().put("id", "9").put("user_id", 1).put("venue_id", 18737)
            .put("product", JSONObject().put("id", "p2").put("name", "Tea").put("price", 2.0))
            .put("quantity", 3).put("total", 6.0).put("date", 1700000000)
            .put("account", JSONObject().put("account_id", "team-5").put("name", "Acme")).put("notes", "For the meeting"))
        val list = Robolectric.buildActivity(ProductsPurchasesActivity::class.java,
            ProductsPurchasesActivity.getStartingIntent(app)).setup().get()
        val listView = list.findViewById<ListView>(R.id.listView)
        waitUntil(50) { (listView.adapter?.count ?: 0) > 0 }
        // One list entry per stored sale, including the one just added.
        assertEquals(sales().length(), listView.adapter.count)
        // The last position is the sale added above; the detail screen is built from the intent
        // the tap started.
        listView.performItemClick(null, sales().length() - 1, 0)
        val detail = Robolectric.buildActivity(ProductsPurchaseDetailActivity::class.java,
            shadowOf(list).nextStartedActivity).setup().get()
        val texts = bindRows(detail.findViewById(R.id.recyclerView)).map { text(it) }
        // The date row is left out of the exact comparison and checked only for a non-empty value
        // after its label.
        assertEquals(listOf("Tea $2.00", "Quantity 3", "Total $6.00", "Account Acme", "Note For the meeting"),
            texts.filter { !it.startsWith("Date") })
        assertTrue(texts.any { it.startsWith("Date ") && it.length > 5 })
    }
}
