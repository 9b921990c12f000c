/*
 * Posts the token for the profile and pairs it with a policy of one try at Volley's default
 * timeout. With 0 retries, the backoff multiplier has no effect.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.Reports

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo

/** Posts the stored login token for the account's profile. */
class HitProfileApiRequest(
    url: String,
    private val context: Context,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        // The token is read from shared preferences when the params are built, so a newer login is
        // picked up.
        params["token"] = TokenInfo.getSharedPreferences(context.applicationContext, AppInfo.login_key)
        return params
    }
}

/** One attempt with Volley's default timeout. */
class HitProfileApiRetryPolicy : DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
