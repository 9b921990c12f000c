/*
 * Posts the stored token and the category that launched the activity, both read when Volley builds
 * the params. The class is open, so a subclass can extend it.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.app.Activity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo

/** Posts the stored login token and the screen's "category" extra (the operator list of that category). */
open class OperatorListRequest(
    url: String,
    private val activity: Activity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["token"] = TokenInfo.getSharedPreferences(activity.applicationContext, AppInfo.login_key)
        // A missing category extra is sent as an empty string rather than failing.
        params["category"] = activity.intent.getStringExtra("category") ?: ""
        return params
    }
}
