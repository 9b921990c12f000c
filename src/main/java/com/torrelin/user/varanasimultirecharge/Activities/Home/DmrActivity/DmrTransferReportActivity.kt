/*
 * Fetches and lists DMR transfer records for a date range the user picks. Each of two date pickers
 * writes its chosen day as dd-MMM-yyyy text into a label, and those labels are the only place the
 * range is kept. The search button posts both label texts and the stored login token to a report
 * endpoint through Volley. The response callback either shows the server's message or turns each
 * record into a DmrStockReportModel in model_list, which backs the RecyclerView adapter. The
 * dialogs share myCalendar, and whichever picker was opened last owns it.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.torrelin.user.varanasimultirecharge.Adapters.Dmr.DmrStockReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.DmrStockReportModel
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class DmrTransferReportActivity : AppCompatActivity() {
    lateinit var todaydate: String
    lateinit var c: Date

    /**
     * Each picker tap replaces this with a fresh current-time Calendar, so every dialog opens at
     * the current date rather than at the label's earlier choice; the listener then writes the
     * picked fields into this same instance.
     */
    lateinit var myCalendar: Calendar
    lateinit var simpleDateFormat: SimpleDateFormat
    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView
    lateinit var txt_from_date: TextView
    lateinit var txt_from_date_link: LinearLayout
    lateinit var txt_to_date: TextView
    lateinit var txt_to_date_link: LinearLayout
    lateinit var btn_search_link: Button
    /**
     * Empty until onCreate reads it from shared preferences under AppInfo.login_key.
     */
    var Token = ""
    /**
     * The single list every adapter instance wraps; each search clears it and the response loop
     * refills it.
     */
    val model_list = ArrayList<DmrStockReportModel>()
    /**
     * Stays uninitialized until the first response containing at least one record, so
     * HitDmrTransferReport checks isInitialized before notifying it.
     */
    private lateinit var adapter: DmrStockReport_Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr_transfer_report)
        // The token is read only here, so every search from this screen sends the value stored
        // when the activity was created.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)
        txt_to_date = findViewById(R.id.txt_to_date)
        txt_from_date = findViewById(R.id.txt_from_date)
        txt_to_date_link = findViewById(R.id.txt_to_date_link)
        txt_from_date_link = findViewById(R.id.txt_from_date_link)
        btn_search_link = findViewById(R.id.btn_search_link)

        intent.extras


        back_link.setOnClickListener { onBackPressed() }
        btn_search_link.setOnClickListener {
            // The search runs only after both labels differ from the "dd-MMM-yyyy" placeholder,
            // that is, after each date picker has set its label at least once; both dates are
            // sent with the request.
            if (txt_from_date.text.toString() != "dd-MMM-yyyy" && txt_to_date.text.toString() != "dd-MMM-yyyy") {
                HitDmrTransferReport()
            } else {
                Toast.makeText(this@DmrTransferReportActivity, "Please Select Date..", Toast.LENGTH_LONG).show()
            }
        }

        txt_from_date_link.setOnClickListener {
            myCalendar = Calendar.getInstance()
            val date =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    myCalendar[Calendar.YEAR] = year
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // updateLabel formats myCalendar, so it must run after all three fields are
                    // set.
                    updateLabel()
                }
            DatePickerDialog(
                this@DmrTransferReportActivity,
                date,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            ).show()
        }

        txt_to_date_link.setOnClickListener {
            myCalendar = Calendar.getInstance()
            val date2 =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    myCalendar[Calendar.YEAR] = year
                    myCalendar[Calendar.MONTH] = monthOfYear
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // Same as the from picker, but updateLabe2 writes the to label.
                    updateLabe2()
                }
            DatePickerDialog(
                this@DmrTransferReportActivity,
                date2,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            ).show()
        }

    }

    /**
     * Locale.US keeps month abbreviations in English whatever the device language, and dd pads the
     * day, so day 5 shows as "05". The label text is later sent unchanged as fromdt.
     */
    fun updateLabel() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val from_date = sdf.format(myCalendar.time)
        txt_from_date.text = from_date
    }

    /**
     * Identical to updateLabel except that it writes the to label, which becomes todt.
     */
    fun updateLabe2() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val to_date = sdf.format(myCalendar.time)
        txt_to_date.text = to_date
    }

    fun HitDmrTransferReport() {
        // Clearing the list and notifying the adapter first removes the previous search's rows, so
        // a failed or empty search leaves the list empty.
        model_list.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // The user cannot dismiss the dialog; only the success listener, its parse catch or the
        // error listener close it.
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/dmr/dmr-list"
            val registerRequest: StringRequest
            registerRequest = object : StringRequest(
                Request.Method.POST,
                URL,
                Response.Listener { response ->
                    println("fffff" + response)
                    loading.dismiss()
                    try {
                        // The expected reply is an object whose "server" array has a first element
                        // carrying RESPONSESTATUS as a string; a missing key or index throws
                        // JSONException, which the catch below receives.
                        val json = JSONObject(response)
                        val jsonArray = json.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                        // Status "0" shows the server's message and status "1" carries the
                        // records; any other value only closes the dialog.
                        if (RESPONSESTATUS == "0") {
                            val MSG = inobject.getString("message")
                            Toast.makeText(this@DmrTransferReportActivity, MSG, Toast.LENGTH_LONG).show()
                        } else if (RESPONSESTATUS == "1") {
                            val inside = inobject.getJSONArray("data")
                            if (inside.length() > 0) {
                                var i = 0
                                val size = inside.length()
                                while (i < size) {
                                    val insider = inside.getJSONObject(i)
                                    // Every record needs all eight string fields; a missing one
                                    // throws and ends the loop, and the rows already added stay in
                                    // model_list.
                                    val model = DmrStockReportModel(
                                        insider.getString("name"),
                                        insider.getString("t_dt"),
                                        insider.getString("acc_no"),
                                        insider.getString("t_amt"),
                                        insider.getString("t_status"),
                                        insider.getString("succ_id"),
                                        insider.getString("cst_mob_no"),
                                        insider.getString("t_no")
                                    )
                                    model_list.add(model)
                                    // Each new adapter wraps the same model_list, so after the
                                    // last pass the RecyclerView shows every row; with three
                                    // records, the third adapter set holds three items.
                                    adapter = DmrStockReport_Adapter(
                                        this@DmrTransferReportActivity,
                                        model_list
                                    )
                                    val layoutManager =
                                        LinearLayoutManager(applicationContext)
                                    RecyclerView.setLayoutManager(layoutManager)
                                    RecyclerView.setItemAnimator(DefaultItemAnimator())
                                    RecyclerView.setAdapter(adapter)
                                    i++
                                }
                            } else {
                                // An empty data array shows this popup and leaves the list
                                // cleared.
                                PopupTools.NoRecordPopup(
                                    this@DmrTransferReportActivity,
                                    "No Record Found"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only printed, and the user sees no message.
                        loading.dismiss()
                        println("fffff+$e")
                    }
                },
                Response.ErrorListener { error ->
                    loading.dismiss()
                    println("fffff+$error")
                    // Timeouts and network failures arrive here; they are logged without telling
                    // the user.
                    Log.d("ERROR", "could not resolve: $error")
                }) {
                // The report is requested with the stored login token and the chosen date range
                override fun getParams(): Map<String, String> {
                    // Volley sends this map as a form-encoded POST body, with the dates exactly as
                    // the labels display them.
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    params["fromdt"] = txt_from_date.text.toString()
                    params["todt"] = txt_to_date.text.toString()
                    return params
                }
            }
            val requestQueue = AppRepository.queue(this)
            // The retry policy is set before the request is queued, so the queue dispatches it with this one.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    // Each attempt may wait up to 50000 ms, that is 50 seconds, before Volley
                    // treats it as timed out.
                    return 50000
                }

                // retry rethrows, so the reported retry count never changes.
                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun retry(error: VolleyError) {
                    // Rethrowing makes the first failure final, so Volley hands it to the error
                    // listener without another attempt.
                    throw error
                }
            })
            // Queuing starts the request asynchronously and the method returns at once, while the
            // dialog stays up until one of the listeners runs.
            requestQueue.add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
