/*
 * Sends DMR stock to another user: the screen takes a mobile number, an amount and a password, and
 * posts them with the stored login token to the dmr-stock-transfer service. The mobile number may
 * arrive prefilled through the "mobile" intent extra, and the contact button opens
 * StockUserListActivity to pick a user. Submitting checks that all three fields are filled.
 * HitStockTransferApi then shows a progress dialog and queues a Volley POST, and the reply handler
 * hides the dialog, clears the form and shows a failure or success popup chosen by RESPONSESTATUS.
 * Going back reopens DashboardActivity.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.content.Intent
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
import com.torrelin.user.varanasimultirecharge.Activities.DashboardActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockUserListActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class SendDmrStockActivity : AppCompatActivity() {
    lateinit var btn_contact_link: ImageView
    lateinit var back_link: ImageView
    lateinit var edt_mobile: EditText
    lateinit var edt_amt: EditText
    lateinit var edt_password: EditText
    lateinit var btn_submit_link: Button
    /**
     * Login token read from shared preferences in onCreate; it is empty until then and is sent as
     * the token parameter.
     */
    var Token: String = ""
    /**
     * Mobile number from the launching intent, used only to prefill edt_mobile.
     */
    var mobile = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_dmr_stock)

        btn_contact_link = findViewById(R.id.btn_contact_link)
        back_link = findViewById(R.id.back_link)
        edt_mobile = findViewById(R.id.edt_mobile)
        edt_amt = findViewById(R.id.edt_amt)
        edt_password = findViewById(R.id.edt_password)
        btn_submit_link = findViewById(R.id.btn_submit_link)

        // Api's Initialization
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        //Set Number Dynamically
        val bundle: Bundle? = intent.extras
        // With no extras, bundle!! throws and the catch leaves the field empty. Extras without a
        // "mobile" key give null, whose toString() is the text "null", and that text is shown as
        // is.
        try {
            mobile = bundle!!.getString("mobile").toString()
            edt_mobile.setText(mobile)
        } catch (e: Exception) {
            edt_mobile.setText("")
        }

        // Back Click Listener
        back_link = findViewById(R.id.back_link)
        back_link.setOnClickListener {
            onBackPressed()
        }

        // Click Listener
        btn_contact_link.setOnClickListener {
            // The "checksum" extra "dmr" is passed as is to the user list screen.
            val intent = Intent(this, StockUserListActivity::class.java)
            intent.putExtra("checksum","dmr")
            startActivity(intent)
        }

        // Click Listener
        btn_submit_link.setOnClickListener {
            // Checks run in order mobile, amount, password, and the first empty field gets a toast
            // with nothing sent. Only exactly empty text fails, so whitespace passes.
            if (edt_mobile.text.toString() == "") {
                Toast.makeText(this, "Please Enter Mobile !", Toast.LENGTH_LONG).show()
            } else if (edt_amt.text.toString() == "") {
                Toast.makeText(this, "Please Enter Amount !", Toast.LENGTH_LONG).show()
            } else if (edt_password.text.toString() == "") {
                Toast.makeText(this, "Please Enter Password !", Toast.LENGTH_LONG).show()
            } else {
                HitStockTransferApi()
            }
        }
    }

    // On Back Pressed
    override fun onBackPressed() {
        // super finishes this screen and DashboardActivity is then started, so back from here
        // lands on the dashboard.
        super.onBackPressed()
        val intent = Intent(this, DashboardActivity::class.java)
        startActivity(intent)
    }

    /**
     * Posts the transfer and reports the result; the progress dialog shown first is hidden by the
     * success listener, its catch, or the error listener.
     */
    fun HitStockTransferApi() {

        PopupTools.showProgressDialog(this)
        try {
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/dmr-stock-transfer"
            var jsonObject: JSONObject? = null
            val listener = Response.Listener<String> { response ->
                try {
                    PopupTools.hideProgreesDialog(this)
                    jsonObject = JSONObject(response)
                    // The reply is expected as {"server":[{"RESPONSESTATUS", "MESSAGE"}]}. A
                    // missing key throws, and the catch below hides the dialog and says so.
                    val inobject = jsonObject!!.getJSONArray("server").getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val checkmes = inobject.getString("MESSAGE")
                    // A status of "0" means failure, and any other value, not only "1", is treated
                    // as success. Both branches clear the three fields before their popup.
                    if (checkst == "0") {
                        edt_mobile.setText("")
                        edt_amt.setText("")
                        edt_password.setText("")
                        PopupTools.StockTransferFailurePopUp(this, "" + checkmes)
                    } else {
                        edt_mobile.setText("")
                        edt_amt.setText("")
                        edt_password.setText("")
                        PopupTools.StockTransferPopUp(this, "" + checkmes)
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                }
            }
            val errorListener =
                Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(this)
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Volley calls getParams when it builds the form body, so the field values are
                // read at send time rather than at click time.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = this@SendDmrStockActivity.Token
                    params["mobile"] = this@SendDmrStockActivity.edt_mobile.text.toString()
                    params["amount"] = this@SendDmrStockActivity.edt_amt.text.toString()
                    params["password"] = this@SendDmrStockActivity.edt_password.text.toString()
                    return params
                }
            }
            val queue1 = AppRepository.queue(this)
            // The policy is attached before add() queues the request. With 50000 ms as the
            // timeout and a retry() that rethrows, a timeout goes to the error listener.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // Nothing is sent until add(); Volley's default delivery then runs the listeners on
            // the main thread with the reply.
            queue1.add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
