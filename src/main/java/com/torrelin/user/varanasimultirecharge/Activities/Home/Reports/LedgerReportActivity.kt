/*
 * Shows a ledger report for a chosen date range. Two date pickers share one Calendar field and
 * write their picks into the from and to labels. The search button checks both labels and then
 * POSTs them with the stored login token. The JSON reply is turned into LedgerReportModel rows in
 * model_list, which backs the RecyclerView adapter, or into a popup message. A blocking progress
 * dialog covers the whole request and is dismissed on success, parse failure and network error.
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

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.LedgerReport_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.LedgerReportModel
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class LedgerReportActivity : AppCompatActivity() {
    lateinit var RecyclerView: RecyclerView
    var Token = ""
    private lateinit var adapter: LedgerReport_Adapter
    lateinit var simpleDateFormat: SimpleDateFormat
    /**
     * Backing list for the adapter; the same instance is handed to LedgerReport_Adapter, so
     * clearing or adding here changes what the list shows after a notify or re-attach.
     */
    val model_list = ArrayList<LedgerReportModel>()
    lateinit var c: Date
    lateinit var todaydate: String
    /**
     * Shared by both date pickers; each link click replaces it before its picker opens, and
     * updateLabel or updateLabe2 read it after a pick.
     */
    lateinit var myCalendar: Calendar
    lateinit var back_link: ImageView
    lateinit var btn_search_link: Button
    lateinit var txt_to_date_link:LinearLayout
    lateinit var txt_from_date_link:LinearLayout
    lateinit var txt_to_date:TextView
    lateinit var txt_from_date:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_report)
        // The saved login value is kept here and sent later as the "token" form field of the
        // ledger request.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link = findViewById(R.id.back_link)
        RecyclerView = findViewById(R.id.RecyclerView)
        txt_to_date = findViewById(R.id.txt_to_date)
        txt_from_date = findViewById(R.id.txt_from_date)
        txt_to_date_link = findViewById(R.id.txt_to_date_link)
        txt_from_date_link = findViewById(R.id.txt_from_date_link)
        btn_search_link = findViewById(R.id.btn_search_link)

        intent.extras




        back_link.setOnClickListener(View.OnClickListener {


            onBackPressed()


        })


        // Once a date is picked, the label holds dd/MM/yy text, so it no longer equals the
        // placeholder and the search is allowed.
        btn_search_link.setOnClickListener(View.OnClickListener {

            // "dd-MMM-yyyy" is the placeholder shown until a date is picked
            if(txt_from_date.text.toString().equals("dd-MMM-yyyy") || txt_to_date.text.toString().equals("dd-MMM-yyyy")) {

                Toast.makeText(this@LedgerReportActivity, "Please Select Date..", Toast.LENGTH_LONG).show()

            }else{
                HitLedgerListWithDateApi()

            }



        })

        txt_from_date_link.setOnClickListener(View.OnClickListener {

            // A fresh Calendar set to now is made on each click, so the picker always opens on
            // today rather than on the last chosen date.
            myCalendar = Calendar.getInstance()
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    // DatePickerDialog gives a zero-based month, the same base Calendar.MONTH
                    // uses, so no adjustment is needed.
                    myCalendar.set(Calendar.MONTH, monthOfYear)

                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    updateLabel()
                }

            DatePickerDialog(this@LedgerReportActivity,
                date,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show()

        })

        txt_to_date_link.setOnClickListener(View.OnClickListener {

            myCalendar = Calendar.getInstance()
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)

                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    updateLabe2()
                }

            DatePickerDialog(this@LedgerReportActivity,
                date,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show()

        })
    }


    /**
     * Formats the shared calendar as two-digit day, month and year; day 7 of the first month shows
     * as 07/01 followed by the two-digit year. That text is exactly what the request sends as
     * from_date.
     */
    fun updateLabel() {
        val myFormat = "dd/MM/yy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val from_date = sdf.format(myCalendar.getTime())
        txt_from_date.text = from_date
    }

    /**
     * Same formatting as updateLabel, but written to the to-date label.
     */
    fun updateLabe2() {
        val myFormat = "dd/MM/yy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        val to_date = sdf.format(myCalendar.getTime())
        txt_to_date.text = to_date
    }

    fun HitLedgerListWithDateApi() {
        // The list is cleared and the adapter told before the request goes out, so a failed or
        // empty search shows no rows from the previous one.
        model_list.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        // The dialog cannot be dismissed by the user, so it stays up until one of the listeners
        // below closes it.
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()

        try {
            val URL = "https://recharge-service.example/web-services/mobile-url-go-new/ledger-list"

            val responseListener =
                Response.Listener<String> { response ->
                    println("fffff"+response)
                    loading.dismiss()
                    try {
                        // Expected reply shape: an object whose "server" array holds at least one
                        // object with RESPONSESTATUS. "0" shows its MESSAGE, "1" reads the "data"
                        // array, and any other status shows nothing.
                        val obj = JSONObject(response)
                        val jsonArray = obj.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        val RESPONSESTATUS = inobject.getString("RESPONSESTATUS")

                        if(RESPONSESTATUS == "0") {
                            val MSG = inobject.getString("MESSAGE")
                            PopupTools.NoRecordPopup(this,MSG)

                        }else if (RESPONSESTATUS == "1") {
                            val inside = inobject.getJSONArray("data")
                            if(inside.length()>0){
                                for (i in 0 until inside.length()) {
                                    val insider = inside.getJSONObject(i)
                                    // Each field is read with getString, so a missing key throws
                                    // JSONException and goes to the catch below. Rows added before
                                    // that row stay in model_list and remain attached to the view.
                                    val model = LedgerReportModel(insider.getString("Head"),
                                        insider.getString("Date"),
                                        insider.getString("To_From"),
                                        insider.getString("Trans. No"),
                                        insider.getString("Particulars"),
                                        insider.getString("balance"),
                                        insider.getString("IN"),
                                        insider.getString("OUT"))
                                    model_list.add(model)
                                    // A new adapter over the same model_list is built and attached
                                    // after each row is added, so the view holds all rows read so
                                    // far.
                                    adapter = LedgerReport_Adapter(this, model_list)
                                    val mLayoutManager = LinearLayoutManager(applicationContext)
                                    RecyclerView.layoutManager = mLayoutManager
                                    RecyclerView.itemAnimator = DefaultItemAnimator()
                                    RecyclerView.adapter = adapter
                                }
                            }else{
                                PopupTools.NoRecordPopup(this,"No Record Found")
                            }
                        }


                    } catch (th: Exception) {
                        loading.dismiss()
                        println("fffff+"+th)
                    }
                }

            val errorListener =
                Response.ErrorListener { error ->
                    loading.dismiss()
                    println("fffff+"+error.toString())
                    Log.d("ERROR", "could not resolve: "+error.toString())
                }
            val re = object : StringRequest(Request.Method.POST, URL, responseListener, errorListener) {
                // Volley calls this when it builds the body, so the labels are read at send time
                // and sent form-encoded with the token.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["from_date"] = txt_from_date.text.toString()
                    params["to_date"] = txt_to_date.text.toString()
                    return params
                }
            }
            val queue = AppRepository.queue(this)
            // The retry policy is set before the request is queued, so the queue reads this one.
            re.retryPolicy = object : RetryPolicy {
                // Each attempt may wait 50000 milliseconds before it times out.
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // Rethrowing here tells Volley to stop retrying, so the first failed attempt
                    // goes straight to errorListener.
                    throw error
                }
            }
            // Queuing starts the request off the main thread; both listeners are run back on the
            // main thread, where they touch the views.
            queue.add(re)
        } catch (th2: Exception) {

        }

    }
}
