/*
 * Shows a list of AEPS settlement transactions for a date range the user picks. The user chooses a
 * start and end date through two date pickers, which write the formatted dates into two labels.
 * The search button checks both labels and then calls HitTransactionHistoryApi. That method posts
 * the stored login token and both label texts with Volley, parses the JSON reply into
 * TransactionHistoryModel rows, and binds them to the RecyclerView through
 * Transaction_History_Adapter. A blocking progress dialog stays up from send until a reply or
 * error arrives.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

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
import com.torrelin.user.varanasimultirecharge.Adapters.AEPS.Transaction_History_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.AEPS.TransactionHistoryModel
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class TransactionListActivity : AppCompatActivity() {
    lateinit var simpleDateFormat:SimpleDateFormat
    lateinit var todaydate:String
    lateinit var c : Date
    lateinit var myCalendar:Calendar
    /**
     * Filled once in onCreate from shared preferences under AppInfo.login_key and sent as the
     * token parameter of every search.
     */
    var Token = ""
    /**
     * One list kept for the life of the activity; each search clears it before new rows are added,
     * so repeated searches don't stack results.
     */
    val model_list = ArrayList<TransactionHistoryModel>()
    /**
     * Created only once a search returns data, which is why HitTransactionHistoryApi checks
     * isInitialized before notifying it.
     */
    private lateinit var adapter: Transaction_History_Adapter
    lateinit var RecyclerView: RecyclerView
    lateinit var txt_to_date:TextView
    lateinit var txt_from_date:TextView
    lateinit var back_link:ImageView
    lateinit var txt_to_date_link:LinearLayout
    lateinit var txt_from_date_link:LinearLayout
    lateinit var btn_search_link:Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_list)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        back_link=findViewById<ImageView>(R.id.back_link)
        RecyclerView=findViewById(R.id.RecyclerView)
        txt_to_date=findViewById(R.id.txt_to_date)
        txt_from_date=findViewById(R.id.txt_from_date)
        txt_to_date_link=findViewById(R.id.txt_to_date_link)
        txt_from_date_link=findViewById(R.id.txt_from_date_link)
        btn_search_link=findViewById(R.id.btn_search_link)

        back_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()

            }
        })

        btn_search_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both labels are read as plain text, and that same text is what getParams later
                // sends, so the request carries the dd-MMM-yyyy strings rather than parsed dates.
                var from_date_valid=txt_from_date.text.toString()
                var to_date_valid=txt_to_date.text.toString()
                // The search runs only when neither label still reads the literal pattern text,
                // which a chosen date replaces through updateLabel or updateLabe2.
                if(from_date_valid!="dd-MMM-yyyy" && to_date_valid!="dd-MMM-yyyy")
                {
                    HitTransactionHistoryApi()
                }
                else
                {
                    Toast.makeText(this@TransactionListActivity,"Please Select Date..",Toast.LENGTH_LONG).show()
                }
            }
        })



        txt_from_date_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The calendar is reset to now on every click, so each picker opens on today's
                // date rather than on an earlier pick.
                myCalendar = Calendar.getInstance();
                var date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    // monthOfYear from the picker is zero-based, as Calendar.MONTH is, so it can
                    // be stored unchanged; a value of 2 formats as Mar.
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateLabel()
                }
                // The picker's initial year, month and day come from the fresh calendar, and its
                // callback writes back into that shared field before formatting.
                DatePickerDialog(this@TransactionListActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

        txt_to_date_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                myCalendar = Calendar.getInstance();
                var date =
                        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                            myCalendar.set(Calendar.YEAR, year)
                            myCalendar.set(Calendar.MONTH, monthOfYear)
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                            updateLabe2()
                        }
                DatePickerDialog(this@TransactionListActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        })


    }


    /**
     * Formats the shared calendar for the start-date label with Locale.US, so month names stay
     * English on any device, e.g. day 5 of month index 2 reads 05-Mar-… .
     */
    fun updateLabel() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        txt_from_date.setText(sdf.format(myCalendar.getTime()))
    }

    /**
     * Same formatting as updateLabel, but it fills the end-date label.
     */
    fun updateLabe2() {
        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        txt_to_date.setText(sdf.format(myCalendar.getTime()))
    }


    fun HitTransactionHistoryApi()
    {
        // Clearing first and notifying an existing adapter empties the screen at once, so old rows
        // never show next to a "no record" popup.
        model_list.clear()
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        // A non-cancelable dialog blocks input until the listener or error listener dismisses it.
        loading.setCancelable(false)
        loading.show()
        try {

            val URL = "https://recharge-portal.example/web-services/mobile-url-go-new/aeps/settlement/list";
            val listener = Response.Listener<String> { response ->
                System.out.println("fffff" + response)
                // Dismissed before parsing so the dialog closes even when the reply is a status-0
                // message.
                loading.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    // Expects an object whose "server" array holds the status object at index 0; a
                    // missing key or an empty array throws into the catch below.
                    val jsonArray = jsonObject.getJSONArray("server")
                     val inobject = jsonArray.getJSONObject(0)
                    var RESPONSESTATUS = inobject.getString("RESPONSESTATUS")
                    var COUNT = inobject.getString("COUNT")

                    // Status "0" shows the server's MESSAGE text and "1" lists DATA; any other
                    // value only closes the dialog.
                    if(RESPONSESTATUS.equals("0"))
                    {
                        var MSG=inobject.getString("MESSAGE")
                        PopupTools.NoRecordPopup(this,MSG)
                    }
                    else if(RESPONSESTATUS.equals("1"))
                    {
                        // Each DATA element must carry DATE, REQID, BANK, MODE and STATUS strings;
                        // one missing key aborts the loop, but rows already added stay in
                        // model_list.
                        var inside=inobject.getJSONArray("DATA")
                        if (inside.length()>0)
                        {
                            var length = inside.length()
                            for (i in 0 until length)
                            {
                                val insider = inside.getJSONObject(i)
                                val model = TransactionHistoryModel(insider.getString("DATE"),insider.getString("REQID"),insider.getString("BANK"),insider.getString("MODE"),insider.getString("STATUS"))
                                model_list.add(model)
                                // The adapter and layout manager are rebuilt inside the loop, so
                                // after the last element the view is bound to the full model_list.
                                adapter = Transaction_History_Adapter(this@TransactionListActivity, model_list)
                                val layoutManager = LinearLayoutManager(applicationContext)
                                RecyclerView.setLayoutManager(layoutManager)
                                RecyclerView.setItemAnimator(DefaultItemAnimator())
                                RecyclerView.setAdapter(adapter)
                            }

                        }
                        else
                        {
                            PopupTools.NoRecordPopup(this,"No Record Found")
                        }
                    }

                } catch (e: Exception) {
                    // Parse failures are only printed, and the dialog is dismissed again in case
                    // the error came before the first dismiss.
                    loading.dismiss()
                    System.out.println("fffff+" + e)
                }
            }
            // Network or server errors close the dialog and are logged under the ERROR tag;
            // nothing is shown to the user.
            val er = Response.ErrorListener { error ->
                loading.dismiss()
                println("fffff+" + error.toString())
                Log.d("ERROR", "could not resolve: $error")
            }

            // Sends the login token and the selected date range with the request
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, er) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    // getParams runs when Volley builds the body, so it reads the labels at send
                    // time rather than when the request object is created.
                    params["fromdate"] = txt_from_date.text.toString()
                    params["todate"] = txt_to_date.text.toString()
                    return params
                }
            }
            // The queue comes from AppRepository, which takes this activity as its argument.
            val queue = AppRepository.queue(this)
            // The policy is attached before the request is queued; it gives a 50000 ms, that is 50
            // second, timeout, and its retry method rethrows.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                // This count is only reported; retry always rethrows, so Volley makes a single
                // attempt and a timeout goes straight to the error listener.
                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Adding to the queue sends the request off the main thread; both listeners run later,
            // after this method has already returned.
            queue.add(registerRequest)
        } catch (e: Exception) {


        }
    }
}
