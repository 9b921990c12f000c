/*
 * Loads and lists stock-transfer records for the logged-in user. onCreate reads the login token,
 * wires the back arrow and immediately calls HitDmrStockListApi. That method clears model_list,
 * shows a non-cancelable ProgressDialog and posts the access token and userid through the shared
 * Volley queue. On reply it reads the first object of the "server" array. Status "0" shows the
 * server's message in a no-record popup. Status "1" turns each element of "data" into a
 * StockReportModel and binds the list to the RecyclerView through StockReport_Adapter, or shows
 * "No Record Found" when "data" is empty.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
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

import java.util.ArrayList

import org.json.JSONObject

class DmrStockTransferReport : AppCompatActivity() {
    var Token=""
    /**
     * Backing list handed to each adapter built below; rows are appended in response order.
     */
    val model_list =
        ArrayList<StockReportModel>()
    private lateinit var adapter : StockReport_Adapter
    lateinit var RecyclerView : RecyclerView
    lateinit var back_link : ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr_stock_transfer_report)
        // This is read before HitDmrStockListApi runs, because getParams sends it as userid.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link=findViewById(R.id.back_link)
        RecyclerView=findViewById(R.id.RecyclerView)
        back_link.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        HitDmrStockListApi()
    }
    fun HitDmrStockListApi() {
        // Clearing before the request keeps a repeated load from appending to the previous rows.
        model_list.clear()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // The back press cannot dismiss the dialog; the listeners below do.
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/dmr/dmr-transfer-list"
            val act: Activity = this@DmrStockTransferReport
            val registerRequest = object : StringRequest(Method.POST, URL, Response.Listener { response ->
                System.out.println("fffff" + response)
                // Dismissing before parsing closes the dialog even if parsing throws; the catch
                // dismisses it again, which has no further effect.
                loading.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray.getJSONObject(0)
                    val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                    // This status uses the lowercase key "message"; any status other than "0" or
                    // "1" leaves the screen unchanged.
                    if (RESPONSESTATUS == "0") {
                        val MSG = inobject.getString("message")
                        PopupTools.NoRecordPopup(act,MSG)
                    } else if (RESPONSESTATUS == "1") {
                        val inside = inobject.getJSONArray("data")

                        if (inside.length() > 0) {
                            for (i in 0 until inside.length()) {
                                val insider = inside.getJSONObject(i)
                                // The keys "opening" and "closing" are optional and default to an
                                // empty string; the other four keys are required, and a missing
                                // one stops the parse in the catch below.
                                var model = StockReportModel(insider.getString("acc_name"), insider.getString("req_date"), insider.getString("AccNo"), insider.getString("stock"), if (insider.has("opening")) insider.getString("opening") else "", if (insider.has("closing")) insider.getString("closing") else "");
                                model_list.add(model)
                                // The adapter and layout manager are rebuilt on each pass, so the
                                // view ends up bound to the adapter from the last pass. For
                                // example, three data elements give three adapters, and the third
                                // is bound with all three rows.
                                adapter = StockReport_Adapter(act, model_list)
                                val RecyclerViewlayoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.setLayoutManager(RecyclerViewlayoutManager)
                                RecyclerView.setItemAnimator(DefaultItemAnimator())
                                RecyclerView.setAdapter(adapter)
                            }
                        } else {
                            PopupTools.NoRecordPopup(act,"No Record Found")

                        }

                    }
                } catch (e: java.lang.Exception) {
                    loading.dismiss()
                    System.out.println("fffff+" + e)
                }
            }, Response.ErrorListener { error ->
                loading.dismiss()
                System.out.println("fffff+" + error)
                // Failures are only logged; once the dialog closes, the screen shows no message.
                Log.d("ERROR", "could not resolve: " + error)
            }) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String>? {
                    val params: MutableMap<String, String> = HashMap()
                    params["accesstoken"] = AppInfo.access_token
                    params["userid"] = Token
                    return params
                }


            }
            val requestQueue = AppRepository.queue(this@DmrStockTransferReport)
            registerRequest.retryPolicy = object : RetryPolicy {
                // A single 17000 ms attempt with zero retries, so the first timeout goes straight
                // to the error listener.
                override fun getCurrentTimeout(): Int = 17000

                override fun getCurrentRetryCount(): Int = 0

                // No retries: give the error straight back to the queue
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // Adding the request starts it asynchronously, so HitDmrStockListApi returns before
            // any listener runs.
            requestQueue.add(registerRequest)
        } catch (exx: Exception) {
        }
    }
}
