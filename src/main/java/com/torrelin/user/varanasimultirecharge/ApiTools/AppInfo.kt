/*
 * Constant key names for the login preferences and request values, plus the app's version name
 * from the build configuration.
 */
package com.torrelin.user.varanasimultirecharge.ApiTools

import com.torrelin.user.varanasimultirecharge.BuildConfig

class AppInfo {

    companion object {
        // Preference keys
        const val login_key = "login_key"
        const val user_type = "user_type"

        // Values sent with some requests
        const val access_token = "access_token"
        const val apkVersion = BuildConfig.VERSION_NAME
    }
}
