/*
 * Looks up a customer by mobile number through the dmr/customer-get endpoint. onCreate wires the
 * back arrow and the search button, and the button calls SearchMobileDmr once the mobile field is
 * non-empty. SearchMobileDmr shows a progress dialog and posts the access token, the typed number
 * and the stored login token as form fields through the shared Volley queue. On reply it hides the
 * dialog and reads the first object of the "server" array. Status "0" shows the server message;
 * status "1" opens DmrCusDetailsActivity or AddSenderActivity depending on ISFOUND, passing name,
 * number and limit as extras.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class DmrMobileActivity : AppCompatActivity() {
    /**
     * Login token sent as the userid parameter; it stays empty until onCreate reads it from shared
     * preferences.
     */
    var Token=""
    lateinit var back_link: ImageView
    lateinit var edt_mobile: EditText
    lateinit var btn_search_link: Button
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr_mobile)
        back_link=findViewById(R.id.back_link)
        edt_mobile=findViewById(R.id.edt_mobile)
        btn_search_link=findViewById(R.id.btn_search_link)
        // This must run before any search, because getParams reads Token when the request is sent.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        btn_search_link.setOnClickListener(View.OnClickListener {
            // Only an exactly empty field is rejected; whitespace or a short number is still sent
            // to the server.
            if(edt_mobile.text.toString() == "")
            {
                Toast.makeText(this,"Please Enter Mobile !",Toast.LENGTH_LONG).show()
            }

            else{
                SearchMobileDmr()
            }
        })
    }

    fun SearchMobileDmr() {

        val act: Activity = this@DmrMobileActivity
        // Every listener path below hides this dialog again: success, parse failure and network
        // error.
        PopupTools.showProgressDialog(act)

        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/dmr/customer-get"
            var jsonObject: JSONObject? = null

            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener { response ->
                try {
                    PopupTools.hideProgreesDialog(act)
                    jsonObject = JSONObject(response)
                    // Only the first element of "server" is read; an empty array or a missing key
                    // throws into the catch below, which only hides the dialog.
                    val jsonArray = jsonObject!!.getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val ISVERIFIED = inobject.getString("ISVERIFIED")
                    val MESSAGE = inobject.getString("MESSAGE")
                    val ISFOUND = inobject.getString("ISFOUND")
                    val OTPSENT = inobject.getString("OTPSENT")
                    // A status other than "0" or "1" does nothing beyond hiding the dialog.
                    if (checkst == "0") {
                        Toast.makeText(act, MESSAGE, Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        // ISFOUND "1" opens the details screen; any other value, such as "0",
                        // opens AddSenderActivity with the same three extras.
                        if (checkst == "1" && ISFOUND == "1") {
                            val name = inobject.getString("NAME")
                            val amt = inobject.getString("AVAILLIMIT")
                            val intent = Intent(act, DmrCusDetailsActivity::class.java)
                            intent.putExtra("name", name)
                            // The number is read from the field when the reply arrives, so an edit
                            // made while the request was in flight is what gets passed on.
                            intent.putExtra("no", edt_mobile.text.toString())
                            intent.putExtra("amt", amt)
                            act.startActivity(intent)
                        } else {
                            val name = inobject.getString("NAME")
                            val amt = inobject.getString("AVAILLIMIT")
                            val intent = Intent(act, AddSenderActivity::class.java)
                            intent.putExtra("name", name)
                            intent.putExtra("no", edt_mobile.text.toString())
                            intent.putExtra("amt", amt)
                            act.startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(act)
                }
            }, Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(act)
                // Timeouts, connection failures and non-2xx replies all end here with the same
                // generic message.
                Toast.makeText(act, "Error !!", Toast.LENGTH_LONG).show()
            }) {

                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String>? {
                    val params: MutableMap<String, String> = HashMap()
                    params["accesstoken"] = AppInfo.access_token
                    params["MobileNo"] = edt_mobile.text.toString()
                    params["userid"] = Token
                    return params
                }



            }
            val requestQueue = AppRepository.queue(this@DmrMobileActivity)
            // The policy is set before add(), so Volley uses it when the request is dispatched.
            registerRequest.retryPolicy = object : RetryPolicy {
                // Each attempt waits 17000 ms; with zero retries this is also the total wait
                // before the error listener runs.
                override fun getCurrentTimeout(): Int = 17000

                override fun getCurrentRetryCount(): Int = 0

                // No retries: give the error straight back to the queue
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // Rethrowing ends the request at the first timeout or failure, and Volley then
                    // delivers that error to the error listener.
                    throw error
                }
            }
            requestQueue.add(registerRequest)
        } catch (ex: Exception) {
        }
    }
}
