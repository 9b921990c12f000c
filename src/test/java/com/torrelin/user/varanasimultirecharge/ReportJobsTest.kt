/*
 * Robolectric tests of the report screens (ledger, stock transfers sent, purchases, commission
 * rates, member list and member picker) against the in-process service that TestSupport starts and
 * reseeds before each test. Each test logs in as a seeded account with loginAs and may add records
 * to Store. It then opens the screen and runs the main looper with idleUntil until the list's
 * adapter reaches the expected size. Rows are read through laidOutRows, which first measures and
 * lays out the RecyclerView. The list screens load without any click, so their records are added
 * before they open; the ledger loads only on its search button.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.LedgerReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyCommissionActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyPuchaseActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockUserListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.UserListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReportJobsTest : TestSupport() {

    /** A screen as its dashboard tile opens it (no extras), or with the caller's extras. */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
        // The application context is enough here because Robolectric builds the activity from this
        // intent rather than starting it.
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // Only String extras can be passed; the picker test uses this to pass "checksum" = "dmr".
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // work begun in its lifecycle has started; replies still arrive only when idleUntil runs
        // the main looper.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Every report layout used here names its list R.id.RecyclerView, so one lookup serves all the
     * screens.
     */
    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.RecyclerView)

    /** A main- or DMR-wallet transfer as the service records one. */
    private fun transfer(from: String, to: String, amount: Double, wallet: String = "main") {
        val t = Store.Transfer()
        t.from = from
        t.to = to
        t.txn = Store.txn("ST")
        t.wallet = wallet
        t.at = Store.now()
        t.amount = amount
        // The balances are fixed rather than read from the accounts: a 500 transfer records the
        // sender going from 50000 to 49500 and the receiver from 5000 to 5500.
        // AepsRoutes.transfers reports these values as opening and closing.
        t.fromBefore = 50000.0
        t.fromAfter = 50000.0 - amount
        t.toBefore = 5000.0
        t.toAfter = 5000.0 + amount
        // Appended straight to Store.TRANSFERS, so this helper leaves the accounts' wallet amounts
        // as they are.
        Store.TRANSFERS.add(t)
    }

    @Test
    fun ledgerReportForARange() {
        loginAs("DIST01")
        // This is the line the searches look for; the row checks below expect its number RC1001,
        // 100.00 out and a 49900.00 balance.
        Store.post(Store.ACCOUNTS.getValue("DIST01"), Store.RECHARGE, "9812345678", "RC1001", "Airtel 9812345678", 0.0, 100.0)
        val ledger = open(LedgerReportActivity::class.java)
        // With both date fields empty the search gives only a toast, which is checked at once
        // without idling.
        ledger.click(R.id.btn_search_link)
        assertEquals("Please Select Date..", latestToast())

        // Today in the dd/MM/yy form that AepsRoutes.ledger parses; a today-to-today range covers
        // a line dated today, because within is inclusive at both ends.
        val today = SimpleDateFormat("dd/MM/yy", Locale.US).format(Date())
        ledger.type(R.id.txt_from_date, today)
        ledger.type(R.id.txt_to_date, today)
        ledger.click(R.id.btn_search_link)
        // idleUntil gives false after 15 s, so a reply that never fills the list fails here rather
        // than hanging.
        assertTrue(idleUntil { rows(ledger).adapter?.itemCount == 1 })
        assertEquals("RC1001", rows(ledger).laidOutRows()[0].rowText(R.id.txt_txn_no))
        assertEquals("\u20b9 100.00", rows(ledger).laidOutRows()[0].rowText(R.id.txt_out))
        assertEquals("\u20b9 49900.00", rows(ledger).laidOutRows()[0].rowText(R.id.txt_balance))

        // No line falls in January 2020, so ledger answers an empty data list and the screen shows
        // its popup instead of rows.
        ledger.type(R.id.txt_from_date, "01/01/20")
        ledger.type(R.id.txt_to_date, "31/01/20")
        ledger.click(R.id.btn_search_link)
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
    }

    @Test
    fun stockReportShowsTheMainWalletTransfersSent() {
        loginAs("DIST01")
        transfer("DIST01", "RET01", 500.0)
        // The DMR transfer is left out because AepsRoutes.transfers keeps only the "main" wallet,
        // so 500 + 300 sent still gives one row.
        transfer("DIST01", "RET01", 300.0, "dmr")
        val report = open(StockReportActivity::class.java)
        // There is no search button; the screen's date texts do not parse as dd-MMM-yyyy, so
        // transfers applies no date bound.
        assertEquals(View.GONE, report.findViewById<View>(R.id.btn_search_link).visibility)
        assertTrue(idleUntil { rows(report).adapter?.itemCount == 1 })
        // A sent row is headed by the receiver's name, here RET01's.
        assertEquals("Ravi Retailer", rows(report).laidOutRows()[0].rowText(R.id.txt_head))
        assertEquals("\u20b9 500.00", rows(report).laidOutRows()[0].rowText(R.id.txt_stock))
    }

    @Test
    fun myCommissionShowsTheRatesRechargesApply() {
        loginAs("RET01")
        val commission = open(MyCommissionActivity::class.java)
        // my-commission lists every operator in Store.OPERATORS whatever the account, so the count
        // follows the operator list.
        assertTrue(idleUntil { rows(commission).adapter?.itemCount == Store.OPERATORS.size })
        assertEquals("Airtel", rows(commission).laidOutRows()[0].rowText(R.id.txt_opr_name))
        // ref_per is formatted by Store.money and the screen adds " %".
        assertEquals("3.00 %", rows(commission).laidOutRows()[0].rowText(R.id.txt_comm))
    }

    @Test
    fun myPurchaseShowsTheStockReceived() {
        loginAs("RET01")
        // The transfer is sent by DIST01, so it shows in RET01's purchases headed by the sender's
        // name.
        transfer("DIST01", "RET01", 750.0)
        val purchase = open(MyPuchaseActivity::class.java)
        assertTrue(idleUntil { rows(purchase).adapter?.itemCount == 1 })
        assertEquals("Asha Distributor", rows(purchase).laidOutRows()[0].rowText(R.id.txt_head))
        assertEquals("\u20b9 750.00", rows(purchase).laidOutRows()[0].rowText(R.id.txt_stock))
    }

    @Test
    fun userListShowsTheMembersWithBalances() {
        loginAs("DIST01")
        val users = open(UserListActivity::class.java)
        // account-list gives only the accounts whose parent is DIST01, and two such members are
        // expected.
        assertTrue(idleUntil { rows(users).adapter?.itemCount == 2 })
        assertEquals("Ravi Retailer", rows(users).laidOutRows()[0].rowText(R.id.txt_name))
        assertEquals("\u20b9 5000.00", rows(users).laidOutRows()[0].rowText(R.id.txt_bal))
        // txt_dmr shows dmr_stock, the member's DMR wallet, next to the main balance in txt_bal.
        assertEquals("\u20b9 3000.00", rows(users).laidOutRows()[0].rowText(R.id.txt_dmr))
    }

    @Test
    fun memberPickerFiltersAndReturnsTheMobile() {
        loginAs("DIST01")
        // "checksum" = "dmr" is the extra that makes a picked member go to SendDmrStockActivity.
        val picker = open(StockUserListActivity::class.java, "checksum" to "dmr")
        assertTrue(idleUntil { rows(picker).adapter?.itemCount == 2 })
        // The filter applies as the text changes, so the count is checked without idling.
        picker.type(R.id.edt_username, "OMKAR")
        assertEquals(1, rows(picker).adapter!!.itemCount)
        assertEquals("OTP01", rows(picker).laidOutRows()[0].rowText(R.id.txt_useracc))

        rows(picker).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the started intent rather than launching it, so its target and
        // extras can be read.
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(SendDmrStockActivity::class.java.name, next.component!!.className)
        // The picked member's mobile is what the next screen receives.
        assertEquals("9876500003", next.getStringExtra("mobile"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun refusedReportsCloseTheirProgress() {
        loginAs("DIST01")
        // Each screen's route answers 403 while the screen opens, and the check passes only if a
        // new progress dialog appears and then closes.
        assertTrue(closesWhenRefused("my-commission") { open(MyCommissionActivity::class.java) })
        assertTrue(closesWhenRefused("purchase-list") { open(MyPuchaseActivity::class.java) })
        assertTrue(closesWhenRefused("stock-transfer-list") { open(StockReportActivity::class.java) })
        // The ledger is opened outside the check because its request comes from the search click,
        // which needs both dates set.
        val ledger = open(LedgerReportActivity::class.java)
        ledger.type(R.id.txt_from_date, "01/01/26")
        ledger.type(R.id.txt_to_date, "31/12/26")
        assertTrue(closesWhenRefused("ledger-list") { ledger.click(R.id.btn_search_link) })
    }
}
