/*
 * Shows a DMR sender whose details arrive as launching extras, and opens that sender's beneficiary
 * list. onCreate binds the views and copies the name, no and amt extras into fields. It then fills
 * the three text views from those fields. The link button reads the same fields when tapped, so
 * the next screen receives exactly what is shown.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows the DMR sender found or just registered (name, mobile, available limit) and leads on to
 * the sender's beneficiary list.
 */
class DmrCusDetailsActivity : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var txt_name: TextView
    lateinit var txt_mobile: TextView
    lateinit var txt_rem_limit: TextView
    lateinit var btn_link: Button

    var name = ""
    var no = ""
    var amt = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr_cus_details)

        back_link = findViewById(R.id.back_link)
        txt_name = findViewById(R.id.txt_name)
        txt_mobile = findViewById(R.id.txt_mobile)
        txt_rem_limit = findViewById(R.id.txt_rem_limit)
        btn_link = findViewById(R.id.btn_link)

        val bundle = intent.extras
        // The !! throws if the screen starts without extras, and toString turns a missing key into
        // the text "null" instead of failing.
        name = bundle!!.getString("name").toString()
        no = bundle.getString("no").toString()
        amt = bundle.getString("amt").toString()

        txt_name.text = name
        txt_mobile.text = no
        // amt is shown as received after a rupee sign, with no number formatting, e.g. "2500"
        // becomes "₹ 2500".
        txt_rem_limit.text = "\u20b9 " + amt

        back_link.setOnClickListener { onBackPressed() }

        btn_link.setOnClickListener {
            val intent = Intent(this, BeneficiaryListActivity::class.java)
            // The next screen reads the same values under the keys cusname and cusmobile, not name
            // and no.
            intent.putExtra("cusname", name)
            intent.putExtra("cusmobile", no)
            startActivity(intent)
        }
    }
}
