package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Posts the login token of the add-bank screen to load the master list of banks.
 */
class LoadBanksRequest(
    URL: String,
    private val activity: AddAepsNewBankActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, URL, listener, errorListener) {

    /**
     * Volley reads this when it sends the request. The token is the only field, taken from the
     * screen at that moment.
     */
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["token"] = activity.Token
        return params
    }
}
