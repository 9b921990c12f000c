/*
 * Lets the user look up a recharge by mobile number and amount, then shows the returned status,
 * transaction number and ticket state in three label/value text pairs. onCreate binds the views,
 * reads the login token from shared preferences and wires three clicks. Back closes the screen.
 * The contact button opens a picker whose result goes through onActivityResult into contactPicked
 * to fill the mobile field. Submit checks both fields, then HiCheckStatusApi posts them. The token
 * is read once in onCreate and reused by every request, and results arrive later on the Volley
 * listeners, which also close the progress dialog.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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

class CheckStatusActivity : AppCompatActivity()
{
    lateinit var btn_contact_link: ImageView
    lateinit var back_link:ImageView
    lateinit var edt_mobile: EditText
    lateinit var edt_amt: EditText
    lateinit var btn_submit_link: Button
    lateinit var check_sts: TextView
    lateinit var check_id: TextView
    lateinit var check_tick: TextView
    lateinit var tag_st: TextView
    lateinit var tag_trn: TextView
    lateinit var tag_tick: TextView
    /**
     * Login token loaded in onCreate. getParams sends it with each status request, so it has to be
     * set before submit can post anything useful.
     */
    var Token:String=""
    var mobile:String=""
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_status)
        btn_contact_link=findViewById(R.id.btn_contact_link)
        back_link=findViewById(R.id.back_link)
        edt_mobile=findViewById(R.id.edt_mobile)
        edt_amt=findViewById(R.id.edt_amount)
        btn_submit_link=findViewById(R.id.btn_submit_link)
        Token=TokenInfo.getSharedPreferences(applicationContext,AppInfo.login_key)
        check_sts=findViewById(R.id.check_sts)
        check_id=findViewById(R.id.check_id)

        check_tick=findViewById(R.id.check_tick)
        tag_st=findViewById(R.id.tag_st)
        tag_trn=findViewById(R.id.tag_trn)
        tag_tick=findViewById(R.id.tag_tick)

        back_link=findViewById(R.id.back_link)
        back_link.setOnClickListener {
            onBackPressed()
        }
        btn_contact_link.setOnClickListener {
            val contactPickerIntent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            )
            // Request code 2 is the value onActivityResult matches to route the picked contact to
            // contactPicked.
            startActivityForResult(contactPickerIntent, 2)
        }
        btn_submit_link.setOnClickListener {

            // Only emptiness is checked here. The number's length and the amount's format are sent
            // as typed.
            if (edt_mobile.text.toString() == "")
            {
                Toast.makeText(this, "Please Enter Mobile !", Toast.LENGTH_LONG).show()
            }
            else if (edt_amt.text.toString() == "")
            {
                Toast.makeText(this, "Please Enter Amount !", Toast.LENGTH_LONG).show()
            }
            else
            {
                HiCheckStatusApi()
            }
        }
    }
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick only logs, and the mobile field keeps its previous text.
        if (resultCode == RESULT_OK)
        {

            when (requestCode) {
                2 ->                     if (data != null) {
                    contactPicked(data)
                }
            }
        }
        else
        {
            Log.e("MainActivity", "Failed to pick contact")
        }

    }

    /**
     * Reads the number and display name from the first row of the picked phone URI and reduces the
     * number to 10 characters. Any exception, such as a null URI, a null cursor or a missing
     * column, is caught and only printed, leaving the field unchanged.
     */
    private fun contactPicked(data: Intent) {
        try {
            val cursor: Cursor?
            var phoneNo: String
            var name: String
            val uri: Uri = data.data!!
            cursor = contentResolver.query(uri, null, null, null, null)
            cursor!!.moveToFirst()
            val phoneIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val nameIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            phoneNo = cursor.getString(phoneIndex)
            name = cursor.getString(nameIndex)
            cursor.close()
            edt_mobile.text.toString()
            // Example: "+91 98765-43210" loses "+91" here, then its space and dash below, ending
            // as "9876543210".
            if (phoneNo.startsWith("+91"))
            {
                phoneNo = phoneNo.substring(3)
            }
            // strip whitespace and dashes
            phoneNo = phoneNo.replace("\\s".toRegex(), "")
            phoneNo=  phoneNo.replace("-".toRegex(), "")
            // After cleanup, a number that is not 10 characters has its first two characters
            // dropped once. For example, "919876543210" (12) becomes "9876543210"; other lengths
            // still fail the check below and show a toast.
            if(phoneNo.length!=10)
            {
                phoneNo=phoneNo.substring(2)
            }
            if(phoneNo.length==10)
            {
                edt_mobile.setText(phoneNo)
            }
            else
            {
                 Toast.makeText(applicationContext, "Invalid Mobile Number !", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
     /**
      * Shows the progress dialog, then queues a form POST of token, mobile and amount. The dialog
      * is hidden on success, on a parse exception and on a network error. The response is read as
      * a "server" array whose first object holds RESPONSESTATUS and a "data" array, and only the
      * first element of each array is used.
      */
     fun HiCheckStatusApi() {
        var json_object: JSONObject? = null
         PopupTools.showProgressDialog(this)
        try {
            val URL = "https://recharge-service.example/web-services/mobile-url-go-new/check-status"
            val registerRequest: StringRequest = object : StringRequest(
                Request.Method.POST, URL,
                Response.Listener { response ->
                    println("dddddd" +response)
                    try {
                       PopupTools.hideProgreesDialog(this)
                        json_object = JSONObject(response)
                        val inobject=json_object!!.getJSONArray("server").getJSONObject(0)
                        val checkst =inobject.getString("RESPONSESTATUS")
                        // A RESPONSESTATUS of "0" shows an error toast. Any other value is treated
                        // as success, and the first data entry is displayed. A missing key throws
                        // and lands in the catch below.
                        if (checkst == "0")
                        {
                            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show()
                        } else
                        {
                            val inside=inobject.getJSONArray("data")
                            val insider=inside.getJSONObject(0)
                            val t_no =insider.getString("TransNo")
                            val st = insider.getString("Recharge Status")
                            val tick = insider.getString("Ticket Status")
                            // Labels and values are written together only on success, so an error
                            // response or an exception leaves whatever an earlier lookup
                            // displayed.
                            tag_st.setText("STATUS:")
                            tag_trn.setText("TRANS NO.")
                            tag_tick.setText("TICKET")
                            check_sts.setText(st)
                            check_id.setText(t_no)
                            check_tick.setText(tick)
                        }
                    } catch (e: Exception)
                    {
                        println("ssss" + e.message)
                       PopupTools.hideProgreesDialog(this)
                    }
                },
                Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(this)
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show() }) {

                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["mobile"] = edt_mobile.text.toString()
                    params["amount"] = edt_amt.text.toString()
                    return params
                }
            }
            // The policy is set before add(), so Volley uses it when the request is dispatched.
            // One attempt with a 20 s timeout. retry() rethrows, so a timeout goes straight to the
            // error listener.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 20000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // Adds the request to the queue AppRepository returns for this activity. The call
            // returns at once, and the outcome arrives on the listeners above.
            AppRepository.queue(this@CheckStatusActivity).add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
