/*
 * Drives the Login, Signup and dashboard screens under Robolectric against the stub server's
 * Store, and checks each outcome both on screen and in the saved preferences or Store accounts.
 * Each test launches Login fresh, acts through helpers inherited from TestSupport, and waits with
 * idleUntil for replies that arrive asynchronously. A successful login is judged by three facts
 * together: Login finishing, the next started activity being the dashboard, and the stored login
 * key resolving back to the expected account through Store.byToken. The logout test relies on the
 * reverse: with a key stored, a fresh Login finishes at once and forwards to the dashboard.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.app.AlertDialog
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.torrelin.user.varanasimultirecharge.Activities.DashboardActivity
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.Activities.Signup
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.Store
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : TestSupport() {

    /**
     * Runs the full create-start-resume lifecycle, so the layout and click listeners are in place
     * before a test types into it.
     */
    private fun launch(): Login = Robolectric.buildActivity(Login::class.java).setup().get()

    /**
     * Fills both fields before the click, so the button's empty-field checks pass and the request
     * reaches the stub server.
     */
    private fun Login.logIn(id: String, password: String) {
        type(R.id.edt_userid, id)
        type(R.id.edt_password, password)
        click(R.id.btn_login)
    }

    /**
     * Reads what the app saved under key; after a failed login or a logout the tests expect an
     * empty string here.
     */
    private fun stored(key: String) = TokenInfo.getSharedPreferences(RuntimeEnvironment.getApplication(), key)

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees the next
     * start in turn; null when nothing was started.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /** Waits until Login has opened the dashboard with the account's stored key. */
    private fun assertLoggedIn(login: Login, id: String) {
        // The login reply arrives asynchronously, so the test waits for Login to finish before it
        // reads the started intent and the key.
        assertTrue(idleUntil { login.isFinishing })
        assertEquals(DashboardActivity::class.java.name, started(login))
        // The key must map back to this account's id in Store, which proves the stored value came
        // from this login and is not just non-empty.
        assertEquals(id, Store.byToken(stored(AppInfo.login_key))?.id)
    }

    @Test
    fun logInStoresKeyAndUserTypeAndOpensDashboard() {
        val login = launch()
        login.logIn("RET01", "ret@123")
        assertLoggedIn(login, "RET01")
        assertEquals("Retailer", stored(AppInfo.user_type))
    }

    @Test
    fun emptyFieldsAndWrongPasswordKeepLogin() {
        val login = launch()
        // The toast is read without waiting, because the empty-field checks answer at once; the
        // username check fires before the password check.
        login.click(R.id.btn_login)
        assertEquals("Please Enter Username !!", latestToast())
        login.type(R.id.edt_userid, "RET01")
        login.click(R.id.btn_login)
        assertEquals("Please Enter Password !!", latestToast())
        // A wrong password must keep Login open and leave the login key empty.
        login.logIn("RET01", "wrong")
        assertTrue(idleUntil { latestToast() == "Invalid user id or password" })
        assertFalse(login.isFinishing)
        assertEquals("", stored(AppInfo.login_key))
    }

    @Test
    fun otpAccountLogsInWithTheRightOtpOnly() {
        val login = launch()
        login.logIn("OTP01", "otp@123")
        // This account needs an OTP, so the reply opens an input dialog instead of finishing
        // Login.
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val input = shadowOf(dialog).view as EditText
        // A value that cannot be the pending OTP: the dialog must stay open and no key may be
        // stored.
        input.setText("000000x")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { latestToast() == "Invalid OTP" })
        assertTrue(dialog.isShowing)
        assertEquals("", stored(AppInfo.login_key))
        // The same positive button, now given the Store's pendingOtp for OTP01, completes the
        // login.
        input.setText(Store.ACCOUNTS.getValue("OTP01").pendingOtp)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertLoggedIn(login, "OTP01")
    }

    @Test
    fun forgotPasswordSendsANewPasswordThatLogsIn() {
        val login = launch()
        login.click(R.id.btn_forgot_password_link)
        val popup = ShadowAlertDialog.getLatestAlertDialog()
        popup.findViewById<TextView>(R.id.btn_forgot).performClick()
        // With the mobile still empty, the popup refuses with a toast and stays open.
        assertEquals("Please Enter Mobile", latestToast())
        popup.findViewById<EditText>(R.id.edt_mobile).setText("9876500002")
        // The new password only appears as an SMS line printed to standard output, so output is
        // captured here and read back with the regex below.
        val console = System.out
        val sms = ByteArrayOutputStream()
        System.setOut(PrintStream(sms, true))
        try {
            popup.findViewById<TextView>(R.id.btn_forgot).performClick()
            assertTrue(idleUntil { latestToast() == "A new password has been sent to 9876500002" })
        } finally {
            System.setOut(console)
        }
        assertFalse(popup.isShowing)
        // Mobile 9876500002 belongs to RET01, so the password from the captured SMS logs in that
        // id.
        login.logIn("RET01", Regex("SMS: New password (\\d+)").find(sms.toString())!!.groupValues[1])
        assertLoggedIn(login, "RET01")
    }

    @Test
    fun signUpCreatesAnAccountThatLogsIn() {
        val login = launch()
        login.click(R.id.btnSignup)
        // Signup is built from the intent Login started, so it receives whatever extras Login put
        // there.
        val signup = Robolectric.buildActivity(Signup::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val state = signup.findViewById<Spinner>(R.id.spState)
        val district = signup.findViewById<Spinner>(R.id.spDistrict)
        // Spinners fill from server replies; before any choice, state has 2 entries, district 3
        // and gender 3.
        assertTrue(idleUntil { state.count == 2 && district.count == 3 && signup.findViewById<Spinner>(R.id.spGender).count == 3 })
        // Choosing state position 1 reloads districts to 2 entries with Patna selected; the
        // account later records Bihar as its state.
        state.setSelection(1)
        assertTrue(idleUntil { district.count == 2 && district.selectedItem == "Patna" })
        signup.type(R.id.edt_first_name, "Neha")
        signup.type(R.id.edt_last_name, "Verma")
        signup.type(R.id.edt_mobile, "9123456780")
        signup.type(R.id.txt_email, "neha@mail.example")
        signup.type(R.id.edt_password, "neha@123")
        signup.click(R.id.btn_submit_link)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val account = Store.find("9123456780")!!
        assertEquals(listOf("Neha Verma", "Retailer", "Bihar"), listOf(account.name, account.type, account.state))
        // The confirmation shows the login id the Store assigned, which the final login reuses
        // with the chosen password.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("login id is ${account.id}"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { signup.isFinishing })

        val again = launch()
        again.logIn(account.id, "neha@123")
        assertLoggedIn(again, account.id)
    }

    @Test
    fun logOutFromProfileTabClearsKeyAndRestartStaysOnLogin() {
        // loginAs stores a key for DIST01, so the Login launched next finishes at once and
        // forwards to the dashboard.
        loginAs("DIST01")
        val skipped = launch()
        assertTrue(skipped.isFinishing)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(skipped).nextStartedActivity).setup().get()
        dashboard.click(R.id.txt_profile_link)
        // Lets work posted by the tab switch run before tvLogout is looked up and clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        dashboard.click(R.id.tvLogout)
        // Logout is checked without waiting: the key is already cleared and Login is the next
        // started screen.
        assertEquals("", stored(AppInfo.login_key))
        assertTrue(dashboard.isFinishing)
        assertEquals(Login::class.java.name, started(dashboard))
        val restarted = launch()
        // With the key cleared, a restarted Login stays open and shows its id field.
        assertFalse(restarted.isFinishing)
        assertTrue(restarted.findViewById<EditText>(R.id.edt_userid).isShown)
    }
}
