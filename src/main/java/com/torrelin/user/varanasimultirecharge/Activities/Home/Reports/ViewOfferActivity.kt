/*
 * Shows offer details for a number in a WebView. onCreate reads the operator ID, number and
 * category from the launching intent, URL-encodes them together with the stored token into a query
 * string, and loads the offer page with JavaScript and wide-viewport layout enabled. Back
 * navigation, from back_link or the system, first steps back through the WebView's history and
 * only then closes the activity.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

class ViewOfferActivity : AppCompatActivity() {
    lateinit var back_link: ImageView
    var Token: String = ""
    var oprid: String = ""
    var num: String = ""
    var cat: String = ""
    private var mWebView: WebView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_offer)
        back_link = findViewById(R.id.back_link)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        // The activity must be started with extras; !! throws if there are none. If a key is
        // missing, getString returns null and toString turns it into the text "null".
        val bundle = intent.extras!!
        oprid = bundle.getString("oprid").toString()
        num = bundle.getString("num").toString()
        cat = bundle.getString("cat").toString()
        // Uri.encode escapes each value, so a number typed as "98 76" is sent as "98%2076".
        val ApiInfo: String =
            "?operator=${Uri.encode(oprid)}&number=${Uri.encode(num)}&username=${Uri.encode(Token)}&type=${Uri.encode(cat)}"
        back_link.setOnClickListener {
            onBackPressed()
        }



        try {
            mWebView = findViewById(R.id.activity_main_webview)

            mWebView?.settings?.javaScriptEnabled = true
            mWebView?.settings?.loadWithOverviewMode = true
            mWebView?.settings?.useWideViewPort = true
            // With a WebViewClient set, links the page opens load in this WebView instead of being
            // handed to another app.
            mWebView?.webViewClient = WebViewClient()
            mWebView?.loadUrl("https://service-host.example/web-services/mobile-url-go-new/offers/check-offer-info${ApiInfo}")
            // The query string carries the login token, so it is left out of the log
            System.out.println("ApiInfoApiInfo  https://service-host.example/web-services/mobile-url-go-new/offers/check-offer-info")
        } catch (e: Exception) {
        }
    }

    /**
     * Adds nothing to the base class behaviour; onPageFinished only calls super.
     */
    class WebViewClient : android.webkit.WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

        }
    }

    override fun onBackPressed() {
        // Relies on mWebView having been found in onCreate; if it is null, this throws.
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
