/*
 * Covers the recharge report, search, dispute, status and daily report screens, using data created
 * before each test by two real do-recharge calls made as DIST01. Because setup posts straight to
 * the service, every test starts with exactly those two Store.RECHARGES entries in a known order,
 * and txn(i) gives their ids to compare with rows. Report lists show the second recharge first, so
 * row 0 is the Jio recharge and row 1 the Airtel one. Dates are chosen through pickDate, which
 * confirms the picker and drains the main looper before the next step.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.CheckStatusActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeDetailsActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.DailyReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RechargeReportJobsTest : TestSupport() {

    /** Two recharges through the service's own do-recharge: Airtel 100, then Jio 50. */
    @Before
    fun twoRecharges() {
        val token = loginAs("DIST01")
        // Index 0 in Store.RECHARGES is therefore Airtel 9876543210 and index 1 Jio 7000012345;
        // txn() and the row checks depend on this order.
        for ((number, operator, amount) in listOf(Triple("9876543210", "1", "100"), Triple("7000012345", "2", "50"))) {
            val c = URL("https://api.example/web-services/mobile-url-go-new/do-recharge").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            // Form-encoded body with token, mpin, operator id, number and amount.
            c.outputStream.use { it.write("token=$token&mpin=1234&operator=$operator&number=$number&amount=$amount".toByteArray()) }
            // RESPONSESTATUS 1 marks success, so setup fails here, not inside a test, if either
            // recharge is refused.
            assertTrue(c.inputStream.bufferedReader().readText().contains("\"RESPONSESTATUS\":\"1\""))
        }
    }

    private fun txn(i: Int) = Store.RECHARGES[i].txnId

    private fun <T : Activity> tile(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.RecyclerView)

    private fun Activity.pickDate(link: Int, year: Int? = null) {
        click(link)
        val picker = latestDialog() as DatePickerDialog
        // Month 0 with day 1 sets January 1 of year; without a year the picker's preset date is
        // kept.
        if (year != null) picker.updateDate(year, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the main looper so the chosen date is applied before the next click.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reportListsTheRechargesOnOpen() {
        val report = tile(RechargeReportActivity::class.java)
        assertTrue(idleUntil { report.list().adapter?.itemCount == 2 })
        // Row 1 is the Airtel recharge: opening 50000.00, closing 50000 - 100 + 3 = 49903.00.
        val first = report.list().laidOutRows()[1]
        assertEquals("TXNID -" + txn(0), first.rowText(R.id.txt_txn_id))
        assertEquals(listOf("\u20b9 50000.00", "\u20b9 49903.00"), listOf(first.rowText(R.id.txt_opening), first.rowText(R.id.txt_closing)))
        // A successful recharge's status text is coloured green_700.
        assertEquals(ContextCompat.getColor(report, R.color.green_700), first.findViewById<TextView>(R.id.txt_status).currentTextColor)
    }

    @Test
    fun dateFilter() {
        // Moving the first recharge three days back leaves only the Jio recharge inside the range
        // that the unchanged pickers give.
        Store.RECHARGES[0].at = Store.now().minusDays(3)
        val report = tile(RechargeReportActivity::class.java)
        assertTrue(idleUntil { report.list().adapter?.itemCount == 2 })
        report.click(R.id.btn_search_link)
        // Searching before any date is chosen stops with a toast.
        assertEquals("Please Select Date..", latestToast())
        report.pickDate(R.id.txt_from_date_link)
        report.pickDate(R.id.txt_to_date_link)
        report.click(R.id.btn_search_link)
        assertTrue(idleUntil { report.list().adapter?.itemCount == 1 })
        assertEquals("7000012345", report.list().laidOutRows()[0].rowText(R.id.txt_rech_no))
        // January 1 2020 as both ends matches neither recharge.
        report.pickDate(R.id.txt_from_date_link, 2020)
        report.pickDate(R.id.txt_to_date_link, 2020)
        report.click(R.id.btn_search_link)
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
        assertEquals(0, report.list().childCount) // no rows of the earlier search remain
    }

    @Test
    fun shareSendsTheRowText() {
        val report = tile(RechargeReportActivity::class.java)
        assertTrue(idleUntil { report.list().adapter?.itemCount == 2 })
        report.list().laidOutRows()[0].findViewById<android.view.View>(R.id.img_share).performClick()
        // Sharing starts a chooser whose wrapped intent carries the row text as EXTRA_TEXT; row 0
        // is the Jio recharge, txn(1).
        val chooser = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("TXNID : ${txn(1)}\nNumber : 7000012345\n"))
    }

    @Test
    fun disputeRecordsTicketThatCheckStatusShows() {
        val report = tile(RechargeReportActivity::class.java)
        assertTrue(idleUntil { report.list().adapter?.itemCount == 2 })
        // Disputing row 1 opens the details screen for the Airtel recharge, txn(0).
        report.list().laidOutRows()[1].findViewById<android.view.View>(R.id.btn_dispute).performClick()
        val details = Robolectric.buildActivity(RechargeDetailsActivity::class.java, shadowOf(report).nextStartedActivity).setup().get()
        assertEquals(txn(0), details.text(R.id.txt_txnid))
        details.type(R.id.edit_messsage, "Amount not credited")
        details.click(R.id.btn_submit_link)
        // Submitting a message sets that recharge's ticket status to Open in the Store.
        assertTrue(idleUntil { Store.RECHARGES[0].ticketStatus == "Open" })
        val status = tile(CheckStatusActivity::class.java)
        // The status screen finds the recharge by mobile and amount and shows its status, id and
        // ticket.
        status.type(R.id.edt_mobile, "9876543210")
        status.type(R.id.edt_amount, "100")
        status.click(R.id.btn_submit_link)
        assertTrue(idleUntil { status.text(R.id.check_tick) == "Open" })
        assertEquals(listOf("Success", txn(0)), listOf(status.text(R.id.check_sts), status.text(R.id.check_id)))
    }

    @Test
    fun emptyDisputeMessageShowsToast() {
        // Built directly with txnid and amount extras, without going through the report screen.
        val intent = Intent().putExtra("txnid", txn(0)).putExtra("amount", "100")
        Robolectric.buildActivity(RechargeDetailsActivity::class.java, intent).setup().get().click(R.id.btn_submit_link)
        assertEquals("Please Enter Message !", latestToast())
        // An empty message is refused with a toast and the ticket status stays empty.
        assertEquals("", Store.RECHARGES[0].ticketStatus)
    }

    @Test
    fun checkStatusOfUnknownRechargeShowsError() {
        val status = tile(CheckStatusActivity::class.java)
        // No recharge has this number, so the status screen shows only a toast reading Error.
        status.type(R.id.edt_mobile, "9999999999")
        status.type(R.id.edt_amount, "10")
        status.click(R.id.btn_submit_link)
        assertTrue(idleUntil { latestToast() == "Error" })
    }

    @Test
    fun rechargeSearchByNumber() {
        val search = tile(RechargeSearchActivity::class.java)
        search.type(R.id.edt_number, "7000012345")
        search.click(R.id.btn_search_link)
        assertTrue(idleUntil { search.list().adapter?.itemCount == 1 })
        assertEquals("TXNID -" + txn(1), search.list().laidOutRows()[0].rowText(R.id.txt_txn_id))
        // Searching again with the field cleared must show a popup and also remove the rows of the
        // previous result.
        search.type(R.id.edt_number, "")
        search.click(R.id.btn_search_link)
        assertTrue(idleUntil { popupMessage() == "Please enter a number or transaction id" })
        assertEquals(0, search.list().childCount) // no rows of the earlier search remain
    }

    @Test
    fun rechargeSearchWithNoneFoundShowsNoRecordFound() {
        val search = tile(RechargeSearchActivity::class.java)
        // A number with no recharges gets a popup instead of an empty list.
        search.type(R.id.edt_number, "1111111111")
        search.click(R.id.btn_search_link)
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
    }

    @Test
    fun dailyReportFigures() {
        val daily = tile(DailyReportActivity::class.java)
        // The header shows DIST01's name and mobile once the user details load.
        assertTrue(idleUntil { daily.text(R.id.tvUser) == " Asha Distributor ( 9876500001 )" })
        daily.pickDate(R.id.txt_from_date_link)
        daily.pickDate(R.id.txt_to_date_link)
        daily.click(R.id.btn_search_link)
        // The total recharged is 100 + 50 = 150.
        assertTrue(idleUntil { daily.text(R.id.txt_total_rech) == "\u20b9 150.00" })
        val ids = listOf(R.id.txt_opening_bal, R.id.txt_closing_bal, R.id.txt_add_bal, R.id.txt_bal_trans, R.id.txt_add_old_ref, R.id.txt_comm, R.id.txt_sur)
        // Closing is 50000 - 150 + 4.25 = 49854.25, where 4.25 is commission of 3.00 on the Airtel
        // 100 plus 1.25 on the Jio 50; nothing was added or transferred.
        assertEquals(listOf("50000.00", "49854.25", "0.00", "0.00", "0.00", "4.25", "0.00").map { "\u20b9 $it" }, ids.map { daily.text(it) })
    }
}
