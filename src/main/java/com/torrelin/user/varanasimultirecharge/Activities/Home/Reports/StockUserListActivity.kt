/*
 * Shows a searchable list of accounts fetched from the account-list web service. onCreate reads
 * the saved login token and an optional "checksum" extra, builds the adapter, wires the search
 * box, then calls HitUserListApi. HitUserListApi posts the token and fills model_list from the
 * JSON reply. Each edit in the search box runs filter over model_list and passes the matches to
 * the adapter, so a search has nothing to match until the reply has been parsed. The list is
 * visible only while the search box has focus.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.StockUserList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.UserListModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class StockUserListActivity : AppCompatActivity() {
    /**
     * Login token read from shared preferences in onCreate and sent as the "token" form field.
     */
    var Token:String = ""
    /**
     * Lower-cased search text, updated on every edit and read by filter.
     */
    var newText:String = ""
    /**
     * Value of the "checksum" intent extra, handed to the adapter; it keeps its initial value when
     * the intent has no extras.
     */
    var checksum:String = ""

    lateinit var edt_username: EditText
    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView

    private lateinit var adapter: StockUserList_Adapter
    /**
     * Full, unfiltered rows from the last reply; filter reads it but never changes it.
     */
    val model_list = ArrayList<UserListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_user_list)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        edt_username = findViewById(R.id.edt_username)
        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)
        back_link.setOnClickListener {
            onBackPressed()
        }
        try {
            // With no extras the !! throws and the empty catch skips the assignment; a missing key
            // gives null, which toString turns into the text "null".
            val bundle: Bundle = intent.extras!!
            checksum = bundle.getString("checksum").toString()
        }catch (ignored: Exception) {
        }
        // Built before any data arrives, so filter can call updateList even when typing starts
        // before the reply comes back.
        adapter = StockUserList_Adapter(this,model_list,checksum)
        edt_username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
            // Lower-casing here and on each name in filter makes the match case-insensitive.
            override fun afterTextChanged(editable: Editable) {
                newText = editable.toString().toLowerCase()
                filter()
            }
        })
        // The list appears when the search box gains focus and is removed from the layout (GONE)
        // when it loses focus.
        edt_username.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                RecyclerView.visibility = View.VISIBLE
            } else {
                RecyclerView.visibility = View.GONE
            }
        }
        // Started from onCreate, so each new instance of the screen fetches the list once.
        HitUserListApi()
    }
    /**
     * Keeps each row whose name contains newText as a substring; for example "ram" matches both
     * "Ramesh" and "Sriram". An empty newText matches every row, and the adapter receives a new
     * list each time rather than model_list.
     */
    fun filter() {
        val temp = ArrayList<UserListModel>()
        for (d in model_list) {
            if (d.getname()?.toLowerCase()?.contains(newText)!!) {
                temp.add(d)
            }
        }
        adapter.updateList(temp)
    }
    fun HitUserListApi() {
        // Cleared first so a repeated call does not append a second copy of the rows.
        model_list.clear()
        val loading = ProgressDialog(this)
        loading.setMessage("	Please Wait...")
        // Not cancelable, so the user waits until one of the listeners dismisses it.
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = "https://service.example/web-services/mobile-url-go-new/account-list"
            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener { response ->
                println("fffff$response")
                loading.dismiss()
                try {
                    // Only the first object of the "server" array is read; RESPONSESTATUS "0"
                    // shows the server's MESSAGE, "1" parses "data", and any other value leaves
                    // only the dismissed dialog.
                    val jsonArray = JSONObject(response).getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)
                    val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                    if (RESPONSESTATUS == "0") {
                        val MSG = inobject.getString("MESSAGE")
                        PopupTools.NoRecordPopup(this, MSG)
                    } else if (RESPONSESTATUS == "1") {
                        val inside = inobject.getJSONArray("data")
                        if (inside.length() > 0) {
                            for (i in 0 until inside.length()) {
                                val insider = inside.getJSONObject(i)
                                // Each "data" entry must have all seven keys; a missing one makes
                                // getString throw and the catch below runs, while rows parsed
                                // before it stay in model_list.
                                val model = UserListModel(
                                    insider.getString("acc_name"),
                                    insider.getString("Column1"),
                                    insider.getString("parent_acc_no"),
                                    insider.getString("dsgn"),
                                    insider.getString("mobile"),
                                    insider.getString("bal_stock"),
                                    insider.getString("dmr_stock")
                                )
                                model_list.add(model)
                                // These are set again on every row; the RecyclerView ends up
                                // showing the adapter built in onCreate.
                                val layoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.layoutManager = (layoutManager)
                                RecyclerView.itemAnimator = (DefaultItemAnimator())
                                RecyclerView.adapter = (adapter)
                            }
                        } else {
                            PopupTools.NoRecordPopup(this, "No Record Found")
                        }
                    }
                } catch (e: Exception) {
                    // Also reached when the reply is not JSON or lacks the "server" array.
                    loading.dismiss()
                    println("fffff+$e")
                }
            }, Response.ErrorListener { error ->
                loading.dismiss()
                // Network errors and timeouts end here with only log output.
                println("fffff+$error")
                Log.d("ERROR", "could not resolve: $error")
            }) {
                // Volley sends these as form fields in the POST body; only the token and
                // apkVersion vary, and the rest are fixed strings.
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["user"] = "2"
                    params["apkVersion"] = AppInfo.apkVersion
                    params["apkCode"] = "2"
                    params["checksum"] = "2"
                    params["token"] = Token
                    return params
                }
            }
            // The policy is set before the request is queued. Zero retries plus throwing in retry()
            // means the first timeout or failure goes straight to the ErrorListener.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                override fun getCurrentRetryCount(): Int = 0
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Volley delivers the listener callbacks on the main thread, so the listeners above
            // can update views and the dialog directly.
            AppRepository.queue(this).add(registerRequest)
        } catch (ignored: Exception) {
        }
    }
}
