/*
 * Checks the dashboard as a distributor or a retailer sees it after sign-in. That covers balances,
 * profile, news, recharge totals, banners, the tile grids, the profile and help tabs, and the
 * quick links. dashboard() signs in and lets the launcher screen pass straight to the dashboard.
 * Store and CoreRoutes are changed before launch to shape what the stubbed service returns. The
 * last test holds a news reply on a latch to check that late replies and the page timer stop once
 * home is left.
 */
package com.torrelin.user.varanasimultirecharge

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.smarteist.autoimageslider.SliderView
import com.torrelin.user.varanasimultirecharge.Activities.DashboardActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.NotificationActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.QRCodeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.Fragments.HelpFrag
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.CoreRoutes
import stubserver.Store
import stubserver.StubServer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest : TestSupport() {

    /** Logs the account in and starts the launcher, which skips to the dashboard it opens. */
    private fun dashboard(id: String): DashboardActivity {
        loginAs(id)
        return launch()
    }

    private fun launch(): DashboardActivity {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // The Login screen is only built so that the intent it starts can be taken and used to
        // build the dashboard. That only works while the account is already signed in.
        return Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun DashboardActivity.tiles(grid: Int): List<View> {
        val rv = findViewById<RecyclerView>(grid)
        // Waits until every adapter item has a laid-out child view. The result is not asserted
        // here, so the callers' label and count checks find a short grid.
        idleUntil { rv.childCount == rv.adapter!!.itemCount }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.label() = findViewById<TextView>(R.id.tvTitle).text.toString()

    private fun recharge(amount: Double, status: String, account: String = "DIST01") =
        Store.RECHARGES.add(Store.Recharge().also { it.account = account; it.amount = amount; it.status = status })

    @Test
    fun homeShowsProfileNewsTotalsAndBanners() {
        // Only DIST01's rows are counted. The successes give 100 + 50 = 150.00 over 2, failed is
        // 20.00 over 1 and pending is 30.00 over 1. RET01's 999 row is left out.
        recharge(100.0, "Success"); recharge(50.0, "Success"); recharge(20.0, "Failure"); recharge(30.0, "Pending")
        recharge(999.0, "Success", "RET01")
        val home = dashboard("DIST01")
        assertTrue(idleUntil { home.text(R.id.tvWalletBal) == "₹ 50000.00" })
        assertEquals("₹ 20000.00", home.text(R.id.tvDMRWalletBal))
        assertEquals("DIST01", home.text(R.id.tvAccount))
        assertEquals("Asha Distributor\n9876500001", home.text(R.id.tvUsernameMobile))
        assertTrue(idleUntil { home.text(R.id.MarqueeTextNews) == CoreRoutes.NEWS[0] })
        assertTrue(idleUntil { home.text(R.id.tvSuccessAmt) == "Success : ₹ 150.00(2)" })
        assertEquals("Failed : ₹ 20.00(1)", home.text(R.id.tvFailedHits))
        assertEquals("Pending : ₹ 30.00(1)", home.text(R.id.tvPendingHits))
        val slider = home.findViewById<SliderView>(R.id.imageSlider)
        assertTrue(idleUntil { slider.childCount == 1 && slider.findViewById<ImageView>(R.id.ivBannerImgage).drawable != null })
        assertEquals(View.VISIBLE, slider.visibility)

        // The store is changed after the first load, so the new figure can only come from the
        // request the refresh button sends again.
        Store.ACCOUNTS.getValue("DIST01").wallet = 12345.0
        home.click(R.id.ivRefresh)
        assertTrue(idleUntil { home.text(R.id.tvWalletBal) == "₹ 12345.00" })
    }

    @Test
    fun newsMarqueeSaysWhenThereIsNone() {
        // With the news list emptied, the marquee shows a fixed fallback text instead of an item.
        CoreRoutes.NEWS.clear()
        val home = dashboard("RET01")
        assertTrue(idleUntil { home.text(R.id.MarqueeTextNews) == "No News Available" })
    }

    @Test
    fun failedProfileShowsServiceMessage() {
        loginAs("DIST01")
        // Clearing the tokens after sign-in makes the profile request fail. The service's own
        // message becomes the toast and the account field stays empty.
        Store.TOKENS.clear()
        val home = launch()
        assertTrue(idleUntil { latestToast() == "Session expired, login again" })
        assertEquals("", home.text(R.id.tvAccount))
    }

    @Test
    fun eachTileOpensItsScreen() {
        val home = dashboard("DIST01")
        val opened = (home.tiles(R.id.rvServicesOptions) + home.tiles(R.id.rvOthersOptions)).map { tile ->
            tile.performClick()
            // Each tile is turned into a "label>screen" string, with ":category" added when that
            // extra is set. For example, a tile labelled Prepaid that starts RechargeActivity with
            // category "prepaid" becomes "Prepaid>Recharge:prepaid". The list compares both grids
            // in display order.
            val next = shadowOf(home).nextStartedActivity
            tile.label() + ">" + next.component!!.shortClassName.substringAfterLast('.').removeSuffix("Activity") +
                (next.getStringExtra("category")?.let { ":$it" } ?: "")
        }
        assertEquals(listOf("Prepaid>Recharge:prepaid", "DTH>OperatorList:DTH", "Postpaid>Recharge:postpaid",
            "Electricity>Recharge:Electricity", "Gas>Recharge:gas", "Insurance>Recharge:Insurance", "Google Redeem>Recharge:Google",
            "Recharge Report>RechargeReport", "Ledger Report>LedgerReport", "Stock Report>StockReport",
            "My Commission>MyCommission", "My Purchase>MyPuchase", "Search Recharge>RechargeSearch",
            "Stock Transfer>StockTransfer", "Add Account>AddMember", "User List>UserList", "Check Status>CheckStatus",
            "Payment Request>Paymentrequest", "Change Password>ChangePassword", "Money Transfer>DmrMobile",
            "DMR Transfer>SendDmrStock", "DMR Stock Report>DmrStockTransferReport", "DMR Report>DmrTransferReport",
            "AEPS>AEPS", "Change MPIN>ChangeMpin", "Daily Report>DailyReport"), opened)
    }

    @Test
    fun retailerGridLacksDistributorTiles() {
        val labels = dashboard("RET01").tiles(R.id.rvOthersOptions).map { it.label() }
        // The retailer's second grid has 14 tiles. None of them are the five distributor-only
        // entries.
        assertEquals(14, labels.size)
        assertTrue(labels.none { it in listOf("Stock Transfer", "Add Account", "User List", "DMR Transfer", "DMR Stock Report") })
    }

    @Test
    fun profileTabShowsTheAccount() {
        val home = dashboard("RET01")
        home.click(R.id.txt_profile_link)
        // The profile fragment is added asynchronously, so txt_accno may still be absent. The safe
        // call keeps the check false until it appears.
        assertTrue(idleUntil { home.findViewById<TextView>(R.id.txt_accno)?.text.toString() == "RET01" })
        assertEquals(listOf("Ravi Retailer", "9876500002", "Retailer", "₹ 5000.00"),
            listOf(home.text(R.id.txt_name1), home.text(R.id.txt_mobile), home.text(R.id.txt_usertype), home.text(R.id.txt_stock)))
    }

    @Test
    fun helpTabDialsMailsOpensChannelAndRejectsEmptyNumber() {
        val home = dashboard("RET01")
        home.click(R.id.txt_help_link)
        idle()
        home.click(R.id.txt_mobile)
        // The phone link dials with ACTION_DIAL, and the email link opens a mailto: URI with
        // ACTION_SENDTO.
        shadowOf(home).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL to "tel:9000000000", it.action to it.dataString) }
        home.click(R.id.txt_email)
        shadowOf(home).nextStartedActivity.let { assertEquals(Intent.ACTION_SENDTO to "mailto:contact@mail.example", it.action to it.dataString) }
        home.click(R.id.tvYouTube)
        shadowOf(home).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // Only the end of the data string is checked, so any prefix before the channel address
            // passes.
            assertTrue(it.dataString!!.endsWith("https://www.youtube.com/channel/CHANNEL_ID"))
        }
        // txt_mobile1 has no number set, so tapping it shows a toast instead of starting a dial.
        home.click(R.id.txt_mobile1)
        assertEquals("Enter a phone number", latestToast())
        // With activity checking on, starting an intent that no installed activity handles fails.
        // The email link then shows its fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // a device with no mail app
        home.click(R.id.txt_email)
        assertEquals("No email app found", latestToast())
    }

    @Test
    fun addMoneyNotificationAndSupportLinks() {
        val home = dashboard("DIST01")
        idle()
        home.click(R.id.tv_addMoney)
        assertEquals("AddStockMoney", shadowOf(home).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        home.click(R.id.company_notify)
        val notices = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(idleUntil { notices.text(R.id.MarqueeTextNews) == CoreRoutes.NEWS[0] })
        home.click(R.id.btnSupport)
        idle()
        // The support button swaps the help fragment into frame_fragment, and the swap is
        // committed once the looper idles.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_fragment) is HelpFrag)
    }

    @Test
    fun qrButtonStaysHiddenAndQrScreenLoadsTheImage() {
        val home = dashboard("DIST01")
        assertEquals(View.GONE, home.findViewById<View>(R.id.ivQRCode).visibility)
        // The QR screen is built without extras and still loads its image. The dashboard's own QR
        // button stays hidden.
        val qr = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        assertTrue(idleUntil { qr.findViewById<ImageView>(R.id.qrCodeIv).drawable != null })
    }

    @Test
    fun leavingHomeStopsItsPagerAndItsReplies() {
        val release = CountDownLatch(1)
        // route() returns the previous handler. The new handler blocks the news request until the
        // latch is released, then answers 403. The finally block puts the old handler back.
        val own = StubServer.route("news-list") { release.await(); 403 }
        try {
            val home = dashboard("RET01")
            val pager = home.findViewById<ViewPager>(R.id.viewPager)
            home.click(R.id.txt_help_link)
            // Running pending transactions makes sure home has been replaced by the help fragment
            // before the page is recorded.
            home.supportFragmentManager.executePendingTransactions()
            idle()
            val page = pager.currentItem
            release.countDown() // the news reply, a failure, comes after home was left
            Thread.sleep(2600) // longer than the pager's period
            idle()
            assertEquals(page, pager.currentItem)
        } finally {
            release.countDown()
            StubServer.route("news-list", own)
        }
    }
}
