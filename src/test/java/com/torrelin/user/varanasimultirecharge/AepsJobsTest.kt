/*
 * Drives the AEPS hub screen through its four links, each time with a signed-in distributor. It
 * checks the hand-off to the payment SDK, adding a settlement bank, a settlement request and the
 * dated transaction list. follow() taps a link, checks which screen the tap started and builds
 * that screen, so each test walks the same way a user does. service() calls the backend directly,
 * either to set up data or to read balances the UI changed. The last test sends each of the hub's
 * requests to a refused route.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.AddAepsNewBankActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.AddSettlementActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.SettlementsBankActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.TransactionListActivity
import `in`.co.eko.ekopay.EkoPayActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AepsJobsTest : TestSupport() {

    /** The AEPS hub as dashboard tile 25 opens it. */
    private fun hub(): AEPSActivity = Robolectric.buildActivity(AEPSActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AEPSActivity::class.java)).setup().get()

    /** Taps the view and starts the screen the tap asked for. */
    private fun <T : Activity> follow(from: Activity, id: Int, type: Class<T>): T {
        from.click(id)
        // nextStartedActivity consumes the pending intent, so each tap can be followed only once.
        // The start must already have happened when click returns, because nothing is idled before
        // reading it.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.RecyclerView)

    /** Posts a form to the service, as a test's own call. */
    private fun service(path: String, vararg params: Pair<String, String>): JSONObject {
        // The request is sent as a URL-encoded form. Only the values are encoded, so keys must
        // already be plain. The reply is read from the first object of its "server" array.
        val c = URL("https://api-service.example/web-services/mobile-url-go-new/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        return JSONObject(c.inputStream.bufferedReader().readText()).getJSONArray("server").getJSONObject(0)
    }

    @Test
    fun transactionOpensTheSdkAndTakesItsResult() {
        loginAs("DIST01")
        val hub = hub()
        hub.click(R.id.btn_transaction_link)
        // The SDK launch comes after an asynchronous step, so the test waits for a
        // result-expecting start instead of reading it at once.
        assertTrue(idleUntil { shadowOf(hub).peekNextStartedActivityForResult() != null })
        val sent = shadowOf(hub).nextStartedActivityForResult
        // The hub uses this request code to match the SDK's reply when it comes back in
        // onActivityResult.
        assertEquals(10923, sent.requestCode)
        assertEquals(EkoPayActivity::class.java.name, sent.intent.component!!.className)
        assertEquals("DIST01", sent.intent.getStringExtra("user_code"))
        for (key in listOf("environment", "product", "secret_key_timestamp", "secret_key", "developer_key", "initiator_id",
                "callback_url", "user_code", "initiator_logo_url", "partner_name", "language")) {
            // Passing the key as the message makes a failure name the missing extra.
            assertTrue(key, sent.intent.getStringExtra(key) != null)
        }

        val sdk = Robolectric.buildActivity(EkoPayActivity::class.java, sent.intent).setup().get()
        // The SDK screen's button1 finishes it with RESULT_OK. That result is then handed back to
        // the hub by hand, as Robolectric does not route results between activities.
        sdk.findViewById<View>(android.R.id.button1).performClick()
        assertTrue(sdk.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).resultCode)
        shadowOf(hub).receiveResult(sent.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        // The hub must survive the returned result and stay open.
        assertTrue(!hub.isFinishing)
    }

    @Test
    fun addSettlementBankThenItIsListed() {
        loginAs("DIST01")
        val banks = follow(hub(), R.id.btn_Settlement_bank_link, SettlementsBankActivity::class.java)
        // The account starts with no settlement banks, so the list screen reports an empty result
        // before any bank is added.
        assertTrue(idleUntil { popupMessage() == "No Record Found" })

        val add = follow(banks, R.id.btn_add_bank_link, AddAepsNewBankActivity::class.java)
        val spinner = add.findViewById<Spinner>(R.id.bank)
        assertTrue(idleUntil { spinner.count == 5 })
        spinner.setSelection(2)
        // Choosing position 2 of the 5 loaded banks must set bank_id to "3". That points to ids
        // counted from 1 after a leading entry, but only the asserted pair is checked.
        assertTrue(idleUntil { add.bank_id == "3" })
        // Submits are checked field by field, first account number and then IFSC. Each empty field
        // stops the submit with its own toast before any request is sent.
        add.click(R.id.btn_submit_link)
        assertEquals("Please Enter Account Number !", latestToast())
        add.type(R.id.edt_account_no, "123456789012")
        add.click(R.id.btn_submit_link)
        assertEquals("Please Enter IFSC !", latestToast())
        add.type(R.id.edt_ifsc, "BARB0VARANA")
        add.type(R.id.edt_name, "Asha Devi")
        add.click(R.id.btn_submit_link)
        assertTrue(idleUntil { latestToast() == "Bank Account Added Successfully" })

        // A fresh list screen is opened from a new hub so the bank list is fetched again and shows
        // the bank just added.
        val again = follow(hub(), R.id.btn_Settlement_bank_link, SettlementsBankActivity::class.java)
        assertTrue(idleUntil { rows(again).adapter?.itemCount == 1 })
        assertEquals("Bank of Baroda", rows(again).laidOutRows()[0].rowText(R.id.txt_bankname))
        assertEquals("123456789012", rows(again).laidOutRows()[0].rowText(R.id.txt_accno))
        assertEquals("BARB0VARANA", rows(again).laidOutRows()[0].rowText(R.id.txt_ifsc))
    }

    @Test
    fun settlementRequestIsRecorded() {
        val token = loginAs("DIST01")
        // A bank is created through the service first, because the settlement screen needs one to
        // settle into.
        assertEquals("1", service("aeps/banks/create-new", "token" to token, "bank_id" to "1",
            "account_no" to "998877665544", "ifsc" to "SBIN0001234", "name" to "Asha Devi").getString("RESPONSESTATUS"))

        val settle = follow(hub(), R.id.btn_Settlement_request_link, AddSettlementActivity::class.java)
        assertTrue(idleUntil { settle.findViewById<Spinner>(R.id.req_mode).count == 2 && settle.mode_id == "1" })
        // The seeded account holds 2500.00 unsettled and a 25000.00 limit. Both are shown with two
        // decimals.
        assertEquals("2500.00", settle.text(R.id.txt_unsett_amt))
        assertEquals("25000.00", settle.text(R.id.txt_rem_limit))
        assertEquals(View.VISIBLE, settle.findViewById<View>(R.id.req_info).visibility)

        settle.click(R.id.btn_send_request)
        assertEquals("Enter Amount !!", latestToast())
        settle.type(R.id.req_amt, "1000")
        settle.type(R.id.req_info, "UTR778899")
        settle.click(R.id.btn_send_request)
        assertTrue(idleUntil { latestToast()?.startsWith("Settlement Request Submitted") == true })

        // Reads the balances back from the service. Settling 1000 gives 2500 − 1000 = 1500.00
        // unsettled and 25000 − 1000 = 24000.00 remaining.
        val after = service("aeps/settlement/select-to-initiate", "Token" to token)
        assertEquals("1500.00", after.getString("UNSETTLEAMT"))
        assertEquals("24000.00", after.getString("REMAINAMT"))
    }

    @Test
    fun transactionListShowsTheRange() {
        loginAs("DIST01")
        val list = follow(hub(), R.id.btn_transaction_history_link, TransactionListActivity::class.java)
        list.click(R.id.btn_search_link)
        assertEquals("Please Select Date..", latestToast())
        // The dates use the dd-MMM-yyyy form in the US locale, for example 05-Mar-2025. With from
        // and to both set to today, only today's transactions are listed, and the seed has two of
        // them.
        val today = SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Date())
        list.type(R.id.txt_from_date, today)
        list.type(R.id.txt_to_date, today)
        list.click(R.id.btn_search_link)
        assertTrue(idleUntil { rows(list).adapter?.itemCount == 2 })
        assertEquals("Bank of Baroda", rows(list).laidOutRows()[0].rowText(R.id.txt_bank))
        assertEquals("SUCCESS", rows(list).laidOutRows()[0].rowText(R.id.txt_status))
    }

    @Test
    fun refusedRequestsCloseTheirProgress() {
        loginAs("DIST01")
        val hub = hub()
        // Each closesWhenRefused call is given the route the action hits and the action that sends
        // the request. The asserted result must be true for every screen.
        assertTrue(closesWhenRefused("aeps/transaction/initiate") { hub.click(R.id.btn_transaction_link) })
        assertTrue(closesWhenRefused("aeps/banks/list") { follow(hub, R.id.btn_Settlement_bank_link, SettlementsBankActivity::class.java) })
        val list = follow(hub, R.id.btn_transaction_history_link, TransactionListActivity::class.java)
        list.type(R.id.txt_from_date, "01-Jan-2026")
        list.type(R.id.txt_to_date, "31-Dec-2026")
        assertTrue(closesWhenRefused("aeps/settlement/list") { list.click(R.id.btn_search_link) })
        val settle = follow(hub, R.id.btn_Settlement_request_link, AddSettlementActivity::class.java)
        // The settle screen must finish loading its mode, which sets mode_id to "1", before a
        // submit can reach the initiate route.
        assertTrue(idleUntil { settle.mode_id == "1" })
        settle.type(R.id.req_amt, "1000")
        settle.type(R.id.req_info, "UTR778899")
        assertTrue(closesWhenRefused("aeps/settlement/initiate") { settle.click(R.id.btn_send_request) })
    }
}
