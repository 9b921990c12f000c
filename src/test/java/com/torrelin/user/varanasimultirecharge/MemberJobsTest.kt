/*
 * Checks the stock transfer, add-member and payment-request screens against the Store and
 * MoneyRoutes state that the stub server changes. Screens are opened either from an explicit
 * intent or from the intent a previous screen started, and every test logs in with loginAs first.
 * Results are read straight from Store wallets, the ledger and the transfer list, so amounts are
 * checked in rupees against starting balances of 50000 for DIST01 and 5000 for RET01.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.AddMemberActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaymentrequestActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockUserListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.StockTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.MoneyRoutes
import stubserver.Store

@RunWith(RobolectricTestRunner::class)
class MemberJobsTest : TestSupport() {

    /**
     * The default intent targets type itself; a passed intent comes from nextStartedActivity, and
     * the check fails if a different screen was started.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Reads the live balance from the Store, not from the screen.
     */
    private fun wallet(id: String) = Store.ACCOUNTS.getValue(id).wallet

    /**
     * Always sends to 9876500002, the mobile the picker filled in for Ravi Retailer, and reuses
     * the form already on screen.
     */
    private fun transfer(form: Activity, amount: String, password: String) {
        form.type(R.id.edt_mobile, "9876500002")
        form.type(R.id.edt_amt, amount)
        form.type(R.id.edt_password, password)
        form.click(R.id.btn_submit_link)
    }

    @Test
    fun stockTransferToAPickedMember() {
        loginAs("DIST01")
        val start = open(StockTransferActivity::class.java)
        start.click(R.id.btn_contact_link)
        val picker = open(StockUserListActivity::class.java, shadowOf(start).nextStartedActivity)
        val list = picker.findViewById<RecyclerView>(R.id.RecyclerView)
        // The picker lists two members before any filtering.
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        picker.findViewById<EditText>(R.id.edt_username).requestFocus()
        // Typing ravi narrows the list so that row 0 is Ravi Retailer; its click starts a new
        // StockTransferActivity carrying that member's mobile.
        picker.type(R.id.edt_username, "ravi")
        list.laidOutRows()[0].performClick()

        val form = open(StockTransferActivity::class.java, shadowOf(picker).nextStartedActivity)
        assertEquals("9876500002", form.text(R.id.edt_mobile))
        form.type(R.id.edt_amt, "1000")
        form.type(R.id.edt_password, "dist@123")
        form.click(R.id.btn_submit_link)
        assertTrue(idleUntil { popupMessage().startsWith("Rs 1000.00 transferred to Ravi Retailer") })
        // 50000 - 1000 = 49000 for DIST01 and 5000 + 1000 = 6000 for RET01.
        assertEquals(49000.0, wallet("DIST01"), 0.001)
        assertEquals(6000.0, wallet("RET01"), 0.001)
        // out minus in per ledger line: the sender shows +1000 under TRANSFER_OUT, then the
        // receiver shows -1000 under TRANSFER_IN, in that order.
        val lines = Store.LEDGER.map { Triple(it.account, it.head, it.out - it.`in`) }
        assertEquals(listOf(Triple("DIST01", Store.TRANSFER_OUT, 1000.0), Triple("RET01", Store.TRANSFER_IN, -1000.0)), lines)
        assertEquals("main", Store.TRANSFERS.single().wallet)

        // Both refusals come back as popups and must change nothing; 100000 exceeds the 49000
        // left, so DIST01 stays at 49000 and no second transfer is recorded.
        transfer(form, "100", "nope")
        assertTrue(idleUntil { popupMessage() == "Wrong password" })
        transfer(form, "100000", "dist@123")
        assertTrue(idleUntil { popupMessage() == "Insufficient balance" })
        assertEquals(49000.0, wallet("DIST01"), 0.001)
        assertEquals(1, Store.TRANSFERS.size)
    }

    @Test
    fun addMemberCreatesAnAccountUnderTheDistributor() {
        loginAs("DIST01")
        val add = open(AddMemberActivity::class.java)
        // The type spinner offers a distributor exactly one member type, and the wait covers its
        // asynchronous load.
        assertTrue(idleUntil { add.findViewById<Spinner>(R.id.type).adapter?.count == 1 })
        // With no name entered, the form stops with a toast.
        add.click(R.id.btn_add_account)
        assertEquals("Please Enter Name !", latestToast())

        add.type(R.id.addacname, "Kavya Stores")
        add.type(R.id.edt_mobile, "9876500010")
        add.click(R.id.btn_add_account)
        assertTrue(idleUntil { popupMessage().startsWith("Member added") })
        // The new account sits under DIST01 as a Retailer, and the success popup repeats its
        // generated login id and password.
        val member = Store.find("9876500010")!!
        assertEquals("DIST01", member.parent)
        assertEquals("Retailer", member.type)
        assertTrue(popupMessage().contains("Login ID ${member.id}, Password ${member.password}"))
        // A successful add clears the name field.
        assertEquals("", add.text(R.id.addacname))
    }

    @Test
    fun paymentRequestIsRecorded() {
        loginAs("RET01")
        val request = open(PaymentrequestActivity::class.java)
        // Three banks load before the form is used; req_mode position 2 is recorded as NEFT.
        assertTrue(idleUntil { request.findViewById<Spinner>(R.id.bank).adapter?.count == 3 })
        request.findViewById<Spinner>(R.id.req_mode).setSelection(2)
        request.type(R.id.req_amt, "2500")
        request.type(R.id.req_info, "UTR 88812")
        request.click(R.id.btn_send_request)
        assertTrue(idleUntil { latestToast()?.startsWith("Payment request") == true })
        val recorded = MoneyRoutes.PAYMENT_REQUESTS.single()
        assertEquals("RET01", recorded.account)
        assertEquals("NEFT", recorded.mode)
        assertEquals(2500.0, recorded.amount, 0.001)
        // The bank is recorded as the spinner's combined label, not as a separate name and number.
        assertEquals("State Bank of India - 30012345678", recorded.bank)
    }

    @Test
    fun refusedAddMemberEndsWithItsError() {
        loginAs("DIST01")
        val add = open(AddMemberActivity::class.java)
        assertTrue(idleUntil { add.findViewById<Spinner>(R.id.type).adapter?.count == 1 })
        add.type(R.id.addacname, "Kavya Stores")
        add.type(R.id.edt_mobile, "9876500010")
        // closesWhenRefused is given the create-account route and wraps the click; afterwards no
        // account with that mobile may exist in the Store.
        assertTrue(closesWhenRefused("create-account") { add.click(R.id.btn_add_account) })
        assertEquals(null, Store.find("9876500010"))
    }
}
