/*
 * Lists the user's stock purchase records fetched from the server. onCreate loads the login token
 * from shared preferences, hooks the back arrow to onBackPressed and starts HitStockListApi. That
 * method resets model_list, covers the screen with a progress dialog and posts the token through
 * Volley. On success, the JSON reply becomes StockReportModel rows shown through
 * StockReport_Adapter. A status of "0" or an empty data array shows a popup instead. The listener
 * runs after the method returns and fills the same model_list that the adapter is given.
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
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.StockReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.StockReportModel
import com.torrelin.user.varanasimultirecharge.R
import org.json.JSONObject

class MyPuchaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read later by getParams, when the request is sent.
     */
    var Token: String = ""
    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView
    private lateinit var adapter: StockReport_Adapter
    /**
     * Shared between the response listener and StockReport_Adapter. It is cleared at the start of
     * every load.
     */
    val model_list = ArrayList<StockReportModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_puchase)

        // This must come before HitStockListApi, otherwise the posted token would be the empty
        // default.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)


        //Events
        back_link.setOnClickListener { onBackPressed() }


        HitStockListApi()
    }

    fun HitStockListApi() {

        // Clearing first means a reload replaces the old rows rather than appending to them.
        model_list.clear()
        val loading = ProgressDialog(this);
        loading.setMessage("\tPlease Wait...");
        loading.setCancelable(false);
        // Non-cancellable, so it closes only through the dismiss calls in the listeners.
        loading.show();

        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/purchase-list"
            val responseListener = Response.Listener<String> { response ->
                println("fffffxxxx" + response)
                loading.dismiss()
                try {
                    // The reply is parsed as {"server":[{RESPONSESTATUS, MESSAGE or data}]}. Only
                    // the first element of "server" is read.
                    val jobj = JSONObject(response)
                    val jsonArray = jobj.getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)


                    var RESPONSESTATUS = inobject.getString("RESPONSESTATUS")


                    // "0" shows the server's MESSAGE. "1" reads the data array. Any other status
                    // ends with just the dialog dismissed.
                    if (RESPONSESTATUS == "0") {
                        var MSG = inobject.getString("MESSAGE")
                        PopupTools.NoRecordPopup(this, MSG)

                    } else if (RESPONSESTATUS == "1") {


                        var inside = inobject.getJSONArray("data")
                        if (inside.length() > 0) {
                            // With data of length 2, i takes 0 and 1, and model_list ends with two
                            // rows.
                            for (i in 0..inside.length() - 1) {
                                val insider = inside.getJSONObject(i)

                                // acc_name, req_date, AccNo and stock are required, and their
                                // absence throws into the catch. opening and closing are optional
                                // and become "" when the key is absent.
                                val model =
                                    StockReportModel(
                                        insider.getString("acc_name"),
                                        insider.getString("req_date"),
                                        insider.getString("AccNo"),
                                        insider.getString("stock"),
                                        if (insider.has("opening")) insider.getString("opening") else "",
                                        if (insider.has("closing")) insider.getString("closing") else ""
                                    )

                                // The adapter is rebuilt over the same list each iteration, so
                                // after the loop the view shows every parsed row.
                                model_list.add(model)
                                adapter = StockReport_Adapter(
                                    this,
                                    model_list
                                )
                                val mLayoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.setLayoutManager(mLayoutManager)
                                RecyclerView.setItemAnimator(DefaultItemAnimator())
                                RecyclerView.adapter = adapter
                            }
                        } else {


                            // Reached when status is "1" but the data array is empty.
                            PopupTools.NoRecordPopup(this, "No Record Found")
                        }

                    }

                } catch (e: Exception) {
                    // JSON errors end here. The dialog is dismissed and the error is printed, and
                    // rows bound before the failure remain visible.
                    loading.dismiss()
                    println("fffff+" + e)
                }
            }


            // Failed requests, including timeouts, only close the dialog and log. No popup is
            // shown.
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
                    // Volley sends these pairs form-encoded in the POST body.
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // Applied before queue.add. It gives a 50000 ms timeout, and retry() rethrows, so a
            // failure goes to the error listener.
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
            // The request runs off the main thread. Volley delivers the listeners' results back on
            // the main thread.
            queue.add(registerRequest)
        } catch (e: Exception) {

        }

    }
}
