/*
 * Small shared helpers: a short toast, and a logout that clears the stored login data and returns
 * to Login.
 */
package com.torrelin.user.varanasimultirecharge.Utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo

class UtilsClass {

    companion object {

        fun showToast(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /** Clears the stored login key and user type, opens Login and finishes the activity. */
        fun logout(activity: Activity) {
            // Writes "" instead of removing the keys, since TokenInfo reads both the same way. The
            // keys are cleared before Login starts.
            TokenInfo.setSharedPreferences(activity, AppInfo.login_key, "")
            TokenInfo.setSharedPreferences(activity, AppInfo.user_type, "")
            activity.startActivity(Intent(activity, Login::class.java))
            activity.finish()
        }
    }
}
