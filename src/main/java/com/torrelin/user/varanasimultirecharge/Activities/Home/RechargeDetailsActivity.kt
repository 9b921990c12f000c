/*
 * Shows one recharge from the report, with every field taken from the launching extras, and lets
 * the user raise a dispute on it. The submit button checks for a message, then posts it with the
 * transaction id through the injected repository. The repository's Loading, Error and Success
 * states drive the progress dialog and the toasts.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

import org.koin.android.ext.android.inject

/** One recharge of the report (extras txnid, oprname, number, date, amount, status, successid) and its dispute form. */
class RechargeDetailsActivity : AppCompatActivity() {

    /**
     * Koin resolves this lazily, on the first ticket submission.
     */
    private val repository: AppRepository by inject()
    lateinit var back_link: ImageView
    lateinit var edit_messsage: EditText
    lateinit var btn_submit_link: Button
    /**
     * Read from shared preferences in onCreate and sent as token with the ticket.
     */
    var Token = ""
    /**
     * Kept in a field because the ticket request needs it after onCreate.
     */
    var txnid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_details)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById(R.id.back_link)
        edit_messsage = findViewById(R.id.edit_messsage)
        btn_submit_link = findViewById(R.id.btn_submit_link)

        // The !! throws without extras. A missing txnid is shown and sent as the text "null".
        val bundle = intent.extras!!
        txnid = bundle.getString("txnid").toString()
        findViewById<TextView>(R.id.txt_txnid).text = txnid
        findViewById<TextView>(R.id.txt_oprname).text = bundle.getString("oprname")
        findViewById<TextView>(R.id.txt_number).text = bundle.getString("number")
        findViewById<TextView>(R.id.txt_date).text = bundle.getString("date")
        // String concatenation turns a missing amount into "₹ null".
        findViewById<TextView>(R.id.txt_amount).text = "\u20b9 " + bundle.getString("amount")
        findViewById<TextView>(R.id.txt_status).text = bundle.getString("status")
        findViewById<TextView>(R.id.txt_successid).text = bundle.getString("successid")

        back_link.setOnClickListener { onBackPressed() }
        btn_submit_link.setOnClickListener {
            // Only a fully empty message is refused; spaces alone pass.
            if (edit_messsage.text.toString() == "") {
                Toast.makeText(this, "Please Enter Message !", Toast.LENGTH_LONG).show()
            } else {
                HitCreateTicketApi()
            }
        }
    }

    fun HitCreateTicketApi() {
        val params = mapOf("token" to Token, "txnid" to txnid, "message" to edit_messsage.text.toString())
        // Each submit adds a new lifecycle-bound observer for that call's states.
        repository.post(ApiInfo.CREATE_TICKET, params, CommonResponse::class.java).observe(this) {
            when (it) {
                is APiState.Loading -> PopupTools.showProgressDialog(this)
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)
                    UtilsClass.showToast(this, it.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    val data = it.data.server[0]
                    // The server's message is shown for both success and failure, and only status
                    // "1" closes the screen.
                    UtilsClass.showToast(this, data.MESSAGE)
                    if (data.RESPONSESTATUS == "1") finish()
                }
            }
        }
    }
}
