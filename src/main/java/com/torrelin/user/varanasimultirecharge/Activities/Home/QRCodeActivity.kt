/*
 * Shows the portal's QR code image by having Glide download it into an ImageView when the activity
 * is created.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.torrelin.user.varanasimultirecharge.R

class QRCodeActivity : AppCompatActivity() {
    lateinit var qrCodeIv:ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode)
        qrCodeIv=findViewById(R.id.qrCodeIv)
        val URL="https://recharge-portal.example/web-services/mobile-url-go-new/qr.jpg"
        // Glide fetches the image off the main thread and drops the request if this activity is
        // destroyed.
        Glide.with(this).load(URL).into(qrCodeIv)
    }
}
