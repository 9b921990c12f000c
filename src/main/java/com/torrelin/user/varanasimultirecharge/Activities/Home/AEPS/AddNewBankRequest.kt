package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Posts the new settlement bank account from the add-bank screen: the chosen bank's id, the
 * account number, the IFSC and the holder's name. The fields are read when Volley sends it.
 */
class AddNewBankRequest(
    URL: String,
    private val activity: AddAepsNewBankActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, URL, listener, errorListener) {

    /**
     * Volley calls this when it sends the request, so the fields hold what is on screen at that
     * moment. bank_id is whatever the spinner last set.
     */
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["token"] = activity.Token
        params["bank_id"] = activity.bank_id
        params["account_no"] = activity.edt_account_no.text.toString()
        params["ifsc"] = activity.edt_ifsc.text.toString()
        params["name"] = activity.edt_name.text.toString()
        return params
    }
}
