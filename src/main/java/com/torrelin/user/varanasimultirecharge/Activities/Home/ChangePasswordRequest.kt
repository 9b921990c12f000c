package com.torrelin.user.varanasimultirecharge.Activities.Home

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/** Posts the screen's login token with the old and the new password typed on it. */
class ChangePasswordRequest(
    url: String,
    private val activity: ChangePasswordActivity,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {

    /**
     * Volley reads this at send time, so both passwords go exactly as typed then. They are not
     * trimmed.
     */
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["token"] = activity.Token
        params["oldpass"] = activity.edt_old_password.text.toString()
        params["newpass"] = activity.edt_new_password.text.toString()
        return params
    }
}
