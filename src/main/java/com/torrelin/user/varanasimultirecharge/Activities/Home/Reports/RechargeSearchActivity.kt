/*
 * Looks up recharge transactions matching the number or ID the user types and lists them. Pressing
 * the search button clears the current rows, shows a blocking progress dialog and queues a Volley
 * POST carrying the stored login token and the typed text. The response listener reads the first
 * object of the "server" array: status "0" shows the server's message, and status "1" turns each
 * "data" entry into a RechargeReportModel and binds model_list to the RecyclerView through
 * RechargeReport_Adapter. model_list is shared between searches and the adapter, so each search
 * empties it before sending.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.RechargeReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.RechargeReportModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class RechargeSearchActivity : AppCompatActivity() {

    lateinit var edt_number:EditText
    lateinit var back_link:ImageView
    /**
     * Read once in onCreate and sent as the username field on every search.
     */
    var Token :String= ""
    lateinit var RecyclerView: RecyclerView
    /**
     * Created only after a search returns at least one record, so every earlier use checks
     * isInitialized first.
     */
    private lateinit var adapter: RechargeReport_Adapter
    /**
     * Backing list handed to the adapter; emptied at the start of each search and filled by the
     * response listener.
     */
    val model_list = ArrayList<RechargeReportModel>()
    lateinit var btn_search_link:Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_search)
        // Read before the search button is wired, so the token is set before any request can be
        // built.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        edt_number = findViewById(R.id.edt_number)
        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)
        btn_search_link = findViewById(R.id.btn_search_link)

        back_link.setOnClickListener {
            onBackPressed()
        }

        btn_search_link.setOnClickListener {
            HitRechargeListByNumberApi()
        }
    }

    fun HitRechargeListByNumberApi(){
        // Old rows are removed before the request goes out; without the notify the RecyclerView
        // would keep drawing the previous result until new data arrives.
        model_list.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // Not cancelable, so it stays up until one of the listeners dismisses it.
        loading.setCancelable(false)
        loading.show()
        try {
            val URL: String = "https://service-host.example/web-services/mobile-url-go-new/recharge-search"

            val registerRequest = object : StringRequest(
                Request.Method.POST,
                URL,

                Response.Listener { response ->
                    System.out.println("fffff" + response)
                    // Dismissed before parsing, so a malformed response cannot leave the dialog
                    // open.
                    loading.dismiss()
                    try {
                        val jsonObject = JSONObject(response)
                        val jsonArray = jsonObject.getJSONArray("server")
                        // Only the first element of "server" is read.
                        val inobject = jsonArray.getJSONObject(0)
                        val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                        // Status is compared as text; a value other than "0" or "1" leaves the
                        // list empty and shows no popup.
                        if (RESPONSESTATUS == "0") {
                            val MSG = inobject.getString("message")
                            PopupTools.NoRecordPopup(this, MSG)
                        } else if (RESPONSESTATUS == "1") {
                            val inside = inobject.getJSONArray("data")
                            if (inside.length() > 0) {
                                for (j in 0 until inside.length()) {
                                    val insider = inside.getJSONObject(j)
                                    // The last four fields fall back to "" when absent, but any
                                    // other missing key throws a JSONException. The catch below
                                    // ends the loop, and rows added before that stay in
                                    // model_list.
                                    val model = RechargeReportModel(
                                        insider.getString("t_no"),
                                        insider.getString("t_date"),
                                        insider.getString("acc_name"),
                                        insider.getString("op_name"),
                                        insider.getString("rch_no"),
                                        insider.getString("amount"),
                                        insider.getString("t_status"),
                                        insider.getString("success_opr_id"),
                                        insider.getString("closing_bal"),
                                        insider.getString("opening_bal"),
                                        insider.getString("op_name"),
                                        insider.getString("acc_no"),
                                        if(insider.has("tot_comm")){insider.getString("tot_comm")}else{""},
                                        if(insider.has("acc_mob")){insider.getString("acc_mob")}else{""},
                                        if(insider.has("parent_acc_no")){insider.getString("parent_acc_no")}else{""},
                                        if(insider.has("parent_acc_name")){insider.getString("parent_acc_name")}else{""},
                                    )
                                    model_list.add(model)
                                    // The adapter, layout manager and animator are created and
                                    // attached again for each entry. With three entries, this runs
                                    // three times, and the final adapter shows all three rows.
                                    adapter = RechargeReport_Adapter(this, model_list)
                                    val layoutManager =
                                        LinearLayoutManager(getApplicationContext())

                                    RecyclerView.setLayoutManager(layoutManager)
                                    RecyclerView.setItemAnimator(DefaultItemAnimator())
                                    RecyclerView.setAdapter(adapter)
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                // The list was already emptied at the start, so this notify shows
                                // an empty list under the popup.
                                if (::adapter.isInitialized) adapter.notifyDataSetChanged()
                                PopupTools.NoRecordPopup(
                                    this, "No Record Found"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        loading.dismiss()
                        System.out.println("fffff+$e")
                    }
                },

                Response.ErrorListener {
                    // On a network or HTTP error, the dialog closes, the list stays empty and no
                    // message is shown.
                    loading.dismiss()
                }
            ) {
                // Volley sends these two entries as form fields in the POST body. search_id holds
                // the edit text's contents when the request body is built.
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["username"] = Token
                    params["search_id"] = edt_number.text.toString()
                    return params
                }
            }

            // The request runs asynchronously; this method returns at once and the listeners fire
            // when the response arrives.
            AppRepository.queue(this@RechargeSearchActivity).add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
