package com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.torrelin.user.varanasimultirecharge.R

/**
 * Opens the payment page of a UPI order (the PAYMENTURL extra from AddStockMoney) in a WebView.
 */
class UPINewActivity : AppCompatActivity() {
    lateinit var wvUPI: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upinew)
        wvUPI = findViewById(R.id.wvUPI)
        // Pages and UPI links stay inside this view rather than opening a browser.
        wvUPI.webViewClient = WebViewClient()
        // JavaScript is enabled for this page and for any page it navigates to inside the view.
        wvUPI.settings.javaScriptEnabled = true
        // A missing extra loads an empty URL instead of passing null.
        wvUPI.loadUrl(intent.getStringExtra("PAYMENTURL") ?: "")
    }
}
