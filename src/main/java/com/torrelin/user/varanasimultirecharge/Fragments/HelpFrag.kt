/*
 * Shows a help screen whose contact entries act as links: the inflated layout's text views are
 * found and underlined, then click listeners open a web page, the phone dialer or a mail app
 * through intents. initViews must run before handleClicks, because the listeners are set on the
 * lateinit views it assigns. Only the mail action catches a missing handler app and shows a toast
 * instead.
 */
package com.torrelin.user.varanasimultirecharge.Fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.Helper
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass

class HelpFrag : Fragment() {
    lateinit var tvYouTube:TextView
    lateinit var txt_mobile: TextView
    lateinit var txt_email: TextView
    lateinit var txt_mobile1: TextView
    var phoneNo:String=""
    var Token:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_help, container, false)
        initViews(v)
        handleClicks()
        return v
    }

    private fun initViews(v: View) {
        txt_mobile = v.findViewById(R.id.txt_mobile)
        txt_email = v.findViewById(R.id.txt_email)
        tvYouTube = v.findViewById(R.id.tvYouTube)
        // The token is read through TokenInfo only while an activity is attached, and prefixing an
        // empty string turns the nullable let result into a String for the field.
        Token = "" + this.activity?.let { TokenInfo.getSharedPreferences(it, AppInfo.login_key) }
        txt_mobile1 = v.findViewById(R.id.txt_mobile1)

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and only adds an
        // underline, so each entry looks like a link.
        txt_mobile.setPaintFlags(txt_mobile.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        txt_mobile1.setPaintFlags(txt_mobile1.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        txt_email.setPaintFlags(txt_email.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        tvYouTube.setPaintFlags(tvYouTube.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        txt_mobile.setText("9000000000")
        txt_mobile1.setText("")
        txt_email.setText("contact@mail.example")

    }

    private fun handleClicks() {
        tvYouTube.setOnClickListener {
            Helper.openUrlInChrome(requireActivity(), "https://www.youtube.com/channel/CHANNEL_ID")
        }
        txt_mobile.setOnClickListener(View.OnClickListener {
            phoneNo = "9000000000"
            phoneNo = phoneNo.trim()
            // Trimming first means a blank number counts as empty, which leads to the toast
            // instead of an empty dialer.
            if (!TextUtils.isEmpty(phoneNo)) {
                val dial = "tel:$phoneNo"
                // ACTION_DIAL only prefills the dialer, so no call permission is needed and the
                // user still places the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
            } else {
                UtilsClass.showToast(requireActivity(), "Enter a phone number")
            }
        })
        txt_mobile1.setOnClickListener(View.OnClickListener {
            val phoneNo = "".trim()
            if (!TextUtils.isEmpty(phoneNo)) {
                val dial = "tel:$phoneNo"
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
            } else {
                UtilsClass.showToast(requireActivity(), "Enter a phone number")
            }
        })
        txt_email.setOnClickListener(View.OnClickListener {
            val email = "contact@mail.example".trim()
            val mail = "mailto:$email"
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(mail))
            // A mailto URI with ACTION_SENDTO matches only apps that handle mail, and
            // startActivity throws ActivityNotFoundException when none is installed.
            try {
                startActivity(emailIntent)
            } catch (e: ActivityNotFoundException) {
                UtilsClass.showToast(requireActivity(), "No email app found")
            }
        })
    }
}
