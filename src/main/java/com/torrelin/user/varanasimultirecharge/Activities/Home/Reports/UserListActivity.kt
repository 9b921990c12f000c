/*
 * Fetches the account list from the same web service and shows every returned row, with no search.
 * onCreate reads the login token, wires the back button and calls HitUserListApi. HitUserListApi
 * posts the token as form fields, parses the JSON reply into model_list and attaches a
 * UserList_Adapter over that list. The adapter is created only inside the parsing loop, so it
 * stays uninitialized when the reply has no rows or a status other than "1".
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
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
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.UserList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.UserListModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class UserListActivity : AppCompatActivity() {
    /**
     * Login token from shared preferences, sent as the "token" form field.
     */
    var Token: String = ""

    lateinit var RecyclerView: RecyclerView
    lateinit var back_link: ImageView

    /**
     * Assigned only while rows are being parsed in HitUserListApi; nothing in this class reads it
     * before that.
     */
    private lateinit var adapter: UserList_Adapter
    /**
     * Rows from the last reply; every adapter created here is given this same list object.
     */
    val model_list = ArrayList<UserListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)
        back_link.setOnClickListener {
            onBackPressed()
        }
        // Runs once per onCreate; the list stays empty until the reply is parsed.
        HitUserListApi()
    }

    fun HitUserListApi() {
        // Clearing first keeps a repeated call from doubling the rows.
        model_list.clear()
        val loading = ProgressDialog(this)
        loading.setMessage("	Please Wait...")
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = "https://service.example/web-services/mobile-url-go-new/account-list"
            val registerRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener { response ->
                println("fffff$response")
                loading.dismiss()
                try {
                    // The reply must be an object whose "server" array holds at least one object
                    // with RESPONSESTATUS, plus MESSAGE for "0" or a "data" array for "1"; only
                    // that first object is read.
                    val jsonArray = JSONObject(response).getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)
                    val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                    if (RESPONSESTATUS == "0") {
                        val MSG = inobject.getString("MESSAGE")
                        // Status "0" shows the server's own message instead of a list.
                        PopupTools.NoRecordPopup(this, MSG)
                    } else if (RESPONSESTATUS == "1") {
                        val inside = inobject.getJSONArray("data")
                        if (inside.length() > 0) {
                            for (i in 0 until inside.length()) {
                                val insider = inside.getJSONObject(i)
                                // Field order here must match UserListModel's constructor; a
                                // missing key throws into the catch below, and rows parsed so far
                                // are kept.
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
                                // A fresh adapter is built and attached for each row; since all of
                                // them wrap model_list, the one attached after row n shows n rows.
                                // For example, three entries give three adapters, and the last one
                                // shows all three.
                                adapter = UserList_Adapter(this,model_list)
                                val layoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.layoutManager = (layoutManager)
                                RecyclerView.itemAnimator = (DefaultItemAnimator())
                                RecyclerView.adapter = (adapter)
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            // An empty "data" array under status "1" shows a popup rather than an
                            // empty list.
                            PopupTools.NoRecordPopup(this, "No Record Found")
                        }
                    }
                } catch (e: Exception) {
                    // Also reached when the body is not JSON or the "server" array is empty.
                    loading.dismiss()
                    println("fffff+$e")
                }
            }, Response.ErrorListener { error ->
                loading.dismiss()
                // Network errors and timeouts end here; the dialog is dismissed and the user sees
                // nothing beyond the log.
                println("fffff+$error")
                Log.d("ERROR", "could not resolve: $error")
            }) {
                // Form fields for the POST body; only the token and apkVersion can vary, and the
                // other three are fixed strings.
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
            // The policy is set before the request is queued. Failures are not retried, because
            // retry() rethrows at once and the retry count is 0.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                override fun getCurrentRetryCount(): Int = 0
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // The shared queue from AppRepository runs the request and calls the listeners back on
            // the main thread.
            AppRepository.queue(this).add(registerRequest)
        } catch (ignored: Exception) {
        }
    }
}
