/*
 * Sends the login, login-OTP and password reset forms through AppRepository.post. Each goes into
 * its own private LiveData, which screens observe through a read-only getter. Passing that
 * LiveData as the target makes every call reuse it, moving it to Loading and then to Success or
 * Error. A new call starts again at Loading, and replies are parsed as LoginResponse or
 * CommonResponse.
 */
package com.torrelin.user.varanasimultirecharge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Authentication.LoginResponse
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

class AuthenticationViewModel(private val repository: AppRepository) : ViewModel() {

    private val loginLiveData = MutableLiveData<APiState<LoginResponse>>()
    val loginHoldLiveData: LiveData<APiState<LoginResponse>> get() = loginLiveData

    private val loginOtpLiveData = MutableLiveData<APiState<LoginResponse>>()
    val loginHoldOtpLiveData: LiveData<APiState<LoginResponse>> get() = loginOtpLiveData

    private val resetPasswordLiveData = MutableLiveData<APiState<CommonResponse>>()
    val resetPasswordHoldLiveData: LiveData<APiState<CommonResponse>> get() = resetPasswordLiveData

    fun hitLoginApi(username: String, password: String, androidId: String, flag: String) {
        val params = mapOf("userid" to username, "password" to password, "deviceid" to androidId, "flag" to flag)
        repository.post(ApiInfo.VALIDATE_LOGIN_NEW, params, LoginResponse::class.java, loginLiveData)
    }

    /**
     * The username argument is sent as user_key, together with otp_key and the typed otp. The
     * reply has the same LoginResponse shape as the login reply.
     */
    fun hitLoginOtpApi(username: String, otpKey: String, otp: String) {
        val params = mapOf("user_key" to username, "otp_key" to otpKey, "otp" to otp)
        repository.post(ApiInfo.VALIDATE_LOGIN_OTP, params, LoginResponse::class.java, loginOtpLiveData)
    }

    fun hitResetPassword(mobile: String) {
        repository.post(ApiInfo.RESET_PASSWORD, mapOf("mobile" to mobile), CommonResponse::class.java, resetPasswordLiveData)
    }
}
