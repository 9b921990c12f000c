/*
 * Exercises the money-transfer screens, from looking up a sender through adding senders and
 * beneficiaries with OTP, verifying and sending, deleting, DMR wallet transfers between members,
 * and both DMR reports. Most tests open a screen directly with the extras an earlier screen would
 * pass, then follow the intent it starts with follow() or started(). OTP steps read the code the
 * stub generated from MoneyRoutes after the request creates it, and answerOtp types it into the
 * dialog the screen shows. Store and MoneyRoutes are seeded or read to check balances, limits and
 * records behind the UI.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.AddBenefiaryActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.AddSenderActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.BeneficiaryListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrCusDetailsActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrMobileActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrTransferActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockUserListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.MoneyRoutes
import stubserver.StubServer
import stubserver.Store
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DmrJobsTest : TestSupport() {

    /**
     * These are the extras of the seeded beneficiary with id 5001. The beneficiary list must pass
     * them on when its row is tapped, and the transfer screen is opened with them directly.
     */
    private val seeded = arrayOf("name" to "Meena Devi", "cusname" to "Suresh Kumar", "bank" to "STATE BANK OF INDIA",
        "bankacc" to "123456789012", "benid" to "5001", "ifsc" to "SBIN0000300", "mob" to "9811100001")

    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun <T : Activity> follow(type: Class<T>, intent: Intent): T {
        // The intent's target is checked before the screen is built from it, so a wrong screen
        // fails as an assertion rather than as a cast error.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun started(activity: Activity): Intent {
        // Peeking first leaves the intent in place until it exists. The start follows a network
        // reply, so it cannot be read right after the click.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        return shadowOf(activity).nextStartedActivity
    }

    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.RecyclerView)

    /** The showing alert that is not a progress dialog and was not answered yet. */
    private fun prompt(after: AlertDialog? = null): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
        ?.takeIf { it !is ProgressDialog && it.isShowing && it !== after }

    /**
     * Searches depth-first in child order and returns the first EditText found in the dialog's
     * view tree.
     */
    private fun firstEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstEdit(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Types the OTP into the code's OTP dialog and presses OK; returns that dialog. */
    private fun answerOtp(otp: () -> String, after: AlertDialog? = null): AlertDialog {
        assertTrue(idleUntil { prompt(after) != null })
        val dialog = prompt(after)!!
        firstEdit(dialog.window!!.decorView)!!.setText(otp())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun senderLookupOpensDetailsOrAddSender() {
        loginAs("RET01")
        val lookup = open(DmrMobileActivity::class.java)
        lookup.type(R.id.edt_mobile, "9811100001")
        lookup.click(R.id.btn_search_link)
        val details = follow(DmrCusDetailsActivity::class.java, started(lookup))
        assertEquals("Suresh Kumar", details.text(R.id.txt_name))
        assertEquals("9811100001", details.text(R.id.txt_mobile))
        // The seeded sender still has the full 25000.00 limit.
        assertEquals("\u20b9 25000.00", details.text(R.id.txt_rem_limit))
        details.click(R.id.btn_link)
        val list = shadowOf(details).nextStartedActivity
        assertEquals(BeneficiaryListActivity::class.java.name, list.component!!.className)
        assertEquals("Suresh Kumar", list.getStringExtra("cusname"))
        assertEquals("9811100001", list.getStringExtra("cusmobile"))

        // A number the stub does not know leads to the add-sender screen, with that number passed
        // as "no".
        lookup.type(R.id.edt_mobile, "9811199999")
        lookup.click(R.id.btn_search_link)
        val add = started(lookup)
        assertEquals(AddSenderActivity::class.java.name, add.component!!.className)
        assertEquals("9811199999", add.getStringExtra("no"))
    }

    @Test
    fun addSenderWithOtp() {
        loginAs("RET01")
        val add = open(AddSenderActivity::class.java, "name" to "", "no" to "9811199999", "amt" to "25000.00")
        add.type(R.id.edt_first_name, "Ravi")
        add.type(R.id.edt_last_name, "Kumar")
        add.click(R.id.btn_search_link)
        // A wrong code leaves the sender unverified. The returned dialog is passed as after on the
        // retry so the stale dialog is not reused.
        val wrong = answerOtp({ "000000" })
        assertTrue(idleUntil { latestToast() == "Invalid OTP" })
        assertFalse(MoneyRoutes.SENDERS.getValue("9811199999").verified)

        add.click(R.id.btn_search_link)
        answerOtp({ MoneyRoutes.SENDERS.getValue("9811199999").otp }, wrong)
        val details = follow(DmrCusDetailsActivity::class.java, started(add))
        // The details screen shows the first and last names joined by a space.
        assertEquals("Ravi Kumar", details.text(R.id.txt_name))
        assertTrue(MoneyRoutes.SENDERS.getValue("9811199999").verified)
    }

    @Test
    fun beneficiaryListOpensTransferOrSaysNone() {
        loginAs("RET01")
        val list = open(BeneficiaryListActivity::class.java, "cusname" to "Suresh Kumar", "cusmobile" to "9811100001")
        assertTrue(idleUntil { rows(list).adapter?.itemCount == 1 })
        val first = rows(list).laidOutRows()[0]
        assertEquals("Meena Devi", first.rowText(R.id.txt_name))
        first.performClick()
        val transfer = shadowOf(list).nextStartedActivity
        assertEquals(DmrTransferActivity::class.java.name, transfer.component!!.className)
        seeded.forEach { assertEquals(it.second, transfer.getStringExtra(it.first)) }

        // The second customer has no beneficiaries, so the list reports an empty result.
        open(BeneficiaryListActivity::class.java, "cusname" to "Anita Sharma", "cusmobile" to "9811100002")
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
    }

    @Test
    fun addBeneficiaryFromBankSearchWithOtp() {
        loginAs("RET01")
        val add = open(AddBenefiaryActivity::class.java, "cusmobile" to "9811100002", "cusname" to "Anita Sharma")
        assertTrue(idleUntil { rows(add).adapter?.itemCount == 8 })
        // The bank field is focused before typing, and the filter runs on each change. Lower-case
        // "hdfc" narrows the 8 banks to one row, and tapping it fills the bank name and IFSC.
        add.findViewById<EditText>(R.id.et_bank).requestFocus()
        add.type(R.id.et_bank, "hdfc")
        assertEquals(1, rows(add).adapter!!.itemCount)
        rows(add).laidOutRows()[0].performClick()
        assertEquals("HDFC BANK LTD", add.text(R.id.txt_bank))
        assertEquals("HDFC0000001", add.text(R.id.edt_ifsc))
        add.type(R.id.edt_name, "Kiran Rao")
        add.type(R.id.edt_account_no, "50100123456789")
        add.click(R.id.btn_submit_link)
        // Takes the last stored beneficiary as the one just added, and uses the OTP the add
        // request produced.
        answerOtp({ MoneyRoutes.BENEFICIARIES.values.last().otp })

        val list = follow(BeneficiaryListActivity::class.java, started(add))
        assertTrue(idleUntil { rows(list).adapter?.itemCount == 1 })
        assertEquals("Kiran Rao", rows(list).laidOutRows()[0].rowText(R.id.txt_name))
        assertEquals("HDFC BANK LTD", rows(list).laidOutRows()[0].rowText(R.id.txt_bank))
    }

    @Test
    fun verifyTransferAndDeleteBeneficiary() {
        loginAs("RET01")
        val screen = open(DmrTransferActivity::class.java, *seeded)
        screen.click(R.id.btn_verify_link)
        // The verify reply is shown with a leading space and the name in upper case.
        assertTrue(idleUntil { popupMessage() == " MEENA DEVI" })

        screen.click(R.id.btn_transfer_link)
        // The transfer button opens a custom amount dialog, with fields found by id, rather than a
        // prompt with a plain EditText.
        val amount = ShadowAlertDialog.getLatestAlertDialog()
        amount.findViewById<EditText>(R.id.edt_amount).setText("1500")
        amount.findViewById<Button>(R.id.btn_ok).performClick()
        assertTrue(idleUntil { popupMessage().startsWith(" Rs 1500.00 sent to Meena Devi") })
        assertEquals(1500.0, Store.ACCOUNTS.getValue("RET01").dmr, 0.001)
        // Sending 1500 cuts the sender's limit from 25000 to 23500. The retailer's DMR balance
        // ends at 1500.0, and one transfer record is stored.
        assertEquals(23500.0, MoneyRoutes.SENDERS.getValue("9811100001").limit, 0.001)
        assertEquals(1, MoneyRoutes.DMR_TRANSFERS.size)

        screen.click(R.id.btn_delete_link)
        // The amount dialog is passed as after so it is not taken for the delete OTP prompt.
        answerOtp({ MoneyRoutes.BENEFICIARIES.getValue("5001").deleteOtp }, amount)
        assertTrue(idleUntil { latestToast() == "Beneficiary deleted successfully" })
        // Deleting marks the beneficiary inactive rather than removing it, which is why getValue
        // still finds it.
        assertFalse(MoneyRoutes.BENEFICIARIES.getValue("5001").active)
    }

    @Test
    fun dmrWalletTransferToAMember() {
        loginAs("DIST01")
        val send = open(SendDmrStockActivity::class.java)
        send.click(R.id.btn_contact_link)
        val picker = shadowOf(send).nextStartedActivity
        assertEquals(StockUserListActivity::class.java.name, picker.component!!.className)
        // The contact picker is the shared member list, told through the "checksum" extra to pick
        // for the DMR wallet.
        assertEquals("dmr", picker.getStringExtra("checksum"))

        send.type(R.id.edt_mobile, "9876500002")
        send.type(R.id.edt_amt, "500")
        send.type(R.id.edt_password, "wrong")
        send.click(R.id.btn_submit_link)
        assertTrue(idleUntil { popupMessage() == "Wrong password" })
        // A wrong password moves nothing, so the retailer keeps 3000.
        assertEquals(3000.0, Store.ACCOUNTS.getValue("RET01").dmr, 0.001)

        send.type(R.id.edt_mobile, "9876500002")
        send.type(R.id.edt_amt, "500")
        send.type(R.id.edt_password, "dist@123")
        send.click(R.id.btn_submit_link)
        assertTrue(idleUntil { popupMessage().startsWith("Rs 500.00 transferred to Ravi Retailer") })
        // 500 moves from 20000 to 19500 on the distributor side and from 3000 to 3500 on the
        // retailer side. Exactly one transfer is stored, tagged with the dmr wallet.
        assertEquals(19500.0, Store.ACCOUNTS.getValue("DIST01").dmr, 0.001)
        assertEquals(3500.0, Store.ACCOUNTS.getValue("RET01").dmr, 0.001)
        assertEquals("dmr", Store.TRANSFERS.single().wallet)

        // A reply that is not JSON makes the screen show the generic "Error !!" toast. The old
        // handler is put back in the finally block.
        val own = StubServer.route("dmr-stock-transfer") { "<html>Service busy</html>" }
        try {
            send.type(R.id.edt_mobile, "9876500002")
            send.type(R.id.edt_amt, "500")
            send.type(R.id.edt_password, "dist@123")
            send.click(R.id.btn_submit_link)
            assertTrue(idleUntil { latestToast() == "Error !!" })
        } finally {
            StubServer.route("dmr-stock-transfer", own)
        }
    }

    @Test
    fun dmrStockReportListsDmrWalletTransfers() {
        loginAs("DIST01")
        // One transfer is seeded on each wallet, and the report only lists the dmr one, so it
        // shows one row of 750.00.
        for (wallet in listOf("dmr", "main")) {
            val t = Store.Transfer()
            t.from = "DIST01"
            t.to = "RET01"
            t.txn = Store.txn("DST")
            t.wallet = wallet
            t.at = Store.now()
            t.amount = 750.0
            t.fromBefore = 20000.0
            t.fromAfter = 19250.0
            Store.TRANSFERS.add(t)
        }
        val report = open(DmrStockTransferReport::class.java)
        assertTrue(idleUntil { rows(report).adapter?.itemCount == 1 })
        assertEquals("Ravi Retailer", rows(report).laidOutRows()[0].rowText(R.id.txt_head))
        assertEquals("\u20b9 750.00", rows(report).laidOutRows()[0].rowText(R.id.txt_stock))
    }

    @Test
    fun dmrTransferReportKeepsToTheDates() {
        loginAs("RET01")
        // Two transfers are seeded, one 10 days ago and one today. The range from two days ago to
        // today keeps only the 200.00 one.
        for ((daysAgo, amount) in listOf(10L to 100.0, 0L to 200.0)) {
            val t = MoneyRoutes.DmrTransfer()
            t.account = "RET01"
            t.mobile = "9811100001"
            t.name = "Meena Devi"
            t.accountNo = "123456789012"
            t.txn = Store.txn("DMR")
            t.bankRef = "UTR1"
            t.status = "Success"
            t.at = Store.now().minusDays(daysAgo)
            t.amount = amount
            MoneyRoutes.DMR_TRANSFERS.add(t)
        }
        val day = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)
        val report = open(DmrTransferReportActivity::class.java)
        report.type(R.id.txt_from_date, day.format(LocalDate.now().minusDays(2)))
        report.type(R.id.txt_to_date, day.format(LocalDate.now()))
        report.click(R.id.btn_search_link)
        assertTrue(idleUntil { rows(report).adapter?.itemCount == 1 })
        assertEquals("\u20b9 200.00", rows(report).laidOutRows()[0].rowText(R.id.txt_amount))

        // The range from 30 to 20 days ago holds neither transfer, so the report shows "No Record
        // Found".
        report.type(R.id.txt_from_date, day.format(LocalDate.now().minusDays(30)))
        report.type(R.id.txt_to_date, day.format(LocalDate.now().minusDays(20)))
        report.click(R.id.btn_search_link)
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
    }

    @Test
    fun refusedRequestsCloseTheirProgress() {
        loginAs("RET01")
        assertTrue(closesWhenRefused("dmr/beneficiary-list") {
            open(BeneficiaryListActivity::class.java, "cusname" to "Suresh Kumar", "cusmobile" to "9811100001")
        })
        assertTrue(closesWhenRefused("dmr/bank-list") {
            open(AddBenefiaryActivity::class.java, "cusmobile" to "9811100002", "cusname" to "Anita Sharma")
        })
        val add = open(AddSenderActivity::class.java, "name" to "", "no" to "9811199999", "amt" to "25000.00")
        add.type(R.id.edt_first_name, "Ravi")
        add.type(R.id.edt_last_name, "Kumar")
        assertTrue(closesWhenRefused("dmr/customer-add") { add.click(R.id.btn_search_link) })
        val screen = open(DmrTransferActivity::class.java, *seeded)
        screen.click(R.id.btn_transfer_link)
        val amount = ShadowAlertDialog.getLatestAlertDialog()
        amount.findViewById<EditText>(R.id.edt_amount).setText("1500")
        assertTrue(closesWhenRefused("dmr/transfer") { amount.findViewById<Button>(R.id.btn_ok).performClick() })
        // A refused transfer leaves no transfer record behind.
        assertEquals(0, MoneyRoutes.DMR_TRANSFERS.size)
        val report = open(DmrTransferReportActivity::class.java)
        report.type(R.id.txt_from_date, "01-Jan-2026")
        report.type(R.id.txt_to_date, "31-Dec-2026")
        assertTrue(closesWhenRefused("dmr/dmr-list") { report.click(R.id.btn_search_link) })
        val send = open(SendDmrStockActivity::class.java)
        send.type(R.id.edt_mobile, "9876500002")
        send.type(R.id.edt_amt, "500")
        // The sender is signed in as RET01, so the retailer's own password is used.
        send.type(R.id.edt_password, "ret@123")
        assertTrue(closesWhenRefused("dmr-stock-transfer") { send.click(R.id.btn_submit_link) })
        // The refused stock transfer ends with the same generic toast as a reply that is not JSON.
        assertEquals("Error !!", latestToast())
    }
}
