package com.torrelin.user.varanasimultirecharge

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.Store

/** Base of the app's tests: the stand-in service in-process with fresh seed data, Koin stopped after each test. */
abstract class TestSupport {

    @Before
    fun startService() {
        // The server lives for the whole run; only its data is reset per test.
        ensureServer()
        Store.reset()
        // A device always has an ANDROID_ID, which Login sends with the login; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun stopApp() {
        // Koin holds one global context; stopping it lets the next test's application start it
        // again.
        stopKoin()
    }

    /** Stores a fresh login key of the account, as Login does, so screens start logged in. */
    fun loginAs(id: String): String {
        val account = Store.ACCOUNTS.getValue(id)
        val token = Store.login(account)
        val app = RuntimeEnvironment.getApplication()
        TokenInfo.setSharedPreferences(app, AppInfo.login_key, token)
        TokenInfo.setSharedPreferences(app, AppInfo.user_type, account.type)
        return token
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, for at most 15 s. */
    fun idleUntil(condition: () -> Boolean): Boolean {
        // Wall-clock bound; the 20 ms sleep gives the server thread time to answer between looper
        // runs.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * With the service refusing the path (HTTP 403 with a failure reply, which Volley hands to the retry policy),
     * runs the action and tells whether the progress dialog it raised closes.
     */
    fun closesWhenRefused(path: String, action: () -> Unit): Boolean {
        // The previous handler is kept and put back in finally, even when the action throws.
        val own = StubServer.route(path) { 403 }
        try {
            val before = latestDialog()
            action()
            val progress = latestDialog()
            // A dialog left over from an earlier step does not count: a new one must have been
            // raised.
            return progress != null && progress !== before && idleUntil { !progress.isShowing }
        } finally {
            StubServer.route(path, own)
        }
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The text of the latest dialog's txt_message, "" when none is showing. */
    fun popupMessage(): String =
        latestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.txt_message)?.text?.toString() ?: ""

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
    }

    fun Activity.type(id: Int, value: String) {
        findViewById<TextView>(id).text = value
    }

    companion object {
        /** One service for the whole run; a copy left by another class loader is stopped first. */
        fun ensureServer() {
            val props = System.getProperties()
            val current = props["stub.server.instance"]
            // The `is` check only matches a server loaded by this class loader. One from another
            // loader is stopped by reflection, which frees port 443 before a new server is
            // started.
            if (current is StubServer) return
            current?.javaClass?.getMethod("stop")?.invoke(current)
            props["stub.server.instance"] = StubServer.start(443, System.getProperty("stub.keystore"))
        }
    }
}

/** Lays the list out and gives its row views. */
internal fun RecyclerView.laidOutRows(): List<View> {
    // RecyclerView only creates row views when laid out; 5000 px is tall enough for every row
    // these tests expect.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 5000)
    // Unscrolled, child 0 is adapter position 0.
    return (0 until childCount).map { getChildAt(it) }
}

internal fun View.rowText(id: Int): String = findViewById<TextView>(id).text.toString()
