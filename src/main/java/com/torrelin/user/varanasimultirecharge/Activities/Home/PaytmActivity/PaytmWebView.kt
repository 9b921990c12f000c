/*
 * Opens the Paytm payment page inside a WebView by posting the stored login token, payment type
 * and amount to the portal. onCreate reads amount and type from the launching intent's extras and
 * the token from shared preferences. It then form-encodes them into a request body and hands that
 * to postUrl, while the back button opens the dashboard.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.torrelin.user.varanasimultirecharge.Activities.DashboardActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PaytmWebView : AppCompatActivity() {
    lateinit var btn_go_back: Button
    lateinit var paytm_webview: WebView
    lateinit var type: String
    lateinit var amount: String
    var Token = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_web_view)

        btn_go_back = findViewById(R.id.btn_go_back)
        paytm_webview = findViewById(R.id.paytm_webview)

        val bundle = intent.extras
        // The !! throws if the activity was started without extras, and a missing key yields the
        // text "null" because toString is called on a nullable.
        amount = bundle!!.getString("amount").toString()
        type = bundle.getString("type").toString()

        /******BackPress ****/
        btn_go_back.setOnClickListener {
            // Starts a new dashboard instance without calling finish, so this page stays on the
            // back stack.
            val intent = Intent(this@PaytmWebView, DashboardActivity::class.java)
            startActivity(intent)
        }

        /******Getting token from shared preference****/
        Token = TokenInfo.getSharedPreferences(applicationContext,AppInfo.login_key)

        /******Paytm Webview Link****/
        val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/paytm"
        // With a WebViewClient set, pages reached from the posted form load in this view instead
        // of being handed to an external browser.
        paytm_webview.webViewClient = WebViewClient()
        val webSettings = paytm_webview.settings
        webSettings.javaScriptEnabled = true
        try {
            // Each value is URL-encoded so separators stay unambiguous, e.g. type "a b&c" becomes
            // "a+b%26c", giving a body like username=...&type=a+b%26c&amount=100.
            val postdata = "username=" + URLEncoder.encode(Token, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8") + "&amount=" + URLEncoder.encode(amount, "UTF-8")
            val bytesPostdata = postdata.toByteArray()
            paytm_webview.postUrl(URL, bytesPostdata)
            paytm_webview.webViewClient = WebViewClient()
        } catch (e: UnsupportedEncodingException) {
            // If encoding fails, nothing is posted and the WebView stays empty.
            e.printStackTrace()
        }
    }
}
