/*
 * Shows a list of recharge transactions fetched from a server, first unfiltered when the screen
 * opens and then filtered by a from/to date range the user picks. Two date pickers share the
 * myCalendar field and write formatted text into the two date labels. The search button reads
 * those labels and passes them to the date-filtered request. Both request methods clear the shared
 * model_list, show a blocking progress dialog, POST form parameters through the Volley queue from
 * AppRepository, and turn each element of the response's data array into a RechargeReportModel
 * bound to the RecyclerView.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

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

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.RechargeReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.RechargeReportModel
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class RechargeReportActivity : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var RecyclerView: RecyclerView
    /**
     * Empty until onCreate reads it from shared preferences under AppInfo.login_key; both request
     * methods receive it as an argument and send it as the "token" parameter.
     */
    var Token: String = ""
    private lateinit var adapter: RechargeReport_Adapter
    /**
     * Holds the rows for both requests: each request clears it before loading, and every adapter
     * is built over this same list instance, so clearing it and notifying empties the screen.
     */
    val model_list: ArrayList<RechargeReportModel> = ArrayList()
    lateinit var txt_to_date: TextView
    lateinit var txt_from_date: TextView
    lateinit var txt_to_date_link: LinearLayout
    lateinit var txt_from_date_link: LinearLayout
    lateinit var btn_search_link: Button
    lateinit var simpleDateFormat: SimpleDateFormat
    lateinit var c: Date
    /**
     * Both picker listeners write into it and updateLabel/updateLabe2 read it, so it has to be
     * assigned, which happens when a picker opens, before either label method runs.
     */
    lateinit var myCalendar: Calendar
    lateinit var todaydate: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_report)
        // Read before the first request at the end of onCreate, so the unfiltered load already
        // carries the login token.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById<ImageView>(R.id.back_link)
        RecyclerView = findViewById<RecyclerView>(R.id.RecyclerView)
        txt_to_date = findViewById<TextView>(R.id.txt_to_date)
        txt_from_date = findViewById<TextView>(R.id.txt_from_date)
        txt_to_date_link = findViewById<LinearLayout>(R.id.txt_to_date_link)
        txt_from_date_link = findViewById<LinearLayout>(R.id.txt_from_date_link)
        btn_search_link = findViewById<Button>(R.id.btn_search_link)
        intent.extras

        back_link.setOnClickListener {
            onBackPressed()
        }
        // Date labels are compared as plain text, so any picked date passes this check whatever
        // order the two dates are in.
        btn_search_link.setOnClickListener {
            // the labels still show the placeholder pattern until a date is picked
            if (txt_from_date.text.toString() != "dd-MMM-yyyy" && txt_to_date.text.toString() != "dd-MMM-yyyy") {
                HitRechargeListWithDateApi(Token)
            } else {
                Toast.makeText(this, "Please Select Date..", Toast.LENGTH_LONG).show()
            }
        }
        // Runs once per onCreate, before any date can be picked, so the screen first shows the
        // unfiltered list.
        HitRechargeListApi(Token)
        txt_from_date_link.setOnClickListener {
            // The picker reports a zero-based month, the same base that Calendar.MONTH uses, so it
            // is stored unchanged; picking March gives monthOfYear 2.
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateLabel()
                }


            // A fresh Calendar is made on each open, so the dialog starts on today's date, not on
            // the last date picked in either picker.
            myCalendar = Calendar.getInstance()
            DatePickerDialog(
                this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // Same flow as the from-date picker, but the result goes to the to-date label through
        // updateLabe2.
        txt_to_date_link.setOnClickListener {
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateLabe2()
                }


            myCalendar = Calendar.getInstance()
            DatePickerDialog(
                this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

    }

    /**
     * Formats myCalendar as dd-MMM-yyyy with Locale.US so the month abbreviation stays English
     * whatever the device language; day 5 of month index 2 gives "05-Mar-" plus the four-digit
     * year. This label text is later sent unchanged as "fromdate".
     */
    fun updateLabel() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val from_date = sdf.format(myCalendar.getTime())
        txt_from_date.setText(from_date)
    }

    /**
     * Same formatting as updateLabel, written to the to-date label; its text is later sent as
     * "todate".
     */
    fun updateLabe2() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val to_date = sdf.format(myCalendar.getTime())
        txt_to_date.setText(to_date)
    }

    fun HitRechargeListApi(token: String) {
        model_list.clear()
        // On the first load no adapter exists yet, and the isInitialized check keeps the lateinit
        // property from being read before assignment.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // Not cancelable, so the screen stays blocked until the response or error listener
        // dismisses it.
        loading.setCancelable(false)
        loading.show()
        try {

            val URL = "https://api.example/web-services/mobile-url-go-new/recharge-list"

            val registerRequest: StringRequest =
                object : StringRequest(Method.POST, URL, Response.Listener { response ->
                    System.out.println("responseresponse " + response)
                    loading.dismiss()
                    try {
                        // Expects an object whose "server" array has a first element carrying
                        // RESPONSESTATUS. A missing key or a non-JSON body throws JSONException,
                        // which the catch below handles.
                        val server = JSONObject(response)
                        val jsonArray = server.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                        // Only status "1" loads rows; "0" or any other value leaves the list empty
                        // with no message.
                        if (RESPONSESTATUS != "0") {
                            if (RESPONSESTATUS == "1") {
                                val inside = inobject.getJSONArray("data")
                                // An empty data array shows the "No Record Found" popup and leaves
                                // the list cleared.
                                if (inside.length() > 0) {
                                    for (i in 0 until inside.length()) {
                                        val insider = inside.getJSONObject(i)
                                        // The required fields use getString, which throws if the
                                        // key is absent, while the last four fall back to "" when
                                        // missing; op_name fills two argument slots.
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
                                            if (insider.has("tot_comm")) insider.getString(
                                                "tot_comm"
                                            ) else "",
                                            if (insider.has("acc_mob")) insider.getString(
                                                "acc_mob"
                                            ) else "",
                                            if (insider.has("parent_acc_no")) insider.getString(
                                                "parent_acc_no"
                                            ) else "",
                                            if (insider.has("parent_acc_name")) insider.getString(
                                                "parent_acc_name"
                                            ) else ""
                                        )
                                        model_list.add(model)
                                        // The adapter and layout manager are rebuilt on each
                                        // iteration over the same growing list; after the last
                                        // element, the RecyclerView shows every row.
                                        adapter = RechargeReport_Adapter(this, model_list)

                                        val layoutManager = LinearLayoutManager(applicationContext)
                                        RecyclerView.layoutManager = layoutManager
                                        RecyclerView.itemAnimator = DefaultItemAnimator()
                                        RecyclerView.adapter = adapter
                                    }
                                } else {
                                    PopupTools.NoRecordPopup(this, "No Record Found")

                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Rows added before a failing element stay in model_list and stay on
                        // screen; the error is only printed.
                        loading.dismiss()
                        System.out.println("fffffsdfghbjn " + e)
                    }
                }, Response.ErrorListener { error ->
                    loading.dismiss()
                    System.out.println("fffff+" + error.toString())
                    Log.d("ERROR", "could not resolve: $error")
                }) {

                    @Throws(AuthFailureError::class)
                    override fun getParams(): Map<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        params["todo"] = "recharge-list"
                        params["token"] = token
                        return params
                    }
                }
            // The queue comes from AppRepository; requests added to it run off the main thread,
            // and their listeners are delivered back on it.
            val queue = AppRepository.queue(this)

            // a failed attempt is handed straight to the error listener
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    // Each attempt gets Volley's default timeout.
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    // Reports zero retries done, consistent with retry never allowing another
                    // attempt.
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // Rethrowing tells Volley not to try again, ending the request after a single
                    // attempt.
                    throw error
                }
            }
            // Returns at once, and the progress dialog stays up until one of the listeners runs.
            queue.add(registerRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Same request flow as HitRechargeListApi, but it adds the two date labels as "fromdate" and
     * "todate" and always fills the commission slot of each model with "".
     */
    fun HitRechargeListWithDateApi(token: String) {
        model_list.clear()
        // Clears the rows left from the earlier load so only the filtered results are shown.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()
        try {

            val URL = "https://api.example/web-services/mobile-url-go-new/recharge-list"

            val registerRequest: StringRequest =
                object : StringRequest(Method.POST, URL, Response.Listener { response ->
                    System.out.println("responseresponse " + response)
                    loading.dismiss()
                    try {
                        val server = JSONObject(response)
                        val jsonArray = server.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        // Same response shape and status handling as the unfiltered request: only
                        // "1" loads rows.
                        val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                        if (RESPONSESTATUS != "0") {
                            if (RESPONSESTATUS == "1") {
                                val inside = inobject.getJSONArray("data")
                                if (inside.length() > 0) {
                                    for (i in 0 until inside.length()) {
                                        val insider = inside.getJSONObject(i)
                                        // tot_comm is not read here even when present, so the
                                        // commission argument is always "" for date-filtered rows.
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
                                            "",
                                            if (insider.has("acc_mob")) insider.getString("acc_mob") else "",
                                            if (insider.has("parent_acc_no")) insider.getString("parent_acc_no") else "",
                                            if (insider.has("parent_acc_name")) insider.getString("parent_acc_name") else ""
                                        )
                                        model_list.add(model)
                                        adapter = RechargeReport_Adapter(this, model_list)

                                        val layoutManager = LinearLayoutManager(applicationContext)
                                        RecyclerView.layoutManager = layoutManager
                                        RecyclerView.itemAnimator = DefaultItemAnimator()
                                        RecyclerView.adapter = adapter
                                    }
                                } else {
                                    // A date range with no transactions ends here with the popup
                                    // and an empty list.
                                    PopupTools.NoRecordPopup(this, "No Record Found")

                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures leave any rows added so far in place, as in the
                        // unfiltered request.
                        loading.dismiss()
                        System.out.println("fffff+" + e)
                    }
                }, Response.ErrorListener { error ->
                    loading.dismiss()
                    System.out.println("fffff+" + error.toString())
                    Log.d("ERROR", "could not resolve: $error")
                }) {

                    @Throws(AuthFailureError::class)
                    override fun getParams(): Map<String, String> {
                        val params: MutableMap<String, String> = HashMap()
                        params["todo"] = "recharge-list"
                        params["token"] = token
                        // Label text is read when Volley builds the body, so dates in dd-MMM-yyyy
                        // form such as "05-Mar-" plus the year go to the server as displayed.
                        params["todate"] = txt_to_date.text.toString()
                        params["fromdate"] = txt_from_date.text.toString()
                        return params
                    }
                }
            val queue = AppRepository.queue(this)

            // a failed attempt is handed straight to the error listener
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // Enqueued without cancelling an earlier request; the dialog from this call stays up
            // until this request's listener dismisses it.
            queue.add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
