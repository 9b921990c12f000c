/*
 * Gson shape of the login and login-OTP replies. Server entries carry the status, user_key and
 * message, and data items carry OTP and UType (mapped to uType).
 */
package com.torrelin.user.varanasimultirecharge.MODELS.Authentication

import com.google.gson.annotations.SerializedName

data class LoginResponse(val server: List<LoginData>) {

    data class LoginData(
        val RESPONSESTATUS: String?,
        val user_key: String?,
        val message: String?,
        val data: List<LoginDataItems>
    ) {
        data class LoginDataItems(
            val OTP: String?,
            @SerializedName("UType") val uType: String?
        )
    }
}
