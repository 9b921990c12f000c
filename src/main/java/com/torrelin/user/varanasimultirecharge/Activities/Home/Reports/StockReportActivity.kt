/*
 * Shows a list of stock records fetched from a remote service in a RecyclerView. On creation the
 * screen reads the stored login token, hides its date pickers and search button, and at once calls
 * HitStockListApi. That method posts the token and the text of the two date labels as form fields
 * through a Volley queue. The JSON reply becomes StockReportModel rows appended to model_list and
 * shown through StockReport_Adapter, or a popup when the service reports no rows. The date pickers
 * share one Calendar field and write formatted dates into the from and to labels, which getParams
 * reads when Volley builds the request body.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.StockReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.StockReportModel
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class StockReportActivity : AppCompatActivity() {

    lateinit var txt_from_date_link: LinearLayout
    lateinit var txt_to_date_link: LinearLayout
    lateinit var txt_from_date: TextView
    lateinit var txt_to_date: TextView
    lateinit var btn_search_link: Button

    /**
     * Shared by both date pickers; each picker click replaces it with a fresh instance set to the
     * current moment, so it only ever holds the last picked date.
     */
    lateinit var myCalendar: Calendar
    lateinit var simpleDateFormat: SimpleDateFormat
    lateinit var c: Date
    lateinit var todaydate: String

    // Declaration Others
    lateinit var RecyclerView: RecyclerView
    private lateinit var adapter: StockReport_Adapter
    /**
     * Kept as one instance for the activity's life, so clearing it and then notifying the adapter
     * empties the visible list before a new load.
     */
    val model_list = ArrayList<StockReportModel>()
    /**
     * Empty until onCreate loads it; sent as the username form field on every request.
     */
    var Token = ""
    // Declaration Others


    // Declaration
    lateinit var back_link: ImageView
    // Declaration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_stock_report)

        // Must run before HitStockListApi at the end of onCreate, otherwise the request would
        // carry an empty username.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)

        back_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        txt_to_date = findViewById(R.id.txt_to_date)
        txt_from_date = findViewById(R.id.txt_from_date)
        txt_to_date_link = findViewById(R.id.txt_to_date_link)
        txt_from_date_link = findViewById(R.id.txt_from_date_link)
        btn_search_link = findViewById(R.id.btn_search_link)

        // Both date rows and the search button are hidden, so on this screen the only load is the
        // automatic one at the end of onCreate, sent with whatever text the date labels already
        // hold.
        txt_to_date_link.visibility = View.GONE
        txt_from_date_link.visibility = View.GONE

        btn_search_link.visibility = View.GONE

        txt_from_date_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // A new Calendar at the current time makes the dialog open on today rather than on
                // the previously picked date.
                myCalendar = Calendar.getInstance()

                val date =
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        myCalendar.set(Calendar.YEAR, year)
                        myCalendar.set(Calendar.MONTH, monthOfYear)
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored
                        // without adjustment.
                        updateLabel()

                    }

                DatePickerDialog(
                    this@StockReportActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()

            }
        })

        txt_to_date_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                myCalendar = Calendar.getInstance()

                val date =
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        myCalendar.set(Calendar.YEAR, year)
                        myCalendar.set(Calendar.MONTH, monthOfYear)
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        updateLabe2()

                    }

                DatePickerDialog(
                    this@StockReportActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()

            }
        })

        btn_search_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The search only runs when neither label still reads the literal pattern text
                // "dd-MMM-yyyy"; any other text, including an empty label, passes this check.
                if(txt_from_date.getText().toString() != "dd-MMM-yyyy" && txt_to_date.getText().toString() != "dd-MMM-yyyy")
                {
                    HitStockListApi()
                }
                else
                {
                    Toast.makeText(
                        this@StockReportActivity,
                        "Please Select Date..",
                        Toast.LENGTH_LONG
                    ).show()

                }            }
        })

        // Loads immediately without checking the date labels, unlike the search button.
        HitStockListApi()

    }

    fun updateLabel() {
        val myFormat = "dd-MMM-yyyy"
        // Locale.US fixes English month abbreviations, so month index 2, day 5 formats with the
        // leading part "05-Mar-", whatever the device language.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val from_date = sdf.format(myCalendar.getTime())
        txt_from_date.setText(from_date)
    }

    fun updateLabe2() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val to_date = sdf.format(myCalendar.getTime())
        txt_to_date.setText(to_date)
    }

    // Hit Stock List Api
    fun HitStockListApi() {
        // Clears rows from a previous load first; the isInitialized check is needed because
        // adapter is lateinit and is only created once a reply with data arrives.
        model_list.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()

        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // Not cancelable, so the user cannot dismiss it; only the response, parse-failure or error
        // paths close it.
        loading.setCancelable(false)
        loading.show()

        try {

            val URL = "https://api.example/web-services/mobile-url-go-new/stock-transfer-list"

            val registerRequest = object : StringRequest(
                Request.Method.POST,

                URL,

                Response.Listener { response ->
                    System.out.println("fffff" + response);

                    // Dismissed before parsing, so the dialog closes even when the reply cannot be
                    // parsed.
                    loading.dismiss()

                    try {
                        val jsonObject: JSONObject = JSONObject(response)
                        // The reply must be an object whose "server" array has at least one
                        // element; a missing key or an empty array throws and lands in the catch
                        // below.
                        val jsonArray: JSONArray = jsonObject.getJSONArray("server")
                        val inobject: JSONObject = jsonArray.getJSONObject(0)

                        val RESPONSESTATUS: String = inobject.getString("RESPONSESTATUS")

                        // Only the strings "0" and "1" are handled; any other status closes the
                        // dialog and shows nothing.
                        if (RESPONSESTATUS.equals("0")) {
                            val MSG: String = inobject.getString("MESSAGE")
                            PopupTools.NoRecordPopup(
                                this@StockReportActivity,
                                MSG
                            )
                        } else if (RESPONSESTATUS.equals("1")) {

                            val inside: JSONArray = inobject.getJSONArray("data")
                            // An empty "data" array gets the same no-record popup as status "0",
                            // with a fixed message.
                            if(inside.length() > 0) {
                                for (i in 0 until inside.length()) {

                                    val insider = inside.getJSONObject(i)

                                    // Each absent key becomes an empty string, so a row missing
                                    // some fields still yields a model.
                                    val model = StockReportModel(
                                        if(insider.has("acc_name")) insider.getString("acc_name") else "",
                                        if(insider.has("req_date")) insider.getString("req_date") else "",
                                        if(insider.has("AccNo")) insider.getString("AccNo") else "",
                                        if(insider.has("stock")) insider.getString("stock") else "",
                                        if(insider.has("opening")) insider.getString("opening") else "",
                                        if(insider.has("closing")) insider.getString("closing") else ""
                                        )

                                    model_list.add(model)
                                    // Runs once per row: each pass builds a new adapter and layout
                                    // manager over the same list, so after the loop the view shows
                                    // every row of this reply.
                                    adapter = StockReport_Adapter(this@StockReportActivity, model_list)

                                    val layoutManager =
                                        LinearLayoutManager(applicationContext)
                                    RecyclerView.setLayoutManager(layoutManager)
                                    RecyclerView.setItemAnimator(DefaultItemAnimator())
                                    RecyclerView.adapter = adapter
                                    adapter.notifyDataSetChanged()

                                }
                            }
                            else {
                                PopupTools.NoRecordPopup(
                                    this@StockReportActivity,
                                    "No Record Found"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any JSON or model error is only printed; rows added before the failure
                        // stay in model_list.
                        loading.dismiss()
                        System.out.println("fffff+" + e);
                    }

                },
                Response.ErrorListener { error ->
                    loading.dismiss()
                    System.out.println("fffff+" + error);
                    Log.d("ERROR", "could not resolve: " + error);
                }) {
                // Called by Volley when it encodes the POST body, so the date labels are read at
                // send time rather than when HitStockListApi starts.
                override fun getParams(): MutableMap<String, String>? {
                    val params: MutableMap<String, String> = HashMap()

                    params.put("username", Token)
                    params.put("fromdt", txt_from_date.getText().toString())
                    params.put("todt", txt_to_date.getText().toString())

                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // Uses Volley's default timeout, but retry throws the error it receives, which ends
            // the attempt without resending, so any timeout or network failure goes straight to
            // the error listener.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return DefaultRetryPolicy.DEFAULT_MAX_RETRIES
                }

                override fun retry(error: VolleyError?) {
                    throw error!!
                }
            })
            // Volley runs the request off the main thread and calls both listeners back on the
            // main thread, where touching the views and dialog is allowed.
            queue.add(registerRequest)

        } catch (e: Exception) {
        }
    }

}
