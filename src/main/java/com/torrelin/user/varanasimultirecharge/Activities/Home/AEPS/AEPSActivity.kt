/*
 * Serves as the AEPS menu screen: it reads a stored login token, wires a back icon and four cards,
 * and the transaction card posts the token to a server that replies with launch settings for a
 * payment screen. The POST goes through a shared Volley queue behind a blocking progress dialog.
 * The first "server" entry of the JSON reply decides between showing only a toast and showing a
 * toast then starting the payment activity for a result. That result returns to onActivityResult
 * under AEPS_REQUEST_CODE. Token is filled in onCreate and read later by getParams, so onCreate
 * must run before any request.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import `in`.co.eko.ekopay.EkoPayActivity

import org.json.JSONObject

class AEPSActivity : AppCompatActivity() {
    lateinit var back_link:ImageView
    lateinit var btn_transaction_link:CardView
    lateinit var btn_transaction_history_link:CardView
    lateinit var btn_Settlement_bank_link:CardView
    lateinit var btn_Settlement_request_link:CardView
    /**
     * Stays empty until onCreate assigns it, and getParams sends whatever it holds at request
     * time.
     */
    var Token:String = ""
    /**
     * The same constant tags the launch in startActivityForResult and filters replies in
     * onActivityResult, so both must keep using this field.
     */
    val AEPS_REQUEST_CODE = 10923
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_e_p_s)
        // Token is assigned only here, so it holds the value read when this activity was created.
        Token =
            TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        // Each cast throws if the layout's view with that id is not of the named type.
        back_link = findViewById(R.id.back_link) as ImageView
        btn_transaction_link = findViewById(R.id.btn_transaction_link) as CardView
        btn_transaction_history_link = findViewById(R.id.btn_transaction_history_link) as CardView
        btn_Settlement_bank_link = findViewById(R.id.btn_Settlement_bank_link) as CardView
        btn_Settlement_request_link = findViewById(R.id.btn_Settlement_request_link) as CardView
        back_link.setOnClickListener {
            onBackPressed()
        }
        btn_transaction_link.setOnClickListener {
          HitinitiateAPESApi()
        }
        btn_transaction_history_link.setOnClickListener {
            val intent = Intent(this, TransactionListActivity::class.java)
            startActivity(intent)
        }
        btn_Settlement_bank_link.setOnClickListener {
           val intent = Intent(this, SettlementsBankActivity::class.java)
            startActivity(intent)
        }
        btn_Settlement_request_link.setOnClickListener {
            val intent = Intent(this, AddSettlementActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Shows a progress dialog, then queues one POST whose listeners parse the reply and may open
     * the payment screen; the call returns before any reply arrives.
     */
    fun HitinitiateAPESApi() {
        val loading = ProgressDialog(this@AEPSActivity)
        loading.setMessage("\tAEPS Loading...");
        // The dialog can't be dismissed by the user, so the success and error listeners each close
        // it.
        loading.setCancelable(false);
        loading.show();
        try {
            val URL = "https://payments-host.example/web-services/mobile-url-go-new/aeps/transaction/initiate"
            val registerRequest: StringRequest = object : StringRequest(Request.Method.POST, URL,
                    Response.Listener<String>{ response ->
                        loading.dismiss()
                        var jsonObject: JSONObject? = null
                        try {
                            jsonObject = JSONObject(response)
                            // Expects a reply shaped like {"server":[{...}]}; a missing array or
                            // empty array throws, and control goes to the catch below.
                            val jsonArray = (jsonObject)?.getJSONArray("server")
                            val inobject = jsonArray?.getJSONObject(0)
                            val STATUS = inobject?.getString("RESPONSESTATUS")
                            val MSG = inobject?.getString("MESSAGE")
                            // Any status but the literal string "1", including a missing one,
                            // takes this branch and just shows MESSAGE; "1" launches the payment
                            // screen below.
                            if (STATUS != "1") {
                                Toast.makeText(this@AEPSActivity, MSG,
                                        Toast.LENGTH_LONG).show()
                            }else{
                                Toast.makeText(this@AEPSActivity, MSG,
                                    Toast.LENGTH_LONG).show()
                                // Each getString throws if its key is absent, so one missing field
                                // stops the launch after the toast was already shown.
                                val environment = inobject?.getString("environment")
                                val product = inobject?.getString("product")
                                val secret_key_timestamp = inobject?.getString("secret_key_timestamp")
                                val secret_key = inobject?.getString("secret_key")
                                val developer_key = inobject?.getString("developer_key")
                                val initiator_id = inobject?.getString("initiator_id")
                                val callback_url = inobject?.getString("callback_url")
                                val user_code = inobject?.getString("user_code")
                                val initiator_logo_url = inobject?.getString("initiator_logo_url")
                                val partner_name = inobject?.getString("partner_name")
                                val language = inobject?.getString("language")

                                val intent = Intent(this, EkoPayActivity::class.java)
                                val bundle = Bundle()
                                // Bundle keys are the same names as the JSON fields they are
                                // copied from.
                                bundle.putString("environment",environment)
                                bundle.putString("product",product)
                                bundle.putString("secret_key_timestamp",secret_key_timestamp)
                                bundle.putString("secret_key",secret_key)
                                bundle.putString("developer_key",developer_key)
                                bundle.putString("initiator_id",initiator_id)
                                bundle.putString("callback_url",callback_url);
                                bundle.putString("user_code",user_code);
                                bundle.putString("initiator_logo_url",initiator_logo_url);
                                bundle.putString("partner_name",partner_name);
                                bundle.putString("language",language);
                                intent.putExtras(bundle);
                                // The payment screen's answer comes back through onActivityResult
                                // with AEPS_REQUEST_CODE.
                                startActivityForResult(intent, AEPS_REQUEST_CODE)
                            }
                        } catch (e: Exception) {
                            // A reply that isn't valid JSON or lacks the expected fields only
                            // closes the dialog, with no message to the user.
                            loading.dismiss()

                        }
                    }, Response.ErrorListener{ error ->
                loading.dismiss()
                // Reached for network failures and timeouts, since retry() passes every error
                // straight through.
                Toast.makeText( this@AEPSActivity, "Server Error",
                        Toast.LENGTH_LONG).show()

            }){
                // Sent as a form body holding the single token field.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            val requestQueue: RequestQueue = AppRepository.queue(this@AEPSActivity)
            // The policy is set before add(), so Volley reads it when the request is dispatched.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    // Volley reads this in milliseconds, so the attempt waits up to 50 seconds
                    // before failing.
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                // retry() rethrows the first error, so a timeout goes to the error listener.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Adding the request starts it asynchronously; Volley delivers the listeners on the
            // main thread by default, which is why they can touch the dialog and show toasts.
            requestQueue.add(registerRequest)
        }catch (e:Exception){

        }
    }

    /**
     * Only replies tagged with AEPS_REQUEST_CODE are examined; others just pass to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AEPS_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    val result = data!!.getStringExtra("result")
                }
                RESULT_CANCELED -> {
                    // A cancel may arrive with no Intent, so data is checked before its "result"
                    // extra is read.
                    if (data != null) {
                        val reason = data.getStringExtra("result")
                        if (reason != null && reason.equals("", ignoreCase = true)) {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

}
