/*
 * Exercises the payment repository and the payment method and invoice screens against the
 * backend's seeded state, signed in as member 1 before each test. Repository tests call one
 * method, block on its result through await(), then call another method to see the change. Screen
 * tests launch an activity, poll with waitUntil until the server's replies are bound, act on a
 * view, then check both the rows and server.state. Errors from the server reach callers as
 * ApiRequestException carrying the server's message.
 */
package prilatia.net.optixapp.payments

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.R
import prilatia.net.optixapp.app
import prilatia.net.optixapp.await
import prilatia.net.optixapp.component
import prilatia.net.optixapp.find
import prilatia.net.optixapp.launch
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.waitUntil
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.payments.ui.InvoicesActivity
import prilatia.net.optixapp.payments.ui.PaymentMethodsActivity

/** PaymentRepository against the stand-in: Ada (member 1) with cards 71 (default) and 72; her team Acme (5) with card 73. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest : BackendTest() {
    /**
     * Read through component on each use rather than captured once.
     */
    private val payments get() = component.paymentRepository

    @Before
    fun signIn() = signInAs(1)

    /**
     * Lists member 1's cards; -1 fills the argument position that, in getDraftInvoice, selects the
     * member's own draft rather than a team's.
     */
    private fun memberCards() = await(payments.getCard(-1, 1))

    /**
     * get()!! throws on a missing invoice; unknownInvoiceIsEmpty reads get() without it to check
     * the empty case.
     */
    private fun invoice(id: Int) = await(payments.getInvoiceDetail(id)).get()!!

    /**
     * Yields an empty list while the adapter is still unset, so it can be polled before the data
     * arrives.
     */
    private fun rows(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }

    @Test
    fun paymentMethodsShowAndSwitchTheServersAutopay() {
        // Team 5 has autopay on before the screen loads, so its switch starts checked.
        server.find("organizations", "organization_id", 5).put("autopayments", true)
        val screen = launch<PaymentMethodsActivity>(PaymentMethodsActivity.getStartingIntent(app))
        val mine = screen.findViewById<SwitchCompat>(R.id.autopaySwitch)
        val teams = screen.findViewById<LinearLayout>(R.id.teamsLayout)
        // Two card rows, and two children in the teams layout: the team's switch and the team
        // card's text.
        waitUntil(50) { rows(screen.findViewById(R.id.listView)).size == 2 && teams.childCount == 2 }
        val acme = teams.getChildAt(0) as SwitchCompat
        assertEquals(listOf("Acme: pay invoices automatically", "American Express •••• 0005 3/2031  Default"),
            listOf(acme.text.toString(), (teams.getChildAt(1) as TextView).text.toString()))
        assertFalse(mine.isChecked)
        assertTrue(acme.isChecked)
        // The member has just left Acme: the server refuses the flip, and the page shows the server's state again.
        server.find("organizations", "organization_id", 5).put("member_ids", JSONArray())
        acme.performClick()
        waitUntil(50) { teams.childCount == 0 }
        // The refused flip must leave the server's value unchanged.
        assertTrue(server.find("organizations", "organization_id", 5).getBoolean("autopayments"))
        mine.performClick()
        // The member's own switch writes autopayments on member 1's record.
        waitUntil(50) { server.find("members", "user_id", 1).getBoolean("autopayments") }
    }

    @Test
    fun aDraftPaidFromTheInvoicesScreenIsListedPaid() {
        val screen = launch<InvoicesActivity>(InvoicesActivity.getStartingIntent(app))
        val list = screen.findViewById<ListView>(R.id.listView)
        waitUntil(50) { rows(list).isNotEmpty() }
        // The first two rows are the member's current draft, 42.50, and the team's draft, 120.00.
        assertEquals(listOf("Your current invoice 42.50 so far", "Acme 120.00 so far"), rows(list).take(2))
        list.performItemClick(null, 0, 0)
        waitUntil(50) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("November so far", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Confirming the dialog pays the member's draft; afterwards it is listed below the team
        // draft with its month title and Paid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(50) { rows(list).take(2) == listOf("Acme 120.00 so far", "November so far 42.50 Paid") }
    }

    @Test
    fun setDefaultThenGetShowsIt() {
        assertTrue(await(payments.setDefaultCard(72, 1)))
        // Setting 72 as default must leave it the only default card.
        assertEquals(listOf(72), memberCards().cards.filter { it.isDefault }.map { it.paymentId })
    }

    @Test
    fun removeThenGetLacksIt() {
        assertTrue(await(payments.removeCard(72, 1)))
        assertEquals(listOf(71), memberCards().cards.map { it.paymentId })
    }

    @Test
    fun addCardBecomesAPaymentMethod() {
        // The server turns the token into a card; it is read back as the last card, and the count
        // goes from the two seeded cards to three.
        assertTrue(await(payments.addCard(1, -1, "tok_amex")))
        val added = memberCards().cards.last()
        assertEquals("American Express" to "0005", added.brand to added.last4)
        assertEquals(3, memberCards().cards.size)
    }

    @Test
    fun invoiceListWithAndWithoutPaid() {
        // The lambda takes paid, upcoming, limit and page, in a different order from the
        // repository call.
        val ids = { paid: Boolean, upcoming: Boolean, limit: Int, page: Int ->
            await(payments.getInvoiceList(limit, page, paid, upcoming)).items().map { it.invoice_id() } }
        assertEquals(listOf("9003", "9002", "9001"), ids(true, false, 10, 1))
        // Without paid invoices 9001 drops out, so 9001 is the paid one among the three.
        assertEquals(listOf("9003", "9002"), ids(false, false, 10, 1))
        assertEquals(listOf("9002", "9001"), ids(true, true, 2, 2))
    }

    @Test
    fun payInvoiceThenDetailShowsItPaid() {
        assertEquals(false, invoice(9002).is_paid())
        // Paying with card 71 returns the paid invoice's id, 9002.
        assertEquals(9002, await(payments.payInvoice(9002, 71)))
        assertEquals(true, invoice(9002).is_paid())
    }

    @Test
    fun refusedPaymentReachesTheCallerAsAnError() {
        // Card 999 is unknown, so the server's refusal surfaces as ApiRequestException with its
        // message, and the invoice stays unpaid.
        val error = assertThrows(ApiRequestException::class.java) { await(payments.payInvoice(9002, 999)) }
        assertEquals("No such payment method", error.errorMessage)
        assertEquals(false, invoice(9002).is_paid())
    }

    @Test
    fun payTeamDraft() {
        // Team 5's draft totals 120.0; paying it with team card 73 returns the id of a new
        // invoice, which is read back paid.
        assertEquals(120.0, await(payments.getDraftInvoice(1, 5)).total(), 0.0)
        assertEquals("Acme: November so far", await(payments.getDraftInvoiceDetail(1, 5)).title())
        val paid = invoice(await(payments.payDraftInvoice(5, 1, 73)))
        assertEquals("Acme: November so far" to true, paid.title() to paid.is_paid())
        // Once paid, the team has no draft to fetch, while the member's own draft of 42.5 is
        // untouched.
        assertThrows(ApiRequestException::class.java) { await(payments.getDraftInvoice(1, 5)) }
        assertEquals(42.5, await(payments.getDraftInvoice(1, -1)).total(), 0.0)
    }

    @Test
    fun sendByEmail() {
        assertTrue(await(payments.sendEmail(9002, "books@example.com")).success())
        // The server records each sent invoice with its id and the address it went to.
        val sent = server.state.getJSONArray("sent_invoices").getJSONObject(0)
        assertEquals("9002 books@example.com", "${sent.get("invoice_id")} ${sent.get("email")}")
    }

    @Test
    fun unknownInvoiceIsEmpty() {
        // An unknown id yields an empty result rather than an error.
        assertNull(await(payments.getInvoiceDetail(424242)).get())
    }

    @Test
    fun restDraftDetailUsesTheGivenToken() {
        // Signs in member 2 with no venue; the draft is then fetched through the given token
        // alone.
        signInAs(2, venueId = null)
        val draft = await(payments.getDraftInvoiceDetail("token-1"))
        assertEquals(listOf("draft-1", "November so far", 42.5, false),
            listOf(draft.invoice_id(), draft.title(), draft.total(), draft.is_paid()))
    }
}
