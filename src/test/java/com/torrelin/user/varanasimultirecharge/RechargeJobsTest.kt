/*
 * Exercises RechargeActivity and the operator, plan, offer and info screens it leads to, with the
 * stub server answering lookups and recharges. Forms are opened from the extras a dashboard tile
 * sends, optionally pre-filled with operator name, operator id, number and circle. Each screen a
 * form starts is rebuilt from the intent it queued. Recharge outcomes are checked in the popup
 * text, the wallet balance and the single entry added to Store.RECHARGES.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.DTHViewPlan
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.RechargeViewOffers
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.ViewPlan
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.OperatorListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.ViewOfferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.Store
import stubserver.StubServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RechargeJobsTest : TestSupport() {

    /** The dashboard tile's intent (DashboardFrag.navigateToRechargeActivity), or a form with the operator chosen. */
    private fun tile(category: String, oprname: String = "Choose Operator", imgid: String = "", num: String = "", circle: String = "Select Circle") =
        Intent(RuntimeEnvironment.getApplication(), RechargeActivity::class.java).putExtra("category", category)
            .putExtra("oprname", oprname).putExtra("imgid", imgid).putExtra("amt", "").putExtra("num", num).putExtra("circle", circle)

    private fun open(intent: Intent): RechargeActivity = Robolectric.buildActivity(RechargeActivity::class.java, intent).setup().get()

    /**
     * Builds the screen from from's last started intent, which Robolectric removes from the queue,
     * so two calls never get the same intent.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * 1234 is the mpin that DIST01's recharges here succeed with.
     */
    private fun RechargeActivity.submit(amount: String, mpin: String = "1234") {
        type(R.id.edt_amount, amount)
        type(R.id.etMpin, mpin)
        click(R.id.recharge_button)
    }

    private fun wallet(id: String) = Store.ACCOUNTS.getValue(id).wallet

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, so a cut message shows
    fun prepaidRechargeFindsOperatorDebitsWalletAndIsRecorded() {
        loginAs("DIST01")
        val form = open(tile("prepaid"))
        form.type(R.id.edt_mobile, "9876543210")
        // Typing the number triggers an operator lookup: 9876543210 resolves to Airtel in the
        // Delhi circle.
        assertTrue(idleUntil { form.text(R.id.operatername) == "Airtel" })
        assertEquals("Delhi", form.text(R.id.tvCircle))
        form.submit("100")
        assertTrue(idleUntil { popupMessage().startsWith("Recharge Success") })
        val message = latestDialog()!!.findViewById<TextView>(R.id.txt_message)
        // The message view must be at least as tall as all its laid-out lines plus padding, so no
        // line is clipped.
        assertTrue(message.height >= message.layout.height + message.totalPaddingTop + message.totalPaddingBottom) // all lines show
        // 50000 - 100 + 3 = 49903: the amount is debited and a commission of 3 is credited for
        // this Airtel recharge.
        assertEquals(50000 - 100 + 3.0, wallet("DIST01"), 0.001)
        val r = Store.RECHARGES.single()
        // Operator id 1 is Airtel, the same id tile() is given in the other Airtel tests.
        assertEquals(listOf("9876543210", "1", "Success"), listOf(r.number, r.operatorId, r.status))
    }

    @Test
    fun emptyAmountShowsToast() {
        loginAs("DIST01")
        // With operator and number given but no amount, the form refuses with a toast and nothing
        // is recorded.
        open(tile("prepaid", "Airtel", "1", "9876543210")).click(R.id.recharge_button)
        assertEquals("Please Enter Amount !", latestToast())
        assertTrue(Store.RECHARGES.isEmpty())
    }

    @Test
    fun tooLowBalanceShowsServiceMessage() {
        loginAs("RET01")
        // 6000 exceeds RET01's 5000; the service's message is shown as sent and the wallet is
        // untouched.
        open(tile("prepaid", "Airtel", "1", "9876543210")).submit("6000", "1111")
        assertTrue(idleUntil { popupMessage() == "Insufficient balance: Rs 5000.00 available" })
        assertEquals(5000.0, wallet("RET01"), 0.001)
    }

    @Test
    fun electricityChoosesOperatorFromServiceList() {
        loginAs("DIST01")
        val form = open(tile("Electricity"))
        // Tapping the operator label opens a list dialog; item 0 is State Power Board.
        form.click(R.id.operatername)
        assertTrue(idleUntil { latestDialog() is AlertDialog })
        (latestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals("State Power Board", form.text(R.id.operatername))
        form.type(R.id.edt_mobile, "1002003001")
        form.submit("1200")
        assertTrue(idleUntil { popupMessage().startsWith("Recharge Success") })
        // The tile's category is stored with the recharge.
        assertEquals("Electricity", Store.RECHARGES.single().category)
    }

    @Test
    fun dthThroughOperatorList() {
        loginAs("DIST01")
        val list = Robolectric.buildActivity(OperatorListActivity::class.java,
            Intent().putExtra("category", "DTH")).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.RecyclerView)
        // Four DTH operators load into a two-column grid; row 0, Tata Play, opens the form and
        // records operator id 11.
        assertTrue(idleUntil { grid.adapter?.itemCount == 4 })
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.laidOutRows()[0].performClick()
        val form = next(list, RechargeActivity::class.java)
        assertEquals("Tata Play", form.text(R.id.operatername))
        form.type(R.id.edt_mobile, "3012345678")
        form.submit("250")
        assertTrue(idleUntil { popupMessage().startsWith("Recharge Success") })
        assertEquals("11", Store.RECHARGES.single().operatorId)
    }

    @Test
    fun emptyOperatorListShowsNoRecordFound() {
        loginAs("DIST01")
        // With every DTH operator removed from the Store, the list reply is empty and the screen
        // reports it in a popup.
        Store.OPERATORS.removeIf { it.category == "DTH" }
        Robolectric.buildActivity(OperatorListActivity::class.java, Intent().putExtra("category", "DTH")).setup()
        assertTrue(idleUntil { popupMessage() == "No Record Found" })
    }

    @Test
    fun viewPlanTabsListPlansAndChosenPlanFillsAmount() {
        loginAs("DIST01")
        val form = open(tile("prepaid", "Airtel", "1", "9876543210", "Delhi"))
        form.click(R.id.btn_plan)
        val plans = next(form, ViewPlan::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.recharge_view_plan_rec)
        assertTrue(idleUntil { list.adapter?.itemCount == 2 })
        // The default tab lists two plans; the Combo tab's first row reads 299.
        plans.clickButtonLabelled("Combo")
        assertTrue(idleUntil { list.laidOutRows().firstOrNull()?.rowText(R.id.txt_amount) == "\u20b9 299" })
        // Picking a row starts a new RechargeActivity with the plan amount filled in, while number
        // and operator carry over.
        list.laidOutRows()[0].performClick()
        val chosen = next(plans, RechargeActivity::class.java)
        assertEquals(listOf("299", "9876543210", "Airtel"),
            listOf(chosen.text(R.id.edt_amount), chosen.text(R.id.edt_mobile), chosen.text(R.id.operatername)))
        // ViewPlan stays usable after the pick; the 2G tab has no plans and says so in a popup.
        plans.clickButtonLabelled("2G")
        assertTrue(idleUntil { popupMessage() == "2G Plan not Available" })
    }

    @Test
    fun dthViewPlanMonthButtons() {
        loginAs("DIST01")
        val form = open(tile("DTH", "Tata Play", "11", "3012345678"))
        form.click(R.id.btn_plan)
        val plans = next(form, DTHViewPlan::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.dthviewplan_rec)
        // DTH rows show two decimals; the 1 Year button changes the first row from 250.00 to
        // 2700.00.
        assertTrue(idleUntil { list.laidOutRows().firstOrNull()?.rowText(R.id.txt_amount) == "\u20b9 250.00" })
        plans.clickButtonLabelled("1 Year")
        assertTrue(idleUntil { list.laidOutRows().firstOrNull()?.rowText(R.id.txt_amount) == "\u20b9 2700.00" })
    }

    @Test
    fun dthViewPlanWithAnUnreadableReplyShowsTheFallbackRow() {
        loginAs("DIST01")
        // route returns the handler it replaces, and the finally block puts it back so later tests
        // get the normal plan replies.
        val own = StubServer.route("offers/check-offer-plan") { "<html>Service busy</html>" }
        try {
            val form = open(tile("DTH", "Tata Play", "11", "3012345678"))
            form.click(R.id.btn_plan)
            val list = next(form, DTHViewPlan::class.java).findViewById<RecyclerView>(R.id.dthviewplan_rec)
            // An unreadable reply still yields exactly one row rather than an empty list.
            assertTrue(idleUntil { list.adapter?.itemCount == 1 })
        } finally {
            StubServer.route("offers/check-offer-plan", own)
        }
    }

    @Test
    fun rechargeViewOffersListsTheNumbersOffers() {
        loginAs("DIST01")
        val form = open(tile("prepaid", "Airtel", "1", "9876543210"))
        form.click(R.id.btn_offer)
        val offers = next(form, RechargeViewOffers::class.java).findViewById<RecyclerView>(R.id.recharge_view_offer_rec)
        // The offers for this Airtel number come back as two rows, the first at 155.
        assertTrue(idleUntil { offers.adapter?.itemCount == 2 })
        assertEquals("\u20b9 155", offers.laidOutRows()[0].rowText(R.id.txt_amount))
    }

    @Test
    fun viewOfferActivityShowsInfoPage() {
        // loginAs returns the token, which the info page URL must carry as username.
        val token = loginAs("DIST01")
        val form = open(tile("DTH", "Tata Play", "11", "3012345678"))
        form.click(R.id.btn_dth_info)
        val page = next(form, ViewOfferActivity::class.java)
        val url = shadowOf(page.findViewById<WebView>(R.id.activity_main_webview)).lastLoadedUrl
        // The query carries operator id, number, token and category; reading the same URL directly
        // shows the page is for Tata Play.
        assertTrue(url.endsWith("check-offer-info?operator=11&number=3012345678&username=$token&type=DTH"))
        assertTrue(URL(url).readText().contains("<h3>Tata Play</h3>"))
    }
}

/** Clicks the button showing the text (the layout's android:onClick buttons have no id). */
internal fun Activity.clickButtonLabelled(label: String) {
    // Searches depth-first from the given view and returns the first Button whose text equals
    // label, visiting any view with children one child at a time.
    fun find(v: View): View? = if (v is Button && v.text.toString() == label) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // The !! fails the test with a NullPointerException when no button shows the label.
    find(window.decorView)!!.performClick()

}
