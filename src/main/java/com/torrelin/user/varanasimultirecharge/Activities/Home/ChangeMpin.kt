/*
 * Lets a logged-in user change their MPIN. onCreate binds the form and reads the saved login
 * token, and the button checks the three fields locally. HitChangeMpinApi then POSTs the token
 * with the old and new MPIN through the shared Volley queue. The reply's "server" array holds a
 * status object at index 0, whose MESSAGE is shown as a toast.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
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

class ChangeMpin : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var edt_old_password: EditText
    lateinit var edt_new_password: EditText
    lateinit var edt_confirm_password: EditText
    lateinit var btn_change_password: Button
    var Token: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_mpin)
        back_link = findViewById(R.id.back_link)
        edt_old_password = findViewById(R.id.edt_old_password)
        edt_new_password = findViewById(R.id.edt_new_password)
        edt_confirm_password = findViewById(R.id.edt_confirm_password)
        btn_change_password = findViewById(R.id.btn_change_password)
        // Read once here, so every request from this screen sends the token as it was when the
        // screen was created.
        Token = TokenInfo.getSharedPreferences(getApplicationContext(), AppInfo.login_key)
        back_link.setOnClickListener {
            onBackPressed()
        }

        // The checks run in order and stop at the first failure. Only exact emptiness counts as
        // missing, and the new and confirm values must match character for character, e.g. "1234"
        // and "1234 " differ.
        btn_change_password.setOnClickListener {
            if (edt_old_password.text.toString() == "") {
                Toast.makeText(this, "Please Enter Old MPIN !", Toast.LENGTH_LONG).show()
            } else if (edt_new_password.text.toString() == "") {
                Toast.makeText(this, "Please Enter New MPIN !", Toast.LENGTH_LONG).show()
            } else if (edt_confirm_password.text.toString() == "") {
                Toast.makeText(this, "Please Enter Confirm MPIN !", Toast.LENGTH_LONG).show()
            } else if (edt_new_password.text.toString() != edt_confirm_password.text.toString()) {
                Toast.makeText(this, "New MPIN and Confirm MPIN Must be Same !", Toast.LENGTH_LONG).show()
            } else {
                HitChangeMpinApi()
            }
        }


    }

    fun HitChangeMpinApi() {
        // The dialog is shown before the request is built and is hidden by whichever listener path
        // runs.
        PopupTools.showProgressDialog(this)
        try {
            val URL: String = "https://recharge-api.example/web-services/mobile-url-go-new/change-mpin"
            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener<String> { response ->
                try {
                    PopupTools.hideProgreesDialog(this)
                    val jsonObject = JSONObject(response)
                    val innerarray = jsonObject.getJSONArray("server")
                    val inobject = innerarray.getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val checkmes = inobject.getString("MESSAGE")
                    System.out.println("responseresponse  " + response)
                    // Both known statuses toast the server MESSAGE, but only status "1" clears the
                    // three fields, so after a rejection the entries stay for correction and
                    // resending. Any other status hides the dialog and shows nothing.
                    if (checkst == "0") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()
                        edt_old_password.setText("")
                        edt_confirm_password.setText("")
                        edt_new_password.setText("")
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                }
            }, Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
            }) {
                // The confirm field is used only for the local match check and is not sent.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["oldmpin"] = edt_old_password.text.toString()
                    params["newmpin"] = edt_new_password.text.toString()
                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // Each attempt waits up to 50000 ms. Since retry rethrows, a timeout or network error
            // goes straight to the error listener without a second attempt.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            queue.add(registerRequest)
        } catch (e: Exception) {

        }
    }


}
