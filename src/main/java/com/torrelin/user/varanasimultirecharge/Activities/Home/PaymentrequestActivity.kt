/*
 * Lets the user send a payment request to the server. onCreate reads a token stored under
 * AppInfo.login_key, fills the mode spinner from a string-array resource and asks loadbank to fill
 * the bank spinner from a POST to the get-bank service. The spinner listeners store the chosen
 * mode text and bank id in fields. The send button then posts those fields, along with the amount
 * and note, to the insert service. Each request goes through the queue from AppRepository and
 * reports its outcome with toasts.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class PaymentrequestActivity : AppCompatActivity() {

    /**
     * Read once in onCreate, then sent as the token parameter by both requests, so it must be set
     * before either request is queued.
     */
    var Token:String = ""
    lateinit var back_link: ImageView
    var mode:String  = ""
    /**
     * Stays empty until the bank spinner reports a selection, which can only happen after loadbank
     * succeeds and attaches its adapter. A request sent before that carries an empty bank_id.
     */
    var bank_id:String  = ""
    /**
     * Holds the text of the chosen entry from R.array.modes and is sent unchanged as the mode
     * parameter.
     */
    var selectedItem_mode:String  = ""
    lateinit var req_amt: EditText
    lateinit var req_info: EditText
    /**
     * Both lists are filled in the same loop, so index i of arrylist is the name of the bank whose
     * id sits at index i of arrylist_bank_id.
     */
    var arrylist: ArrayList<String>? = null
    var arrylist_bank_id: ArrayList<String>? = null
    var add: ArrayAdapter<String>? = null
    lateinit var bank: Spinner
    lateinit var req_mode: Spinner
    lateinit var btn_send_request: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paymentrequest)
        back_link = findViewById(R.id.back_link)
        req_amt = findViewById(R.id.req_amt)
        req_info = findViewById(R.id.req_info)
        bank = findViewById(R.id.bank)
        btn_send_request = findViewById(R.id.btn_send_request)
        req_mode = findViewById(R.id.req_mode)
        // Must come before loadbank runs, because both getParams overrides read Token when their
        // request is sent.
        Token = TokenInfo.getSharedPreferences(getApplicationContext(), AppInfo.login_key)

        back_link.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                @Suppress("DEPRECATION")
                onBackPressed()
            }
        })

        // Mode choices come from a local resource, not from the server, so they are available
        // before any network reply.
        val adapter = ArrayAdapter.createFromResource(this, R.array.modes, R.layout.spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        req_mode.adapter = adapter

        req_mode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A spinner reports its first item once an adapter is set, so selectedItem_mode
                // normally holds the first mode without the user touching it.
                selectedItem_mode = parent?.getItemAtPosition(position).toString()

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        btn_send_request.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Only an empty amount blocks sending. Any other text, spaces included, goes on to
                // HitAddPaymentRequestApi.
                if (req_amt.getText().toString().equals("")) {
                    Toast.makeText(this@PaymentrequestActivity, "Enter Amount !!", Toast.LENGTH_LONG).show()

                } else {
                  HitAddPaymentRequestApi()
                }
            }

        })
        // Called after the listeners are set, so the bank spinner stays empty until the get-bank
        // reply arrives.
        loadbank()
    }

    /**
     * Posts service_type, serviceid and token. It expects JSON whose server array holds, at index
     * 0, an object with RESPONSESTATUS, RECORDCOUNT and a DATA array of objects carrying BANK_NAME
     * and BANK_ID.
     */
    fun loadbank() {
        try {
            val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/get-bank"
            var jsonObject: JSONObject? = null
            val activity = this
            fun loadbankRequest(): StringRequest {
                return object : StringRequest(Request.Method.POST, URL, Response.Listener<String> { response ->
                    System.out.println("ddddddd" + response)
                    try {
                        jsonObject = JSONObject(response)
                        val element = jsonObject as JSONObject
                        val checkobject = element.getJSONArray("server")
                        val inobject = checkobject.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val recordcount = inobject.getString("RECORDCOUNT")
                        // DATA is read before any status check, so a reply without it throws into
                        // the catch block, and no toast is shown.
                        val inside = inobject.getJSONArray("DATA")
                        // Status 0 is checked before the count. For example, status 0 with count 0
                        // shows "error", and status 1 with count 0 shows the no-data toast. Only
                        // status 1 with a nonzero count fills the spinner, and any other status
                        // with a nonzero count changes nothing.
                        if (checkst.equals("0")) {
                            Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()

                        } else if (recordcount.equals("0")) {
                            Toast.makeText(activity, "NO DATA FOUND..", Toast.LENGTH_LONG).show()

                        } else if (checkst.equals("1")) {
                            // New lists replace any from an earlier reply, keeping names and ids
                            // aligned with the adapter built below.
                            arrylist = ArrayList<String>()
                            arrylist_bank_id = ArrayList<String>()
                            var i = 0
                            while (i < inside.length()) {
                                val insider = inside.getJSONObject(i)
                                val BANK_NAME = insider.getString("BANK_NAME")
                                val BANK_ID = insider.getString("BANK_ID")
                                arrylist?.add(BANK_NAME)
                                arrylist_bank_id?.add(BANK_ID)

                                i++
                            }

                            // The selected bank's position maps to its id in arrylist_bank_id
                            bank.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    bank_id = arrylist_bank_id!![position]
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}

                            })

                            // The adapter is set after the listener, so the first selection event
                            // already finds arrylist_bank_id filled and position in range.
                            add = ArrayAdapter(activity, R.layout.spinner_item, arrylist!!)
                            add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            bank.setAdapter(add)
                        }
                    } catch (e: Exception) {

                    }
                }, object : Response.ErrorListener {

                    override fun onErrorResponse(error: VolleyError) {
                        Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()
                    }

                }
                ) {
                    @Throws(AuthFailureError::class)
                    override fun getParams(): Map<String, String> {
                        val params = HashMap<String, String>()
                        params.put("service_type", "2")
                        params.put("serviceid", "Bank")
                        params.put("token", Token)

                        return params
                    }
                }
            }

            // The local builder captures URL, activity and the Token field from this call.
            var elrequest = loadbankRequest()
            val queue = AppRepository.queue(this)
            fun loadbankRetryPolicy(): DefaultRetryPolicy {
                return DefaultRetryPolicy(50 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            }

            // The retry policy is attached before the request is queued. The timeout is 50 * 10000 =
            // 500000 ms, about 8.3 minutes per attempt.
            elrequest.setRetryPolicy(loadbankRetryPolicy())
            queue.add(elrequest)
        } catch (e: Exception) {

        }

    }

    /**
     * Shows a progress dialog first. The success listener, its parse catch and the error listener
     * each hide it again.
     */
    fun HitAddPaymentRequestApi() {
        PopupTools.showProgressDialog(this)
        try {
            val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/pmt-request-insert"
            var jsonObject: JSONObject? = null
            val activity = this
            fun addPaymentRequest(): StringRequest {
                return object : StringRequest(Request.Method.POST, URL, Response.Listener<String> { response ->
                    try {
                        PopupTools.hideProgreesDialog(activity)
                        jsonObject = JSONObject(response)
                        val element = jsonObject as JSONObject
                        val checkobject = element.getJSONArray("server")
                        val inobject = checkobject.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val checkmes = inobject.getString("MESSAGE")

                        // Status 0 and status 1 both toast the server's MESSAGE. Any other status
                        // shows nothing, though the dialog has already been hidden above.
                        if (checkst.equals("0")) {

                            Toast.makeText(activity, checkmes, Toast.LENGTH_LONG).show()

                        } else if (checkst.equals("1")) {
                            Toast.makeText(activity, checkmes, Toast.LENGTH_LONG).show()

                        }
                    } catch (e: Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }, object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        PopupTools.hideProgreesDialog(activity)
                        Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()
                    }
                }
                ) {
                    // Created once per request object. Each getParams call puts the same five keys
                    // into it, so a repeated call overwrites the values rather than adding
                    // entries.
                    internal var param = HashMap<String, String>()

                    @Throws(AuthFailureError::class)
                    override fun getParams(): Map<String, String> {
                        param.put("token", Token)
                        param.put("bank_id", bank_id)
                        // Amount, note, bank id and mode are read when the request is sent, not
                        // when the button was pressed.
                        param.put("req_amt", req_amt.getText().toString())
                        param.put("mode", selectedItem_mode)
                        param.put("req_info", req_info.getText().toString())

                        return param

                    }
                }


            }
            var elrequest = addPaymentRequest()
            val queue = AppRepository.queue(this)
            fun hitAddPaymentRequestApiRetryPolicy(): DefaultRetryPolicy {
                return DefaultRetryPolicy(50 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            }

            // Uses the same timeout and default retries and backoff as loadbank, so a slow server
            // leaves the progress dialog showing until the reply or the final error arrives.
            elrequest.setRetryPolicy(hitAddPaymentRequestApiRetryPolicy())
            queue.add(elrequest)

        } catch (e: Exception) {

        }

    }

}
