/*
 * Lets a logged-in user create a member account. onCreate binds the views, reads the saved login
 * token and starts loadType, which POSTs the token and fills the designation spinner from the
 * reply. The spinner's listener keeps the chosen designation in selectedItem, and AddMem later
 * sends it with the typed name and mobile number. Both requests go through the shared Volley queue
 * and expect a JSON body whose "server" array holds a status object at index 0.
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

class AddMemberActivity : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var btn_add_account: Button
    lateinit var addacname: EditText
    lateinit var edt_mobile: EditText
    /**
     * Filled once in onCreate from shared preferences under AppInfo.login_key, and sent as the
     * "token" parameter by both requests.
     */
    var Token: String = ""
    var arrylist: ArrayList<String>? = null
    var add: ArrayAdapter<String>? = null
    /**
     * Stays empty until the spinner reports a selection, so an add made before the designations
     * load sends an empty designation.
     */
    var selectedItem: String = ""
    lateinit var depa: Spinner
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)
        back_link = findViewById(R.id.back_link)
        btn_add_account = findViewById(R.id.btn_add_account)
        addacname = findViewById(R.id.addacname)
        edt_mobile = findViewById(R.id.edt_mobile)
        depa = findViewById(R.id.type)

        Token = TokenInfo.getSharedPreferences(getApplicationContext(), AppInfo.login_key)

        back_link.setOnClickListener {
            onBackPressed()
        }
        btn_add_account.setOnClickListener {
            // Only an exactly empty field is rejected; a value made of spaces passes and is sent
            // as typed.
            if (addacname.text.toString() == "") {
                Toast.makeText(this, "Please Enter Name !", Toast.LENGTH_LONG).show()
            } else if (edt_mobile.text.toString() == "") {
                Toast.makeText(this, "Please Enter Mobile !", Toast.LENGTH_LONG).show()
            } else {
                AddMem()
            }
        }
        // Runs after the click listener is wired, so the form can be submitted before the
        // designation list arrives.
        loadType()
    }
    fun loadType() {
        try {
            val URL: String = "https://recharge-api.example/web-services/mobile-url-go-new/designations"
            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener<String> { response ->
                try {
                    // A non-JSON body or a missing key throws into the empty catch below, so the
                    // spinner simply stays as it was with no message.
                    val jsonObject = JSONObject(response)
                    val innerarray = jsonObject.getJSONArray("server")
                    val inobject = innerarray.getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    // Status "0" gives a generic toast; any status other than "0" or "1" leaves
                    // the spinner untouched with no message.
                    if (checkst == "0") {
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        // Each successful load builds a fresh list. For example, data
                        // [{"designation":"A"},{"designation":"B"}] yields entries A and B, while
                        // an empty data array gives an empty range in the loop and an empty
                        // spinner.
                        arrylist = ArrayList()
                        val inside = inobject.getJSONArray("data")
                        for (i in 0..inside.length() - 1) {
                            val inobject = inside.getJSONObject(i)
                            val type = inobject.getString("designation")
                            arrylist?.add(type)
                        }
                        // The listener is attached before the adapter is set, so any selection the
                        // spinner reports once it has entries lands in selectedItem.
                        depa.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                selectedItem = parent?.getItemAtPosition(position).toString()
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }
                        add = ArrayAdapter<String>(this, R.layout.spinner_item, arrylist!!)
                        add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        depa.setAdapter(add)
                    }

                } catch (e: Exception) {

                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
            }) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // Each attempt waits up to 50000 ms. Because retry rethrows the error, Volley stops
            // after the first failure and calls the error listener, whatever retry count is
            // reported.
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
    /**
     * Shows the progress dialog first; each listener path hides it again, whether the reply
     * parses, fails to parse or the request errors.
     */
    fun AddMem() {
        PopupTools.showProgressDialog(this)
        try {
            val URL: String = "https://recharge-api.example/web-services/mobile-url-go-new/create-account"
            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener<String> { response ->
                try {
                    PopupTools.hideProgreesDialog(this)
                    val jsonObject = JSONObject(response)
                    val innerarray = jsonObject.getJSONArray("server")
                    val inobject = innerarray.getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val checkmes = inobject.getString("MESSAGE")
                    // Any status other than "0" is treated as success. Both outcomes clear the
                    // name and mobile fields and show the server MESSAGE in the matching popup.
                    if (checkst == "0") {
                        edt_mobile.setText("")
                        addacname.setText("")
                        PopupTools.MemberAddPopupFailure(this, checkmes)
                    } else {
                        edt_mobile.setText("")
                        addacname.setText("")
                        PopupTools.MemberAddPopup(this, checkmes)
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                }
            }, Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
            }) {
                // Volley reads these values when it builds the request body after the click. The
                // fields are cleared only in the response listener, so the typed values are what
                // get sent.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["name"] = addacname.text.toString()
                    params["mobile"] = edt_mobile.text.toString()
                    params["designation"] = selectedItem
                    return params
                }
            }
            val queue = AppRepository.queue(this)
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
