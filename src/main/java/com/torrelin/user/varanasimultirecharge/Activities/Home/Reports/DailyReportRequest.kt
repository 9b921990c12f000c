/*
 * Builds the POST for the daily report from a date range, plus a retry policy meant to go with it.
 * The token is read from shared preferences when Volley asks for the params, not when the request
 * is built. The policy allows 20000 ms and 0 retries, so there is one try, and its backoff
 * multiplier never comes into play.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo

/** Posts the stored login token and the date range (dd-MMM-yyyy) for the day-closing figures. */
class DailyReportRequest(
    url: String,
    private val from_date: String,
    private val to_date: String,
    private val context: Context,
    response: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, response, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // The application context is used so the stored token is read the same way whatever
        // context was passed.
        params["token"] = TokenInfo.getSharedPreferences(context.applicationContext, AppInfo.login_key)
        // The dates are sent as given, with no check of their format.
        params["from_date"] = from_date
        params["to_date"] = to_date
        return params
    }
}

/** One attempt with a 20 s timeout. */
class DailyReportRetryPolicy : DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
