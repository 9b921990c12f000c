/*
 * Robolectric tests of the account screens, run against the stub server: changing the password and
 * MPIN, adding money through the UPI page, the Paytm post, and refused requests. Each test logs in
 * as a stub account, builds a screen, types into its fields and clicks. It then waits with
 * idleUntil for the reply's toast, started activity or finish. Results are checked both on the
 * screen and in Store or CoreRoutes, whose state the requests change.
 */
package com.torrelin.user.varanasimultirecharge

import android.content.Intent
import android.webkit.WebView
import com.torrelin.user.varanasimultirecharge.Activities.DashboardActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.ChangeMpin
import com.torrelin.user.varanasimultirecharge.Activities.Home.ChangePasswordActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity.AddStockMoney
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity.PaytmWebView
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity.UPINewActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import stubserver.CoreRoutes
import stubserver.Store
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : TestSupport() {

    /** Robolectric's WebView loads nothing: this one keeps what postUrl was given. */
    @Implements(WebView::class)
    class PostRecordingWebView : ShadowWebView() {
        /**
         * Null until the activity calls postUrl; the !! in the Paytm test fails if it never does.
         * The body bytes are read as UTF-8, e.g. "username=T&type=wallet&amount=250".
         */
        var posted: Pair<String, String>? = null

        @Implementation
        fun postUrl(url: String, postData: ByteArray) {
            posted = url to String(postData)
        }
    }

    /** The page the service answers at the URL, as the WebView would get it. */
    private fun page(url: String, form: String? = null): String {
        val c = URL(url).openConnection() as HttpURLConnection
        // With a form, the request becomes a POST with a urlencoded body; without one, it stays a
        // GET. An error status makes inputStream throw, which fails the test.
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click handlers
     * exist before the test types anything.
     */
    private fun <T : android.app.Activity> tile(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Used by both the password and MPIN screens, which share these field and button ids. confirm
     * defaults to new, so only the mismatch test passes it.
     */
    private fun android.app.Activity.fill(old: String, new: String, confirm: String = new) {
        type(R.id.edt_old_password, old)
        type(R.id.edt_new_password, new)
        type(R.id.edt_confirm_password, confirm)
        click(R.id.btn_change_password)
    }

    @Test
    fun changePasswordLogsOutAndTheNewPasswordLogsIn() {
        loginAs("DIST01")
        val screen = tile(ChangePasswordActivity::class.java)
        screen.fill("dist@123", "fresh@456")
        // Waiting until the screen finishes lets the async reply arrive before the toast, the key
        // and the next activity are checked.
        assertTrue(idleUntil { screen.isFinishing })
        assertEquals("Password changed, login again", latestToast())
        assertEquals("", TokenInfo.getSharedPreferences(RuntimeEnvironment.getApplication(), AppInfo.login_key))
        assertEquals(Login::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // A fresh Login screen reaching Dashboard with the new password shows that the stub stored
        // it.
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.type(R.id.edt_userid, "DIST01")
        login.type(R.id.edt_password, "fresh@456")
        login.click(R.id.btn_login)
        assertTrue(idleUntil { login.isFinishing })
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun changePasswordRefusesWrongOldPasswordAndMismatch() {
        loginAs("DIST01")
        val screen = tile(ChangePasswordActivity::class.java)
        screen.fill("dist@123", "fresh@456", "other@456")
        // Checked without waiting, so the mismatch is refused before any request goes out.
        assertEquals("New Password and Confirm Password Must be Same !", latestToast())
        screen.fill("nope", "fresh@456")
        assertTrue(idleUntil { latestToast() == "Old password is wrong" })
        // Neither failed attempt changed the stored password.
        assertEquals("dist@123", Store.ACCOUNTS.getValue("DIST01").password)
    }

    @Test
    fun changeMpinSetsTheNewMpin() {
        loginAs("RET01")
        val screen = tile(ChangeMpin::class.java)
        screen.fill("0000", "2468")
        // Only the second fill, with 1111, is accepted.
        assertTrue(idleUntil { latestToast() == "Old MPIN is wrong" })
        screen.fill("1111", "2468")
        assertTrue(idleUntil { latestToast() == "MPIN changed" })
        assertEquals("", screen.text(R.id.edt_old_password))
        assertEquals("2468", Store.ACCOUNTS.getValue("RET01").mpin)

        // Recharging 10 with MPIN 2468 shows that the service now checks against the new MPIN.
        val form = Intent(RuntimeEnvironment.getApplication(), RechargeActivity::class.java).putExtra("category", "prepaid")
            .putExtra("oprname", "Airtel").putExtra("imgid", "1").putExtra("amt", "").putExtra("num", "9876543210")
            .putExtra("circle", "Select Circle")
        val recharge = Robolectric.buildActivity(RechargeActivity::class.java, form).setup().get()
        recharge.type(R.id.edt_amount, "10")
        recharge.type(R.id.etMpin, "2468")
        recharge.click(R.id.recharge_button)
        assertTrue(idleUntil { popupMessage().startsWith("Recharge Success") })
    }

    @Test
    fun addMoneyOpensTheUnpaidPaymentPage() {
        loginAs("DIST01")
        val screen = tile(AddStockMoney::class.java)
        screen.click(R.id.btn_add_account)
        // Refused by the screen itself, since the toast is checked without waiting.
        assertEquals("Enter Amount !!", latestToast())
        screen.type(R.id.edt_amount, "500")
        screen.click(R.id.btn_add_account)
        assertTrue(idleUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(UPINewActivity::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra("PAYMENTURL")!!
        val upi = Robolectric.buildActivity(UPINewActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(upi.findViewById<WebView>(R.id.wvUPI)).lastLoadedUrl)
        // Fetched straight from the stub: the order exists but is unpaid, and the wallet stays at
        // 50000.
        assertTrue(page(url).contains("Status: PENDING (unpaid)"))
        assertEquals(50000.0, Store.ACCOUNTS.getValue("DIST01").wallet, 0.001)

        // Marking the single order paid credits its 500: 50000 + 500 = 50500.
        CoreRoutes.markPaid(CoreRoutes.ORDERS.keys.single())
        assertEquals(50500.0, Store.ACCOUNTS.getValue("DIST01").wallet, 0.001)
    }

    @Test
    @Config(shadows = [PostRecordingWebView::class])
    fun paytmWebViewPostsToThePaytmPageAndGoesBack() {
        val token = loginAs("DIST01")
        val intent = Intent(RuntimeEnvironment.getApplication(), PaytmWebView::class.java)
            .putExtra("amount", "250").putExtra("type", "wallet")
        val screen = Robolectric.buildActivity(PaytmWebView::class.java, intent).setup().get()
        // The screen posts during setup(), so posted is already set here.
        val (url, form) = Shadow.extract<PostRecordingWebView>(screen.findViewById(R.id.paytm_webview)).posted!!
        assertEquals("https://recharge-portal.example/web-services/mobile-url-go-new/paytm", url)
        // The form fields come in the order username, type, amount, with the token from loginAs as
        // the username.
        assertEquals("username=$token&type=wallet&amount=250", form)
        // Posting the same form to the stub gives a page showing the amount with two decimals.
        assertTrue(page(url, form).contains("Amount Rs. 250.00"))
        screen.click(R.id.btn_go_back)
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedRequestsEndWithTheirError() {
        loginAs("RET01")
        val mpin = tile(ChangeMpin::class.java)
        // With change-mpin refused, the MPIN screen ends with the generic "Error !!" toast.
        assertTrue(closesWhenRefused("change-mpin") { mpin.fill("1111", "2468") })
        assertEquals("Error !!", latestToast())
        val money = tile(AddStockMoney::class.java)
        money.type(R.id.edt_amount, "500")
        assertTrue(closesWhenRefused("upi/create_order") { money.click(R.id.btn_add_account) })
        // A refused create_order leaves no order behind.
        assertEquals(0, CoreRoutes.ORDERS.size)
    }
}
