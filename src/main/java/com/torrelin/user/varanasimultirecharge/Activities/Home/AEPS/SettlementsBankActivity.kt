/*
 * Shows the user's saved AEPS settlement bank accounts in a list and opens AddAepsNewBankActivity
 * to add another. onCreate wires the views, reads the login token and starts one POST through
 * Volley. The response listener parses a JSON envelope, fills model_list and binds it to the
 * RecyclerView, or shows a popup for status "0" or an empty list. A blocking progress dialog
 * covers the whole request and is dismissed on success, on a parse exception and on a network
 * error.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.AEPS.SettlementBankList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.SettlementBanksListModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONArray
import org.json.JSONObject

class SettlementsBankActivity : AppCompatActivity()
{
    /**
     * Empty until onCreate reads it from shared preferences, which happens before the request is
     * queued, so getParams sends the stored value.
     */
    var Token:String=""
    lateinit var back_link:ImageView
    lateinit var RecyclerView:RecyclerView
    lateinit var btn_add_bank_link:LinearLayout
    /**
     * Cleared at the start of each fetch, so the list holds only the rows of the latest response.
     */
    val model_list=ArrayList<SettlementBanksListModel>()
    private lateinit var adapter: SettlementBankList_Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlements_bank)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById<ImageView>(R.id.back_link)
        btn_add_bank_link = findViewById<LinearLayout>(R.id.btn_add_bank_link)
        RecyclerView = findViewById<RecyclerView>(R.id.RecyclerView)


        back_link.setOnClickListener {
            onBackPressed()
        }

        btn_add_bank_link.setOnClickListener {
            val intent = Intent(this, AddAepsNewBankActivity::class.java)
            startActivity(intent)
        }

        // Runs only from onCreate, so coming back from AddAepsNewBankActivity to this same
        // instance does not reload the list.
        HitSettlementBanksListApi()

    }

    fun HitSettlementBanksListApi() {
        model_list.clear()
        val loading = ProgressDialog(this)
        loading.setMessage(
            "\tPlease Wait..."
        )
        // The dialog cannot be dismissed by the user, so it stays up until one of the three
        // dismiss calls in the callbacks runs.
        loading.setCancelable(false)
        loading.show()

        try {
            var URL = "https://recharge-api.example/web-services/mobile-url-go-new/aeps/banks/list"
            val listener: Response.Listener<String> =
                Response.Listener<String> { response ->
                    System.out.println("fffff" + response)
                    loading.dismiss()
                    try {


                        // Expects a body like {"server":[{...}]}. A missing key or a non-JSON body
                        // throws JSONException here, which the catch below handles.
                        val json = JSONObject(response)
                        val jsonArray = json.getJSONArray("server")
                        val inobject = jsonArray!!.getJSONObject(0)

                        val RESPONSESTATUS = inobject!!.getString("RESPONSESTATUS")
                        val COUNT = inobject.getString("COUNT")


                        // Status "0" shows the server's MESSAGE and "1" lists the rows. Any other
                        // value shows nothing, and the dialog is already gone.
                        if (RESPONSESTATUS.equals("0")) {
                            val MSG = inobject.getString("MESSAGE")
                            PopupTools.NoRecordPopup(this, MSG)
                        } else if (RESPONSESTATUS.equals("1")) {


                            val inside = inobject.getJSONArray("DATA")
                            // An empty DATA array is reported with a fixed "No Record Found" popup
                            // instead of an empty list.
                            if (inside.length() > 0) {

                                for (i in 0 until inside.length()) {

                                    val insider = inside.getJSONObject(i)

                                    // Each row must carry NAME, ACCOUNT and IFSC as strings. A
                                    // missing key throws, ending the loop, and rows already bound
                                    // stay visible.
                                    val model = SettlementBanksListModel(
                                        insider.getString("NAME"),
                                        insider.getString("ACCOUNT"),
                                        insider.getString("IFSC")
                                    )
                                    model_list.add(model)
                                    // The adapter is rebuilt over the growing list on every pass.
                                    // With three rows it is attached three times, and the last
                                    // adapter shows all three.
                                    adapter = SettlementBankList_Adapter(this, model_list)
                                    val mLayoutManager = LinearLayoutManager(getApplicationContext());
                                    RecyclerView.setLayoutManager(mLayoutManager);
                                    RecyclerView.setItemAnimator(DefaultItemAnimator());
                                    RecyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                }
                            } else {

                                PopupTools.NoRecordPopup(this, "No Record Found")

                            }

                        }


                    } catch (e: Exception) {
                        loading.dismiss()
                        System.out.println("fffff+" + e)
                    }
                }
            // A network failure only closes the dialog and logs, and the user gets no popup.
            val errorListener: Response.ErrorListener? = Response.ErrorListener { error ->
                loading.dismiss()
                System.out.println("fffff+" + error)


                Log.d("ERROR", "could not resolve: " + error)

            }
            // Sends the stored login token with the request
            val postRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Volley sends these as a form-encoded POST body with the single field token.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            val requestQueue: RequestQueue = AppRepository.queue(this)
            // The policy is attached before the request is queued; retry() rethrows, so a failure
            // goes to the error listener, while the reported retry count stays fixed at the default.
            postRequest.setRetryPolicy(object : RetryPolicy {
                // The same default timeout is reported on every attempt, since retry() never grows
                // it.
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Volley delivers the listener and the error listener on the main thread, so the view
            // and dialog updates inside them run there.
            requestQueue.add(postRequest)


        } catch (e: Exception) {

        }
    }
}
