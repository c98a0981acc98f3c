package prilatia.net.optixapp.payments

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prilatia.net.optixapp.BackendTest
import prilatia.net.optixapp.await
import prilatia.net.optixapp.component
import prilatia.net.optixapp.signInAs
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException
import prilatia.net.optixapp.teams.model.Organization

/** PaymentRepository against the stand-in: Ada (member 1) with cards 71 (default) and 72; her team Acme (5) with card 73. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest : BackendTest() {
    private val payments get() = component.paymentRepository

    @Before
    fun signIn() = signInAs(1)

    private fun memberCards() = await(payments.getCard(-1, 1))

    private fun invoice(id: Int) = await(payments.getInvoiceDetail(id)).get()!!

    @Test
    fun memberAndTeamCards() {
        val mine = memberCards().cards
        assertEquals(listOf(71, 72), mine.map { it.paymentId })
        assertEquals(listOf(71), mine.filter { it.isDefault }.map { it.paymentId })
        val team = await(payments.getCardsWithTeamInfo(Organization(organizationId = 5, name = "Acme")))
        assertEquals("Acme", team.team.name)
        assertEquals(listOf("0005"), team.paymentMethodInfo.cards.map { it.last4 })
    }

    @Test
    fun setDefaultThenGetShowsIt() {
        assertTrue(await(payments.setDefaultCard(72, 1)))
        assertEquals(listOf(72), memberCards().cards.filter { it.isDefault }.map { it.paymentId })
    }

    @Test
    fun removeThenGetLacksIt() {
        assertTrue(await(payments.removeCard(72, 1)))
        assertEquals(listOf(71), memberCards().cards.map { it.paymentId })
    }

    @Test
    fun addCardBecomesAPaymentMethod() {
        assertTrue(await(payments.addCard(1, -1, "tok_amex")))
        val added = memberCards().cards.last()
        assertEquals("American Express" to "0005", added.brand to added.last4)
        assertEquals(3, memberCards().cards.size)
    }

    @Test
    fun autopayForTeamAndMember() {
        assertTrue(await(payments.setAutoPayment(5, 1, true)))
        assertTrue(await(payments.getCard(5, -1)).autoPayments)
        assertEquals(false, memberCards().autoPayments)
        assertTrue(await(payments.setAutoPayment(-1, 1, true)))
        assertTrue(memberCards().autoPayments)
    }

    @Test
    fun invoiceListWithAndWithoutPaid() {
        val ids = { paid: Boolean, upcoming: Boolean, limit: Int, page: Int ->
            await(payments.getInvoiceList(limit, page, paid, upcoming)).items().map { it.invoice_id() } }
        assertEquals(listOf("9003", "9002", "9001"), ids(true, false, 10, 1))
        assertEquals(listOf("9003", "9002"), ids(false, false, 10, 1))
        assertEquals(listOf("9002", "9001"), ids(true, true, 2, 2))
    }

    @Test
    fun payInvoiceThenDetailShowsItPaid() {
        assertEquals(false, invoice(9002).is_paid())
        assertEquals(9002, await(payments.payInvoice(9002, 71)))
        assertEquals(true, invoice(9002).is_paid())
    }

    @Test
    fun refusedPaymentReachesTheCallerAsAnError() {
        val error = assertThrows(ApiRequestException::class.java) { await(payments.payInvoice(9002, 999)) }
        assertEquals("No such payment method", error.errorMessage)
        assertEquals(false, invoice(9002).is_paid())
    }

    @Test
    fun payTeamDraft() {
        assertEquals(120.0, await(payments.getDraftInvoice(1, 5)).total(), 0.0)
        assertEquals("Acme: November so far", await(payments.getDraftInvoiceDetail(1, 5)).title())
        val paid = invoice(await(payments.payDraftInvoice(5, 1, 73)))
        assertEquals("Acme: November so far" to true, paid.title() to paid.is_paid())
        assertThrows(ApiRequestException::class.java) { await(payments.getDraftInvoice(1, 5)) }
        assertEquals(42.5, await(payments.getDraftInvoice(1, -1)).total(), 0.0)
    }

    @Test
    fun payMemberDraft() {
        val paid = invoice(await(payments.payDraftInvoice(-1, 1, 71)))
        assertEquals("November so far" to true, paid.title() to paid.is_paid())
        assertEquals(120.0, await(payments.getDraftInvoice(1, 5)).total(), 0.0)
    }

    @Test
    fun sendByEmail() {
        assertTrue(await(payments.sendEmail(9002, "books@example.com")).success())
        val sent = server.state.getJSONArray("sent_invoices").getJSONObject(0)
        assertEquals("9002 books@example.com", "${sent.get("invoice_id")} ${sent.get("email")}")
    }

    @Test
    fun unknownInvoiceIsEmpty() {
        assertNull(await(payments.getInvoiceDetail(424242)).get())
    }

    @Test
    fun restDraftDetailUsesTheGivenToken() {
        signInAs(2, venueId = null)
        val draft = await(payments.getDraftInvoiceDetail("token-1"))
        assertEquals(listOf("draft-1", "November so far", 42.5, false),
            listOf(draft.invoice_id(), draft.title(), draft.total(), draft.is_paid()))
    }
}
