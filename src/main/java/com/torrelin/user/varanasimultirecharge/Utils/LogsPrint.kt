/*
 * Writes a debug log line as "label: message", e.g. "url: login".
 */
package com.torrelin.user.varanasimultirecharge.Utils

import android.util.Log

class LogsPrint {

    companion object {
        fun logs(tag: String, label: String, message: String) {
            Log.d(tag, "$label: $message")
        }
    }
}
