/*
 * Reads and writes string values in the private "login_prefs" file. A missing key reads as "", so
 * a cleared login key and a never-set one look alike. apply() updates memory at once and saves to
 * disk in the background.
 */
package com.torrelin.user.varanasimultirecharge.ApiTools

import android.content.Context

class TokenInfo {

    companion object {
        private const val PREFS = "login_prefs"

        fun getSharedPreferences(context: Context, key: String): String {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "") ?: ""
        }

        fun setSharedPreferences(context: Context, key: String, value: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        fun getToken(context: Context): String = getSharedPreferences(context, AppInfo.login_key)

        fun getUserType(context: Context): String = getSharedPreferences(context, AppInfo.user_type)
    }
}
