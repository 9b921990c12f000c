/*
 * Shows the user's commission rates in a list. onCreate reads the saved login token, wires the
 * back arrow and calls HitCommissionListApi once. That method clears model_list and shows a
 * progress dialog that cannot be cancelled. It then posts the token with Volley. The response
 * listener turns the reply into CommissionListModel rows and binds them to the RecyclerView
 * through CommissionList_Adapter, or shows a popup when the server reports no data. Token must be
 * set before the request is built, because getParams reads it.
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
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.CommissionList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.CommissionListModel
import com.torrelin.user.varanasimultirecharge.R
import org.json.JSONObject

class MyCommissionActivity : AppCompatActivity() {

    /**
     * Empty until onCreate fills it. getParams reads it when Volley builds the request body.
     */
    var Token: String = ""
    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView
    private lateinit var adapter: CommissionList_Adapter
    /**
     * Backs the adapter. Each HitCommissionListApi call clears it first, so a repeated call shows
     * only the rows from the newest reply.
     */
    val model_list = ArrayList<CommissionListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_commission)

        // Read before HitCommissionListApi runs at the end of onCreate, since the request
        // parameters use this value.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)


        //Events
        back_link.setOnClickListener { onBackPressed() }


        HitCommissionListApi()
    }

    fun HitCommissionListApi() {
        model_list.clear()
        val loading = ProgressDialog(this);
        loading.setMessage("\tPlease Wait...");
        // The user cannot close the dialog with back, so it stays until a listener calls dismiss.
        loading.setCancelable(false);
        loading.show();

        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/my-commission"
            val responseListener = Response.Listener<String> { response ->
                println("fffff" + response)
                loading.dismiss()
                try {
                    // The expected shape is an object with a "server" array whose first element
                    // holds RESPONSESTATUS and either MESSAGE or a "data" array. A missing key
                    // throws JSONException, which the catch below handles.
                    val jobj = JSONObject(response)
                    val jsonArray = jobj.getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)


                    var RESPONSESTATUS = inobject.getString("RESPONSESTATUS")


                    // The status is compared as a string. Any value other than "0" or "1" only
                    // dismisses the dialog and shows nothing else.
                    if (RESPONSESTATUS == "0") {
                        var MSG = inobject.getString("MESSAGE")
                        PopupTools.NoRecordPopup(this, MSG)

                    } else if (RESPONSESTATUS == "1") {


                        var inside = inobject.getJSONArray("data")
                        if (inside.length() > 0) {
                            // For example, a data array of three objects runs i over 0, 1 and 2
                            // and leaves three rows in model_list.
                            for (i in 0..inside.length() - 1) {
                                val insider = inside.getJSONObject(i)

                                // Each field is read with getString, so a row missing category,
                                // std_op_name or ref_per throws. Rows bound in earlier iterations
                                // stay on screen, and no popup appears.
                                val model =
                                    CommissionListModel(
                                        insider.getString("category"),
                                        insider.getString("std_op_name"),
                                        insider.getString("ref_per")
                                    )

                                model_list.add(model)
                                adapter = CommissionList_Adapter(
                                    this,
                                    model_list
                                )
                                // After the last iteration, the RecyclerView holds an adapter over
                                // the whole of model_list.
                                val mLayoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.setLayoutManager(mLayoutManager)
                                RecyclerView.setItemAnimator(DefaultItemAnimator())
                                RecyclerView.adapter = adapter
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            PopupTools.NoRecordPopup(this, "No Record Found")
                        }

                    }

                } catch (e: Exception) {
                    // The catch runs for parse failures. The dialog was already dismissed at the
                    // top of the listener, so this dismiss covers the same dialog again.
                    loading.dismiss()
                    println("fffff+" + e)
                }
            }


            // Volley calls this for network failures, timeouts and error status codes. It only
            // closes the dialog and logs, so the list stays as cleared.
            val errorListener = Response.ErrorListener { error ->
                loading.dismiss()
                println("fffff+" + error.toString())
                Log.d("ERROR", "could not resolve: " + error.toString())
            }


            val registerRequest = object : StringRequest(
                Request.Method.POST,
                URL,
                responseListener,
                errorListener
            ) {
                // Sends the saved login token with the request
                override fun getParams(): MutableMap<String, String> {
                    // Volley form-encodes this map as the body of the POST.
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // The policy is set before the request is queued; the timeout is 50000 ms, and retry()
            // rethrows, so a failed attempt goes to the error listener.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Adding the request starts it asynchronously. This method returns before either
            // listener runs.
            queue.add(registerRequest)
        } catch (e: Exception) {

        }
    }


}
