/*
 * Collects a sender's first and last name, registers that sender for the mobile number passed in,
 * and confirms the registration with an OTP. onCreate reads the login token and the no and amt
 * extras, and the button checks both name fields before calling HitAddSenderApi. That POST's JSON
 * reply is read from the first object of its server array. When RESPONSESTATUS and OTPSENT are
 * both 1, a dialog takes the OTP and passes it to HitCheckOtpApi. A confirmed OTP opens
 * DmrCusDetailsActivity with the joined name, the number and amt, then closes this screen.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class AddSenderActivity : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var edt_first_name: EditText
    lateinit var edt_last_name: EditText
    lateinit var btn_search_link: Button

    /**
     * Sent as the token field of both requests; it is filled in onCreate from the value stored
     * under AppInfo.login_key.
     */
    var Token = ""

    var name = ""
    /**
     * no is posted as mobile by both requests and forwarded on success; amt is only passed on to
     * DmrCusDetailsActivity.
     */
    var no = ""
    var amt = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sender)

        back_link = findViewById(R.id.back_link)
        edt_first_name = findViewById(R.id.edt_first_name)
        edt_last_name = findViewById(R.id.edt_last_name)
        btn_search_link = findViewById(R.id.btn_search_link)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        val bundle = intent.extras
        // The !! throws if the activity was started without extras; a missing key gives the text
        // "null", because toString is called on a null String?.
        name = bundle!!.getString("name").toString()
        no = bundle.getString("no").toString()
        amt = bundle.getString("amt").toString()

        //Back
        back_link.setOnClickListener { onBackPressed() }

        //SearchLink
        btn_search_link.setOnClickListener {
            //Make Validation
            if (edt_first_name.text.toString() == "") {
                Toast.makeText(this, "Please First Name !", Toast.LENGTH_LONG).show()
            } else if (edt_last_name.text.toString() == "") {
                Toast.makeText(this, "Please Last Name !", Toast.LENGTH_LONG).show()
            } else {
                // Reached only when both fields are non-empty; a field holding only spaces still
                // counts as filled and is sent as typed.
                HitAddSenderApi()
            }
        }

    }

    fun HitAddSenderApi() {
        // Shown before the request is built; the listeners hide it on success, on error and on a
        // parse failure.
        PopupTools.showProgressDialog(this)
        try {
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/dmr/customer-add"
            val activity = this
            val listener: com.android.volley.Response.Listener<String> =
                com.android.volley.Response.Listener { response ->
                    try {
                        PopupTools.hideProgreesDialog(activity)
                        // The reply must be an object whose server array holds at least one object
                        // with RESPONSESTATUS and MESSAGE; a missing key throws into the catch
                        // below, which only hides the progress dialog.
                        var jsonObject: JSONObject = JSONObject(response)
                        val jsonArray1 = jsonObject.getJSONArray("server")
                        val inobject = jsonArray1.getJSONObject(0)

                        val checkst = inobject.getString("RESPONSESTATUS")
                        val MESSAGE = inobject.getString("MESSAGE")

                        // Status 0 and any value other than 1 both just show MESSAGE; only 1 can
                        // lead on to the OTP step.
                        if (checkst.equals("0")) {
                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                        } else if (checkst.equals("1")) {
                            val OTPSENT = inobject.getString("OTPSENT")
                            // If OTPSENT is anything but 1, nothing further is shown and the user
                            // stays on the form.
                            if (OTPSENT.equals("1")) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                                builder.setTitle("Enter OTP")

                                val input: EditText = EditText(activity)
                                // The password variation masks the characters as they are typed.
                                input.inputType =
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                                builder.setView(input)
                                // Not cancelable, so a back press or an outside tap cannot dismiss
                                // it; only OK or Cancel closes it.
                                builder.setCancelable(false)
                                // OK sends whatever was typed, even an empty string; the OTP is
                                // not checked before HitCheckOtpApi.
                                builder.setPositiveButton("OK") { dialog, which ->
                                    var check_otp: String = input.text.toString()

                                    //Function Hit CheckOtp
                                    HitCheckOtpApi(check_otp)
                                }
                                // Cancel leaves the sender unconfirmed; pressing the button again
                                // sends a new add request.
                                builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

                                builder.show()
                            }

                        } else if (!checkst.equals("1")) {
                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                        }

                    } catch (e: java.lang.Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

            val errorListener: com.android.volley.Response.ErrorListener =
                com.android.volley.Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()

                }
            // Volley calls getParams when it builds the form-encoded POST body, so the name fields
            // are read at send time, not when this object is created.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    params["mobile"] = no
                    params["fname"] = edt_first_name.text.toString()
                    params["lname"] = edt_last_name.text.toString()
                    return params
                }
            }
            // The retry policy is set before the request is queued.
            // Long timeout, retries are not performed
            registerRequest.setRetryPolicy(object : RetryPolicy {
                // The timeout is 50000 ms (50 s). Since retry() rethrows, a timeout or error goes
                // to the error listener; the value 50000 is only returned as a count.
                override fun getCurrentTimeout(): Int = 50000

                override fun getCurrentRetryCount(): Int = 50000

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // The request goes on the queue from AppRepository; Volley delivers the listener
            // callbacks on the main thread.
            AppRepository.queue(this).add(registerRequest)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Posts the typed OTP with the token and mobile number to the verify endpoint and reads the
     * reply in the same server-array form as the add request.
     */
    fun HitCheckOtpApi(Otp: String) {
        PopupTools.showProgressDialog(this)
        try {
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/dmr/customer-verify-otp"
            val activity = this
            val listener: com.android.volley.Response.Listener<String> =
                com.android.volley.Response.Listener { response ->
                    try {
                        PopupTools.hideProgreesDialog(activity)
                        var jsonObject: JSONObject = JSONObject(response)
                        val jsonArray1 = jsonObject.getJSONArray("server")
                        val inobject = jsonArray1.getJSONObject(0)

                        val checkst = inobject.getString("RESPONSESTATUS")
                        val MESSAGE = inobject.getString("MESSAGE")

                        // Status 0 shows MESSAGE; any status other than 0 or 1 shows nothing, and
                        // the user stays on this form.
                        if (checkst.equals("0")) {
                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                        } else if (checkst.equals("1")) {
                            val intent: Intent =
                                Intent(activity, DmrCusDetailsActivity::class.java)
                            // The name is the two fields joined by one space, for example first
                            // "A" and last "B" give "A B".
                            intent.putExtra(
                                "name",
                                edt_first_name.text.toString() + " " + edt_last_name.text.toString()
                            )
                            intent.putExtra("no", no)
                            intent.putExtra("amt", amt)
                            startActivity(intent)
                            // finish removes this form, so going back from the details screen
                            // skips it.
                            finish()
                        }

                    } catch (e: java.lang.Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

            val errorListener: com.android.volley.Response.ErrorListener =
                com.android.volley.Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()

                }
            // Only token, mobile and otp are posted here; the name fields are not sent again.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    params["mobile"] = no
                    params["otp"] = Otp
                    return params
                }
            }
            // Long timeout, retries are not performed
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int = 50000

                override fun getCurrentRetryCount(): Int = 50000

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            AppRepository.queue(this).add(registerRequest)
        } catch (e: java.lang.Exception) {

        }
    }
}
