/*
 * Lists the beneficiaries saved for one customer and opens the screen for adding another. onCreate
 * reads the login token and the cusname and cusmobile extras, wires the back and add buttons, then
 * calls HitBenefiaryListApi. That request posts the token and mobile and reads the first object of
 * the reply's server array. On RESPONSESTATUS 1, each DATA entry becomes a BenefiaryListModel in
 * model_list, shown through BenefiaryList_Adapter. Status 0 or an empty DATA array shows a
 * no-record popup instead.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Dmr.BenefiaryList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.BenefiaryListModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONArray
import org.json.JSONObject

class BeneficiaryListActivity : AppCompatActivity() {


    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView
    /**
     * Assigned only after the first DATA row is read, so it stays uninitialized when the list is
     * empty or the request fails.
     */
    private lateinit var adapter: BenefiaryList_Adapter
    lateinit var btn_add_benefiary_link: TextView

    var Token = ""
    var cusname = ""
    var cusmobile = ""

    /**
     * Shared by the request and the adapter; it is cleared at the start of each load so rows are
     * not added twice.
     */
    val model_list: ArrayList<BenefiaryListModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beneficiary_list)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        val bundel: Bundle? = intent.extras
        // The !! throws without extras; a missing key becomes the text "null" through toString on
        // a null String?.
        cusname = bundel!!.getString("cusname").toString()
        cusmobile = bundel.getString("cusmobile").toString()

        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)

        //Back
        back_link.setOnClickListener { onBackPressed() }

        // Click On Add Beneficiary
        btn_add_benefiary_link = findViewById(R.id.btn_add_benefiary_link)
        // The list is loaded only in onCreate, so after returning from AddBenefiaryActivity the
        // same rows show until this activity is created again.
        btn_add_benefiary_link.setOnClickListener {
            val intent: Intent = Intent(this, AddBenefiaryActivity::class.java)
            intent.putExtra("cusmobile", cusmobile)
            intent.putExtra("cusname", cusname)
            startActivity(intent)
        }

        HitBenefiaryListApi()
    }

    fun HitBenefiaryListApi() {
        model_list.clear()
        // A local ProgressDialog is used here instead of PopupTools; every listener path dismisses
        // it.
        val loading = ProgressDialog(this)
        loading.setMessage("	Please Wait...")
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = "https://recharge-api.example/web-services/mobile-url-go-new/dmr/beneficiary-list"
            val activity = this
            val listener: com.android.volley.Response.Listener<String> =
                com.android.volley.Response.Listener { response ->
                    System.out.println("fffff"+response)
                    loading.dismiss()
                    try {
                        val jsonObject: JSONObject = JSONObject(response)
                        val jsonArray: JSONArray = jsonObject.getJSONArray("server")
                        val inobject: JSONObject = jsonArray.getJSONObject(0)
                        val RESPONSESTATUS: String = inobject.getString("RESPONSESTATUS")
                        // Status 0 shows MESSAGE in the no-record popup; any status other than 0
                        // or 1 shows nothing.
                        if (RESPONSESTATUS.equals("0")) {
                            val MSG: String = inobject.getString("MESSAGE")
                            PopupTools.NoRecordPopup(activity, MSG)
                        } else if (RESPONSESTATUS.equals("1")) {
                            val inside: JSONArray = inobject.getJSONArray("DATA")
                            if (inside.length() > 0) {
                                // The loop runs from 0 to length minus 1; for example, three DATA
                                // entries give i = 0, 1 and 2.
                                for (i in 0..inside.length() - 1) {
                                    val insider: JSONObject = inside.getJSONObject(i)
                                    // cusmobile and cusname come from the extras, not from the
                                    // reply, and the last two arguments are always empty strings
                                    // here.
                                    val model: BenefiaryListModel = BenefiaryListModel(
                                        cusmobile,
                                        insider.getString("NAME"),
                                        cusname,
                                        insider.getString("BANKACCOUNT"),
                                        insider.getString("BANK"),
                                        insider.getString("IFSC"),
                                        insider.getString("BENEFICIARYID"),
                                        "",
                                        ""
                                    )
                                    model_list.add(model)
                                    // Each pass builds a new adapter over the same model_list and
                                    // attaches it again, so after the last pass the RecyclerView
                                    // shows every row.
                                    adapter = BenefiaryList_Adapter(activity, model_list)
                                    val layoutManager = LinearLayoutManager(applicationContext)
                                    RecyclerView.setLayoutManager(layoutManager)
                                    RecyclerView.setItemAnimator(DefaultItemAnimator())
                                    RecyclerView.setAdapter(adapter)
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                PopupTools.NoRecordPopup(activity, "No Record Found")
                            }
                        }
                    } catch (e: Exception) {
                        // A missing key in any DATA entry lands here after the earlier rows have
                        // already been added and shown, so a partial list stays on screen.
                        loading.dismiss()
                        System.out.println("fffff+" + e)
                    }
                }
            val errorListener: com.android.volley.Response.ErrorListener =
                com.android.volley.Response.ErrorListener { error ->
                    loading.dismiss()
                    System.out.println("fffff+" + error.toString())
                    // Network errors are only logged; the user sees the dialog close and the list
                    // stay as it was.
                    Log.d("ERROR", "could not resolve: " + error.toString())
                }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Volley reads these when it builds the POST body, so Token and cusmobile are
                // taken at send time.
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    params["mobile"] = cusmobile
                    return params
                }
            }
            // As in AddSenderActivity, the retry policy is attached before add().
            // Long timeout, retries are not performed
            registerRequest.setRetryPolicy(object : RetryPolicy {
                // The timeout is 50 s per attempt. retry() rethrows, so errors go straight to the
                // error listener.
                override fun getCurrentTimeout(): Int = 50000

                override fun getCurrentRetryCount(): Int = 50000

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // The request goes on the queue from AppRepository, and its callbacks arrive on the
            // main thread.
            AppRepository.queue(this).add(registerRequest)
        } catch (e: java.lang.Exception) {

        }
    }

}
