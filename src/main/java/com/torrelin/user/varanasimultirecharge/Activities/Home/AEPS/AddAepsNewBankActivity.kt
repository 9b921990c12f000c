/*
 * Lets the user add a bank account for AEPS. On creation it binds the form views, reads the stored
 * login token and requests the master bank list. The bank names fill the bank spinner, and their
 * IDs are kept in a parallel list. The submit button checks that the account number and IFSC are
 * filled, then sends a create request that is handed the activity itself. Both requests go through
 * the Volley queue from AppRepository and stop after the first error. Both read the first entry of
 * a "server" array, where RESPONSESTATUS decides between showing MESSAGE and using the data.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class AddAepsNewBankActivity : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var NoDataFound: TextView
    lateinit var bank: Spinner
    lateinit var edt_ifsc: EditText
    lateinit var edt_name: EditText
    lateinit var edt_account_no: EditText
    lateinit var btn_submit_link: Button

    /**
     * Filled in onCreate from shared preferences under AppInfo.login_key, before loadbank is
     * called, so it is set by the time any request is built.
     */
    var Token: String = ""

    var mode = ""
    var bank_id = ""
    var selectedItem_mode:String=""

    /**
     * Bank names and IDs are kept as parallel lists, so index j of one matches index j of the
     * other and a spinner position picks the ID at the same index. Both stay null until a response
     * with RESPONSESTATUS "1" arrives.
     */
    var arrylist: ArrayList<String>? = null
    var arrylist_bank_id: ArrayList<String>? = null
    /**
     * Adapter over arrylist for the bank spinner. It is created only after the bank list has
     * loaded.
     */
    var add: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_aeps_new_bank)

        back_link =findViewById(R.id.back_link)
        NoDataFound = findViewById(R.id.NoDataFound)
        bank=findViewById(R.id.bank)
        edt_ifsc=findViewById(R.id.edt_ifsc)
        edt_name=findViewById(R.id.edt_name)
        edt_account_no =findViewById(R.id.edt_account_no)
        btn_submit_link=findViewById(R.id.btn_submit_link)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        btn_submit_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in order and only the first empty field is reported. The text is
                // not trimmed, so a field holding only spaces passes.
                if (edt_account_no.text.toString().equals("")) {
                    Toast.makeText(
                        this@AddAepsNewBankActivity,
                        "Please Enter Account Number !",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (edt_ifsc.text.toString().equals("")) {
                    Toast.makeText(
                        this@AddAepsNewBankActivity,
                        "Please Enter IFSC !",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    HitAddNewBankApi()
                }
            }
        })
        
        // Called after both click listeners are set, so the form can be used while the bank list
        // is still loading.
        loadbank()
    }

    fun loadbank() {
        try {
            val URL =
                "https://api-service.example/web-services/mobile-url-go-new/aeps/banks/master-banks"
            var jsonObject: JSONObject? = null
            val listener = Response.Listener<String> { response ->
                System.out.println("bank_list" + response)
                try {
                    jsonObject = JSONObject(response)
                    val server = jsonObject!!.getJSONArray("server")
                    // Only the first element of the server array is read. If the array is empty,
                    // getJSONObject throws, the error is caught below and the spinner gets no
                    // adapter.
                    for (i in 0 until 1) {
                        val inobject = server.getJSONObject(i)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val MESSAGE = inobject.getString("MESSAGE")
                        // Status "0" only shows the server message. Any value other than "0" or
                        // "1" does nothing.
                        if (checkst == "0") {
                            Toast.makeText(this@AddAepsNewBankActivity, MESSAGE, Toast.LENGTH_LONG)
                                .show()
                        } else if (checkst == "1") {
                            val inside = inobject.getJSONArray("DATA")
                            // Fresh lists replace any earlier ones, so loading again does not add
                            // duplicate banks.
                            arrylist = ArrayList()
                            arrylist_bank_id = ArrayList()
                            // Names and IDs are added in the same pass, which keeps the two lists
                            // the same length and in the same order.
                            for (j in 0 until inside.length()) {
                                val `in` = inside.getJSONObject(j)
                                val BANK_NAME = `in`.getString("NAME")
                                val BANK_ID = `in`.getString("ID")
                                arrylist?.add(BANK_NAME)
                                arrylist_bank_id?.add(BANK_ID)
                            }
                            bank.onItemSelectedListener =
                                BankSpinnerItemSelectedListener(this@AddAepsNewBankActivity)
                            add = ArrayAdapter(
                                this@AddAepsNewBankActivity,
                                R.layout.spinner_item,
                                arrylist!!)
                            add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            bank.setAdapter(add)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Parse errors are only printed. The spinner keeps whatever adapter it had, or
                    // none on the first load.
                    System.out.println("bank_list" + e.message)
                }
            }
            // Network and HTTP failures end here with a generic toast. Because retry rethrows,
            // this runs after the first failed attempt.
            val errorListener = Response.ErrorListener { error ->
                System.out.println("bank_list" + error.message)
                Toast.makeText(this@AddAepsNewBankActivity, "Error !!", Toast.LENGTH_LONG)
                    .show()
            }
            val registerRequest = LoadBanksRequest(
                URL,
                this,
                listener,
                errorListener
            )
            val queue = AppRepository.queue(this)
            // Every attempt asks for a timeout of 0.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 0
                }

                override fun getCurrentRetryCount(): Int {
                    return -1
                }

                // Give up on the first failure instead of retrying
                override fun retry(error: VolleyError) {
                    // Volley passes the rethrown error to errorListener.
                    throw error
                }
            })
            queue.add(registerRequest)
        } catch (e: java.lang.Exception) {
        }
    }

    fun HitAddNewBankApi() {
        // Shown before the request is built. The success, parse-failure and error listeners each
        // hide it again.
        PopupTools.showProgressDialog(this)
        try {
            val URL =
                "https://api-service.example/web-services/mobile-url-go-new/aeps/banks/create-new"
            var jsonObject: JSONObject? = null
            val listener = Response.Listener<String> { response ->
                System.out.println("dddddddsss" + response)
                try {
                    // Hidden before parsing, so the dialog closes whatever shape the response has.
                    PopupTools.hideProgreesDialog(this@AddAepsNewBankActivity)
                    jsonObject = JSONObject(response)
                    val server = jsonObject!!.getJSONArray("server")
                    for (i in 0 until 1) {
                        val inobject = server.getJSONObject(i)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val checkmes = inobject.getString("MESSAGE")
                        // Both statuses only show MESSAGE. Either way the form is not cleared and
                        // the activity stays open.
                        if (checkst.equals("0")) {
                            Toast.makeText(this@AddAepsNewBankActivity, checkmes, Toast.LENGTH_LONG)
                                .show()
                        } else if (checkst.equals("1")) {
                            Toast.makeText(this@AddAepsNewBankActivity, checkmes, Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Catches a missing "server" array or a missing field. The dialog is already
                    // hidden, and no message is shown.
                    PopupTools.hideProgreesDialog(this@AddAepsNewBankActivity)
                }
            }
            val errorListener = Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this@AddAepsNewBankActivity)
                Toast.makeText(this@AddAepsNewBankActivity, "Error !!", Toast.LENGTH_LONG)
                    .show()
            }

            // The request is given the activity rather than the form values.
            val registerRequest = AddNewBankRequest(
                URL, this,
                listener, errorListener)
            val queue = AppRepository.queue(this)
            // The same single-attempt policy as in loadbank, so a failure reaches errorListener
            // without a second try.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 0
                }

                override fun getCurrentRetryCount(): Int {
                    return -1
                }

                // Give up on the first failure instead of retrying
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            queue.add(registerRequest)
        } catch (e: java.lang.Exception) {
        }
    }
}
