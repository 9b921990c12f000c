/*
 * Shows a daily balance summary for a chosen date range on Android. onCreate binds the views,
 * reads a stored login token, wires two date pickers that write formatted dates into the from and
 * to fields, and requests the user's profile to fill the header. The search button sends the
 * day-closing request only when both fields hold a picked date. Both requests are added to the
 * queue obtained from AppRepository, and their listeners parse a JSON reply whose first "server"
 * entry carries a status; a status of "0" shows the server message as a toast instead of updating
 * the screen.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class DailyReportActivity : AppCompatActivity() {

    lateinit  var back_link:ImageView
    var Token=""

    lateinit var txt_to_date:TextView
    lateinit var txt_from_date:TextView

    lateinit var txt_to_date_link:LinearLayout
    lateinit var txt_from_date_link:LinearLayout
    lateinit var btn_search_link:Button
    lateinit var tvUser:TextView

    lateinit var txt_opening_bal:TextView
    lateinit var txt_closing_bal:TextView
    lateinit var txt_add_bal:TextView
    lateinit var txt_bal_trans:TextView
    lateinit var txt_total_rech:TextView
    lateinit var txt_add_old_ref:TextView
    lateinit var txt_comm:TextView
    lateinit var txt_sur:TextView



    lateinit var c: Date
    lateinit var todaydate:String
    lateinit var simpleDateFormat: SimpleDateFormat
    /**
     * Holds the date being picked; the picker listeners write the chosen year, month and day into
     * it, and updateLabel or updateLabe2 then read it to fill the matching field.
     */
    lateinit var myCalendar: Calendar



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_report)

        back_link = findViewById(R.id.back_link)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)


        txt_to_date = findViewById(R.id.txt_to_date)
        txt_from_date = findViewById(R.id.txt_from_date)

        txt_to_date_link = findViewById(R.id.txt_to_date_link)
        txt_from_date_link = findViewById(R.id.txt_from_date_link)
        btn_search_link = findViewById(R.id.btn_search_link)
        tvUser = findViewById(R.id.tvUser)

        txt_opening_bal = findViewById(R.id.txt_opening_bal)
        txt_closing_bal = findViewById(R.id.txt_closing_bal)
        txt_add_bal = findViewById(R.id.txt_add_bal)
        txt_bal_trans = findViewById(R.id.txt_bal_trans)
        txt_total_rech = findViewById(R.id.txt_total_rech)
        txt_add_old_ref = findViewById(R.id.txt_add_old_ref)
        txt_comm = findViewById(R.id.txt_comm)
        txt_sur = findViewById(R.id.txt_sur)



        back_link.setOnClickListener {
            onBackPressed()
        }

        // The date fields show the format pattern until a date has been picked
        btn_search_link.setOnClickListener {
            // The exact field text is compared, so a field keeps blocking the search until a
            // picker has replaced its initial text; the order of the two dates is not checked
            // before sending.
            if (!txt_from_date.text.toString().equals("dd-MMM-yyyy") && !txt_to_date.text.toString().equals("dd-MMM-yyyy")){
                hitDailyReport()
            }else{
                Toast.makeText(this@DailyReportActivity,"Please Select Date..",Toast.LENGTH_LONG).show()
            }
        }

        txt_from_date_link.setOnClickListener {
            // A fresh instance at the current time is made on each click, so the picker always
            // opens on today, not on the date picked earlier.
            myCalendar = Calendar.getInstance()


            val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                // The picker's month is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateLabel()
            }

            DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        txt_to_date_link.setOnClickListener {
            myCalendar = Calendar.getInstance()


            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateLabe2()
                }

            DatePickerDialog(
                this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        // The profile is requested once per onCreate, independent of any search.
        HitProfileApi()
    }

    /**
     * Formats with the same pattern the search check compares against; Locale.US keeps English
     * month abbreviations on any device, so day 5 of month index 2 gives text starting "05-Mar-".
     */
    fun updateLabel() {
        val myFormat = "dd-MMM-yyyy"
        val sdf =
            SimpleDateFormat(myFormat, Locale.US)
        val from_date=sdf.format(myCalendar.getTime())
        txt_from_date.setText(from_date)
    }
    /**
     * Same formatting as updateLabel but fills the to-date field, whose text is sent unchanged as
     * to_date.
     */
    fun updateLabe2() {
        val myFormat = "dd-MMM-yyyy"
        val sdf =
            SimpleDateFormat(myFormat, Locale.US)
        val to_date=sdf.format(myCalendar.getTime())
        txt_to_date.setText(to_date)
    }
    fun HitProfileApi() {
        try {
            var URL = "https://api-service.example/web-services/mobile-url-go-new/profile"
            var jsonObject: JSONObject? = null
            val activity = this@DailyReportActivity

            // Expects a reply shaped as a "server" array whose first object has RESPONSESTATUS, a
            // lowercase "message" key and a "data" array holding the user fields.
            val response = Response.Listener<String> { response ->

                try {
                    // Any JSON failure lands in the empty catch, so the header keeps its previous
                    // text and no message appears.
                    jsonObject = JSONObject(response)
                    val server = jsonObject?.getJSONArray("server")
                    val inobject = server?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    val MSG = inobject?.getString("message")
                    if (STATUS == "0") {
                        Toast.makeText(
                            applicationContext,
                            MSG, Toast.LENGTH_LONG
                        ).show()

                    } else {
                        val inside = inobject?.getJSONArray("data")
                        val insider = inside?.getJSONObject(0)
                        val UName = insider?.getString("UName")
                        val UMobile = insider?.getString("UMobile")
                        // The results are discarded, but each call still throws if its key is
                        // missing, which skips the header update through the catch.
                        insider?.getString("UType")
                        insider?.getString("UBalStock")
                        insider?.getString("UUsername")
                        insider?.getString("UDMRStock")

                        // With UName "A" and UMobile "9" the header reads " A ( 9 )".
                        activity.tvUser.setText(" " + UName + " ( "+UMobile +" )")

                    }

                } catch (e: Exception) {
                }
            }

            // Network failures are ignored, leaving the header unchanged.
            val errorListener =
                Response.ErrorListener {

                }
            val registerRequest = HitProfileApiRequest(URL, this, response, errorListener)
            registerRequest.retryPolicy = HitProfileApiRetryPolicy()
            AppRepository.queue(applicationContext).add(registerRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog that only the response listener, its catch block or
     * the error listener closes.
     */
    fun hitDailyReport() {
        try {
            val loading =  ProgressDialog(this);
            loading.setMessage("\tPlease Wait...");
            loading.setCancelable(false);
            loading.show();

            var URL = "https://api-service.example/web-services/mobile-url-go-new/day-closing"
            var jsonObject: JSONObject? = null
            val activity = this@DailyReportActivity

            val response = Response.Listener<String> { response ->

                loading.dismiss()
                try {
                    jsonObject = JSONObject(response)
                    val server = jsonObject?.getJSONArray("server")
                    val inobject = server?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    // This reply uses an uppercase "MESSAGE" key, unlike the lowercase "message"
                    // in the profile reply.
                    val MSG = inobject?.getString("MESSAGE")
                    if (STATUS == "0") {
                        Toast.makeText(
                            applicationContext,
                            MSG, Toast.LENGTH_LONG
                        ).show()

                    } else {

                        // All eight amounts are read before any label is set, so a missing key
                        // throws into the catch and no label changes.
                        val OPENING = inobject?.getString("OPENING")
                        val CLOSING = inobject?.getString("CLOSING")
                        val ADDBALANCE = inobject?.getString("ADDBALANCE")
                        val BALANCETRANSFER = inobject?.getString("BALANCETRANSFER")
                        val TOTALRECHARGE = inobject?.getString("TOTALRECHARGE")
                        val ADDOLDREFUND = inobject?.getString("ADDOLDREFUND")
                        val COMMISSION = inobject?.getString("COMMISSION")
                        val SURCHARGE = inobject?.getString("SURCHARGE")

                        // Values are shown as the server sent them, so an OPENING of "150.00"
                        // becomes "₹ 150.00" with no number formatting.
                        activity.txt_opening_bal.setText("₹ "+OPENING)
                        activity.txt_closing_bal.setText("₹ "+CLOSING)
                        activity.txt_add_bal.setText("₹ "+ADDBALANCE)
                        activity.txt_bal_trans.setText("₹ "+BALANCETRANSFER)
                        activity.txt_total_rech.setText("₹ "+TOTALRECHARGE)
                        activity.txt_add_old_ref.setText("₹ "+ADDOLDREFUND)
                        activity.txt_comm.setText("₹ "+COMMISSION)
                        activity.txt_sur.setText("₹ "+SURCHARGE)
                    }

                } catch (e: Exception) {
                    loading.dismiss()
                }
            }

            val errorListener =
                Response.ErrorListener {
                    // Only the dialog is closed on a network error; the labels keep their earlier
                    // values and no message is shown.
                    loading.dismiss()
                }
            // The field texts go out as from_date and to_date in the dd-MMM-yyyy form set by the
            // pickers.
            val registerRequest = DailyReportRequest(URL,from_date = txt_from_date.text.toString(),to_date = txt_to_date.text.toString(),context = this, response =  response, errorListener = errorListener)
            // The retry policy is set before the request is queued, so a dispatcher always uses it.
            registerRequest.retryPolicy = DailyReportRetryPolicy()
            AppRepository.queue(applicationContext).add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
