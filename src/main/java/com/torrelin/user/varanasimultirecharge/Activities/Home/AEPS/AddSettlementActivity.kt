/*
 * Lets a user ask for a settlement of an unsettled balance to a chosen bank by a chosen mode.
 * onCreate binds the views, reads the saved token and calls loadbank, which posts that token and
 * fills the two amount labels and the bank and mode spinners from the reply. The spinner listeners
 * copy the chosen entries' ids into bank_id and mode_id, and the mode listener also shows or hides
 * the info field. The send button calls HitAddPaymentRequestApi, whose getParams reads the token,
 * those ids and both text fields at send time. Both calls are Volley POSTs whose reply is read
 * from the first object of a "server" array.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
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

class AddSettlementActivity : AppCompatActivity() {

    /**
     * Bank names for the bank spinner; arrylist_bank_id holds each bank's ID at the same index, so
     * one spinner position picks both.
     */
    var arrylist: ArrayList<String>? = null
    /**
     * Adapter built over arrylist once the bank list arrives; add1 does the same for arrylist1 and
     * req_mode.
     */
    var add: ArrayAdapter<String>? = null
    /**
     * Mode names for req_mode, kept index-aligned with arrylist_mode_id in the same way.
     */
    var arrylist1: ArrayList<String>? = null
    var add1: ArrayAdapter<String>? = null
    var arrylist_bank_id:ArrayList<String>? = null
    var arrylist_mode_id:ArrayList<String>? = null

    /**
     * Bound in onCreate after setContentView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var back_link              : ImageView
    lateinit var req_amt                : EditText
    lateinit var txt_unsett_amt         : TextView
    lateinit var txt_rem_limit          : TextView
    lateinit var bank                   : Spinner
    lateinit var btn_send_request       : Button
    lateinit var req_info               : EditText
    lateinit var req_mode               : Spinner
   /**
    * Read once in onCreate and posted as the Token parameter by both requests.
    */
   var Token   :   String  =   ""

   var mode    :   String  =   ""
   /**
    * These stay empty until a spinner reports a selection and are sent as BankId and Mode, so a
    * request made before the lists load posts empty strings.
    */
   var bank_id    :   String  =   ""
   var mode_id    :   String  =   ""
   var selectedItem_mode   :   String  =   ""



    override  fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_settlement)

        back_link               =        findViewById(R.id.back_link)
        req_amt                 =        findViewById(R.id.req_amt)
        txt_unsett_amt          =        findViewById(R.id.txt_unsett_amt)
        txt_rem_limit           =        findViewById(R.id.txt_rem_limit)
        bank                    =        findViewById(R.id.bank)
        btn_send_request        =        findViewById(R.id.btn_send_request)
        req_mode                =        findViewById(R.id.req_mode)
        req_info                =        findViewById(R.id.req_info)

        // The token has to be set before loadbank runs at the end of onCreate, since that
        // request's getParams posts this field.
        Token               =   TokenInfo.getSharedPreferences(applicationContext,
                                                        AppInfo.login_key)

        back_link.setOnClickListener((View.OnClickListener {
            onBackPressed()
        }))



        btn_send_request.setOnClickListener((View.OnClickListener {

            // The only check is that the field is not empty; its text goes to the server unchanged
            // as Amount.
            if (req_amt.getText().toString()!= "")
            {
                HitAddPaymentRequestApi()
            }
            else
            {
                Toast.makeText(this@AddSettlementActivity,
                    "Enter Amount !!",
                    Toast.LENGTH_LONG).show()
            }

        }))


     // Called from onCreate, so the list is fetched again each time the activity is created, for
     // example after a rotation.
     loadbank()
    }

    /**
     * Posts only the token. From the reply it shows UNSETTLEAMT and REMAINAMT, and when
     * RESPONSESTATUS is "1" it rebuilds the bank and mode lists. Volley delivers the callback on
     * the main thread, so the views are updated directly.
     */
    fun loadbank() {
        try {
         var   URL       =
             "https://payments-service.example/web-services/mobile-url-go-new/aeps/settlement/select-to-initiate"
            // Assigned inside the response callback; it is declared here so the lambda can write
            // to it.
            var jsonObject      :   JSONObject?     =   null
            var jsonRequest     :   StringRequest?  =   null

            jsonRequest =  object    :

                StringRequest(Request.Method.POST, URL,
                Response.Listener<String> {response->

                    System.out.println("pay_req_response"+response)

                    try {
                        // A non-JSON body or any missing key throws here or below, and the catch
                        // at the end only prints the message.
                        jsonObject          =   JSONObject(response!!)

                        var inpo = jsonObject!!.getJSONArray("server").getJSONObject(0)
                        val checkst = inpo.getString("RESPONSESTATUS")
                        var MESSAGE = inpo.getString("MESSAGE")
                        var UNSETTLEAMT = inpo.getString("UNSETTLEAMT")
                        var REMAINAMT = inpo.getString("REMAINAMT")
                         var inside = inpo.getJSONArray("BANKS")
                         var MODE = inpo.getJSONArray("MODE")

                        // The amounts are shown before the status is checked, so they appear for
                        // status "0" too. Any status other than "0" or "1" changes nothing else.
                        txt_unsett_amt.setText(UNSETTLEAMT)
                        txt_rem_limit.setText(REMAINAMT)

                        if (checkst == "0")
                        {
                            Toast.makeText(this@AddSettlementActivity,
                                MESSAGE,
                                Toast.LENGTH_LONG).show()
                        }
                        else if (checkst == "1")
                        {
                            // New lists are made on each successful load, so a second load
                            // replaces the entries instead of adding to them.
                            arrylist = ArrayList<String>()
                            arrylist1 = ArrayList<String>()
                            arrylist_bank_id =   ArrayList<String>()
                            arrylist_mode_id =   ArrayList<String>()


                            // Each BANKS entry adds its name and ID at the same index. For
                            // example, the entries {BANK:"A",ID:"7"} and {BANK:"B",ID:"9"} give
                            // names [A,B] and ids [7,9], so choosing position 1 sets bank_id to
                            // "9".
                            for (i in 0 until inside.length()) {
                                val insider = inside.getJSONObject(i)
                                val BANK_NAME = insider.getString("BANK")
                                val BANK_ID = insider.getString("ID")
                                    arrylist?.add(BANK_NAME)
                                    arrylist_bank_id?.add(BANK_ID)

                            }


                            // PNAME and PID fill the two mode lists in the same paired way.
                            for (i in 0 until MODE.length()) {
                                val insider = MODE.getJSONObject(i)
                                val PNAME = insider.getString("PNAME")
                                val PID = insider.getString("PID")
                                arrylist1?.add(PNAME)
                                arrylist_mode_id?.add(PID)

                            }


                            // The listeners are attached before the adapters below. Once an
                            // adapter is set, the spinner reports its first item, so bank_id and
                            // mode_id get the entry at position 0 without any user action.
                            bank.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                    val selectedItem = parent.getItemAtPosition(position).toString()
                                    mode = selectedItem
                                    // Looks up the ID by the selected position in the parallel ID
                                    // list, and the bank name is also copied into mode.
                                    bank_id  = arrylist_bank_id!!.get(bank.getSelectedItemPosition())
                                }
                                override fun onNothingSelected(parent: AdapterView<*>) {
                                    // do nothing
                                }
                            })


                            req_mode.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                    val selectedItem_mode = parent.getItemAtPosition(position).toString()
                                    mode = selectedItem_mode
                                    mode_id = arrylist_mode_id!!.get(req_mode.getSelectedItemPosition())
                                }
                                override fun onNothingSelected(parent: AdapterView<*>) {
                                    // do nothing
                                }
                            })

                            // Replaces the listener above, so it also sets mode_id, and shows the
                            // info field only for modes that take a reference
                            req_mode.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                }

                                override fun onItemSelected(adapterView: AdapterView<*>?, view: View,
                                                            position: Int, id: Long) {
                                    // Uses the callback position directly. It matches the list
                                    // index because the adapter is built from arrylist1, which is
                                    // paired with arrylist_mode_id.
                                    mode_id = arrylist_mode_id!!.get(position)
                                    // Branches on the displayed label. The four listed modes show
                                    // req_info, and every other label hides it; getParams still
                                    // sends its text as Info either way.
                                    when(req_mode.selectedItem.toString())
                                    {
                                        "By Payment Id"   ->{
                                            req_info.visibility = View.VISIBLE
                                            // transformationMethod is cleared in every branch, so
                                            // the entered text is always shown plain.
                                            req_info.transformationMethod = null
                                        }
                                        "By Cheque"   ->{
                                            req_info.visibility = View.VISIBLE
                                            req_info.transformationMethod = null
                                        }
                                        "By NEFT" ->{
                                            req_info.visibility = View.VISIBLE
                                            req_info.transformationMethod = null

                                        }
                                        "By IMPS"   ->{
                                            req_info.visibility = View.VISIBLE
                                            req_info.transformationMethod = null

                                        }
                                        else ->{
                                            req_info.visibility = View.GONE
                                            req_info.transformationMethod = null

                                        }

                                    }
                                }
                            })

                             // Built after the listeners are attached. spinner_item is the layout
                             // for the closed spinner, and the platform dropdown layout is used
                             // for the open list.
                             add = ArrayAdapter<String>(this@AddSettlementActivity, R.layout.spinner_item, arrylist!!)
                             add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            bank.adapter = add

                             add1 = ArrayAdapter<String>(this@AddSettlementActivity, R.layout.spinner_item, arrylist1!!)
                             add1!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            req_mode.adapter = add1

                        }
                    } catch (e: Exception) {
                        System.out.println("pay_req_response"+e.message)

                    }
                }, Response.ErrorListener { error:VolleyError? ->
                    Toast.makeText(this@AddSettlementActivity, "Error !!", Toast.LENGTH_LONG).show()

                })
                {
                    // Volley calls this when it builds the form-encoded POST body, so Token is
                    // read at send time.
                    override fun getParams(): MutableMap<String, String>? {

                        val params            :   MutableMap<String, String>     =       HashMap()
                        params["Token"]  =    Token

                        return params

                    }

                }

            val requestQueue = AppRepository.queue(this)

            // The policy is attached before the request is queued. The timeout of 50000 is in
            // milliseconds, which is 50 seconds.
            jsonRequest.setRetryPolicy((object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                // Rethrowing at once makes Volley give up after the first timeout or error, so the
                // request is tried only once and the error listener runs.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }))
            requestQueue.add(jsonRequest)

        } catch (e: Exception) {
        }

    }

    /**
     * Shows a progress dialog and then posts the settlement request. The success, parse-failure
     * and network-error callbacks each hide the dialog again.
     */
    fun  HitAddPaymentRequestApi() {
        PopupTools.showProgressDialog(this)

        try {
            val  url       =    "https://payments-service.example/web-services/mobile-url-go-new/aeps/settlement/initiate"


            var jsonObject      :   JSONObject?     =   null
            var jsonRequest     :   StringRequest?  =   null

            jsonRequest =  object    :

                StringRequest(Request.Method.POST, url,
                Response.Listener<String> {response->
                    System.out.println("dddddddsss"+response)

                    try {
                        // Hidden before parsing, so the dialog closes whatever the reply contains.
                        PopupTools.hideProgreesDialog(this@AddSettlementActivity)

                        jsonObject          =   JSONObject(response!!)

                             val inpo = jsonObject!!.getJSONArray("server").getJSONObject(0)
                             val checkst = inpo.getString("RESPONSESTATUS")
                             val checkmes = inpo.getString("MESSAGE")
                            // Status "0" and status "1" both show the server's MESSAGE, and any
                            // other status shows nothing. The form fields are left as entered in
                            // every case.
                            if (checkst.equals("0")) {
                                Toast.makeText(
                                    this@AddSettlementActivity, checkmes,
                                    Toast.LENGTH_LONG).show()
                            }
                             else if (checkst.equals("1")) {
                                Toast.makeText(
                                    this@AddSettlementActivity, checkmes,
                                    Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {


                            PopupTools.hideProgreesDialog(this@AddSettlementActivity)
                    }
                }, Response.ErrorListener { error:VolleyError? ->
                PopupTools.hideProgreesDialog(this@AddSettlementActivity)
                Toast.makeText(
                    this@AddSettlementActivity, "Error !!", Toast.LENGTH_LONG).show()

            })
                {
                    // Volley reads this when it builds the request, so the spinner ids and field
                    // texts are taken as they are at the moment of sending.
                    override fun getParams(): MutableMap<String, String>? {

                        val params            :   MutableMap<String, String>     =       HashMap()

                        params["Token"]  =    Token
                        params["BankId"]    =   bank_id
                        params["Amount"]  =     req_amt.getText().toString()
                        params["Info"]        =   req_info.getText().toString()
                        params["Mode"]     =    mode_id

                        return params
                    }
                }

            val requestQueue = AppRepository.queue(this)

            // Same policy as in loadbank: a 50000 ms timeout and a single attempt with no retry.
            jsonRequest.setRetryPolicy((object : RetryPolicy {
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
            }))
            requestQueue.add(jsonRequest)

        } catch (e: Exception) {
        }
    }

}
