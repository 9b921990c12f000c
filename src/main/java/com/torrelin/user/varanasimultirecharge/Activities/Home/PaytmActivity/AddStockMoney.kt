/*
 * Starts a UPI top-up of stock money: the user enters an amount, hitCreateOrder posts it with the
 * stored login token to the create_order service, and a successful reply opens UPINewActivity with
 * the returned PAYMENTURL. loadType fetches paytm types with the same token and fills the type
 * spinner. It keeps names and ids in two index-aligned lists, so the selected position yields
 * selectedItem_id. Both requests follow the same pattern: build listeners, override getParams,
 * attach a fixed retry policy, then add to the queue from AppRepository. Each reply is read as a
 * {"server":[...]} array whose first object carries RESPONSESTATUS.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity

import android.content.Intent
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

class AddStockMoney : AppCompatActivity() {
    lateinit var edt_amount: EditText
    lateinit var btn_add_account: Button
    lateinit var back_link: ImageView
    /**
     * Adapter showing the type names from arrylist; it is created in loadType.
     */
    var add: ArrayAdapter<String>? = null
    /**
     * Type names, index-aligned with arrylist_paytm_type_id; both lists are rebuilt on each
     * loadType reply with status "1".
     */
    var arrylist: ArrayList<String>? = null
    var arrylist_paytm_type_id: ArrayList<String>? = null
    lateinit var type: Spinner
    var Token: String = ""
    /**
     * Id of the spinner's chosen type, empty until a selection event fires.
     */
    var selectedItem_id = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_stock_money)
        edt_amount = findViewById(R.id.edt_amount)
        btn_add_account = findViewById(R.id.btn_add_account)
        back_link = findViewById(R.id.back_link)
        type = findViewById(R.id.type)

        // API initialization
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        // Back Click
        back_link.setOnClickListener {
            onBackPressed()
        }
        btn_add_account.setOnClickListener {
            // Only an exactly empty amount is rejected; any other text, numeric or not, is sent as
            // typed.
            if (edt_amount.text.toString() == "") {
                Toast.makeText(this, "Enter Amount !!", Toast.LENGTH_LONG).show()
            } else {
                hitCreateOrder()
            }
        }
    }

    /**
     * Creates the payment order. The progress dialog is hidden at the start of the success
     * handler, in its catch, in the error listener and in the outer catch.
     */
    fun hitCreateOrder() {
        try {
            PopupTools.showProgressDialog(this)
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/upi/create_order"
            var jsonObject: JSONObject? = null
            val listener = Response.Listener<String> { response ->
                System.out.println("create_orders " + response)
                try {
                    PopupTools.hideProgreesDialog(this)
                    jsonObject = JSONObject(response)
                    val inobject = jsonObject!!.getJSONArray("server").getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val MESSAGE = inobject.getString("MESSAGE")
                    // Status "0" shows the server MESSAGE as a toast, and any other status is
                    // taken as success.
                    if (checkst == "0") {
                        Toast.makeText(this, "" + MESSAGE, Toast.LENGTH_LONG).show()
                    } else {
                        // The reply must carry ORDERID and PAYMENTURL. If either key is missing,
                        // getString throws, the catch only hides the dialog, and no screen or
                        // message follows.
                        inobject.getString("ORDERID")
                        val PAYMENTURL = inobject.getString("PAYMENTURL")
                        // PAYMENTURL goes to UPINewActivity under the same key, and this screen
                        // stays on the back stack.
                        var intent = Intent(this, UPINewActivity::class.java)
                        intent.putExtra("PAYMENTURL", PAYMENTURL)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                }
            }
            val errorListener =
                Response.ErrorListener { error ->
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                    PopupTools.hideProgreesDialog(this)
                }
            val registerRequest =
                object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                    override fun getParams(): MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["token"] = this@AddStockMoney.Token
                        // The amount text is read when Volley builds the body after queueing.
                        params["amount"] = this@AddStockMoney.edt_amount.text.toString()
                        return params
                    }
                }
            val queue1 = AppRepository.queue(this)
            // The policy is set before queueing: a 50000 ms timeout, a retry count of 50000, and a
            // retry() that rethrows, so a timeout goes to the error listener.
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
            queue1.add(registerRequest)
        } catch (e: java.lang.Exception) {
            PopupTools.hideProgreesDialog(this)
        }
    }

    /**
     * Loads the type list for the spinner. Parse errors are dropped without a message, and a
     * status other than "0" or "1" leaves the spinner unchanged.
     */
    fun loadType() {
        try {
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/paytm-types"
            var jsonObject: JSONObject? = null
            val listener = Response.Listener<String> { response ->
                System.out.println("ddddddd" + response)
                try {
                    jsonObject = JSONObject(response)
                    val inobject = jsonObject!!.getJSONArray("server").getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    if (checkst == "0") {
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        arrylist = ArrayList()
                        arrylist_paytm_type_id = ArrayList()
                        val inside = inobject.getJSONArray("data")
                        val length = inside.length()
                        // Each entry adds its NAME and ID at the same index, so spinner position i
                        // maps to id i. An empty data array leaves both lists and the spinner
                        // empty.
                        for (i in 0 until length) {
                            val insider = inside.getJSONObject(i)
                            // This local type shadows the Spinner field only inside the loop;
                            // after the loop, type is the Spinner again.
                            val type = insider.getString("NAME")
                            val ID = insider.getString("ID")
                            arrylist?.add(type)
                            arrylist_paytm_type_id?.add(ID)
                        }
                        // Remember the id of the chosen type
                        type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                selectedItem_id = arrylist_paytm_type_id!![position]
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }
                        add = ArrayAdapter(this, R.layout.spinner_item, arrylist!!)
                        add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        type.adapter = add
                    }
                } catch (e: Exception) {
                }
            }
            val errorListener =
                Response.ErrorListener { error -> Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show() }
            // Only the token is posted; the reply alone decides the type list.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = this@AddStockMoney.Token
                    return params
                }
            }
            val queue1 = AppRepository.queue(this)
            // Same policy as hitCreateOrder: a 50000 ms timeout and a retry() that rethrows, so
            // failures reach the error listener, which only shows a toast.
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
            queue1.add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
