/*
 * Changes the user's password from a form with old, new and confirm fields. onCreate reads the
 * value stored under AppInfo.login_key, wires the back arrow and checks the form on each button
 * press, so only input that passes every check reaches ChangePassword. ChangePassword shows a
 * progress dialog and queues a request through AppRepository. Its listeners hide the dialog and
 * show the server's message, and on success they clear the stored login and user type and open the
 * Login screen.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R
import org.json.JSONObject

class ChangePasswordActivity : AppCompatActivity() {

    lateinit var back_link : ImageView
    lateinit var edt_old_password : EditText
    lateinit var edt_new_password : EditText
    lateinit var edt_confirm_password : EditText
    lateinit var btn_change_password : Button
    /**
     * Starts empty and is filled in onCreate from the value stored under AppInfo.login_key.
     */
    var Token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        back_link = findViewById(R.id.back_link)

        edt_old_password = findViewById(R.id.edt_old_password)
        edt_new_password = findViewById(R.id.edt_new_password)
        edt_confirm_password = findViewById(R.id.edt_confirm_password)
        btn_change_password = findViewById(R.id.btn_change_password)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link.setOnClickListener{ onBackPressed() }

        btn_change_password.setOnClickListener {

            // Checks run in order and only the first failure is toasted. A field counts as empty
            // only if its text is exactly "", so spaces pass. The match check compares exact
            // strings, so new "abc" with confirm "abc " gives the mismatch toast.
            if(edt_old_password.text.toString() == ""){
                Toast.makeText(this, "Please Enter Old Password !", Toast.LENGTH_LONG).show()
            }
            else if(edt_new_password.text.toString() == ""){
                Toast.makeText(this, "Please Enter New Password !", Toast.LENGTH_LONG).show()
            }
            else if(edt_confirm_password.text.toString() == ""){
                Toast.makeText(this, "Please Enter Confirm Password !", Toast.LENGTH_LONG).show()
            }
            else if(edt_new_password.text.toString() != edt_confirm_password.text.toString()){
                Toast.makeText(this, "New Password and Confirm Password Must be Same !", Toast.LENGTH_LONG).show()
            }
            else

                ChangePassword()
        }

    }

    fun ChangePassword() {

        // Held so the same activity is passed to PopupTools when the dialog is shown and in each
        // listener that hides it.
        val activity : Activity = this
        PopupTools.showProgressDialog(activity)

        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/change-pass"

            var jObjectfinal: JSONObject? = null

            val responseListener = Response.Listener<String> { response ->
                try {
                    // Hidden before parsing, so the dialog goes away whatever the reply contains.
                    PopupTools.hideProgreesDialog(activity)
                    jObjectfinal = JSONObject(response)
                    // Expects a reply shaped like
                    // {"server":[{"RESPONSESTATUS":"1","MESSAGE":"..."}]}. Only the first element
                    // of the server array is read, and a missing key throws into the catch below.
                    val jobjectserver = jObjectfinal!!.getJSONArray("server").getJSONObject(0)
                    val checkst = jobjectserver.getString("RESPONSESTATUS")
                    val checkmes = jobjectserver.getString("MESSAGE")


                    // Status "0" only shows the message and leaves the user on this screen. A
                    // status other than "0" or "1" shows nothing.
                    if (checkst == "0") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()


                        Token = TokenInfo.getSharedPreferences(applicationContext,
                            AppInfo.login_key)

                        // Password changed: clear the saved login and go back to the login screen
                        TokenInfo.setSharedPreferences(this, AppInfo.login_key, "")
                        TokenInfo.setSharedPreferences(this, AppInfo.user_type, "")

                        val intent = Intent(this, Login::class.java)
                        startActivity(intent)
                        finish()
                    }
                } catch (e: Exception) {

                    // Replies that fail to parse end here: the dialog is hidden and no message is
                    // shown.
                    PopupTools.hideProgreesDialog(activity)
                }
            }


            // Volley delivers network and server failures here, and they get a generic toast
            // instead of a server message.
            val errorListener = Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(activity)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
            }


            // The activity is passed as context, and the two listeners above handle the outcome.
            val registerRequest = ChangePasswordRequest(URL, this, responseListener, errorListener)
            val requestqueue = AppRepository.queue(this)
            // The retry policy is set before the request is queued, so the queue always uses it.
            registerRequest.retryPolicy = ChangePasswordRetryPolicy()
            requestqueue.add(registerRequest)

        } catch (e: Exception) {
        }


    }
}
