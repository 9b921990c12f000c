/*
 * Runs user sign-in. If a login key is already stored, the screen goes straight to
 * DashboardActivity; otherwise it shows the login form. Button taps check the input and call
 * AuthenticationViewModel. Three LiveData observers handle the loading, error and success states
 * for the login, OTP check and password-reset requests, and all three share one progress dialog. A
 * successful login either saves the user key and type and opens the dashboard, or it opens an OTP
 * dialog whose confirmation calls a second API that ends in the same save-and-navigate path.
 */
package com.torrelin.user.varanasimultirecharge.Activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Authentication.LoginResponse
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.LogsPrint
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.viewmodel.AuthenticationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class Login : AppCompatActivity() {

    var TAG: String = "Login"
    /**
     * Holds this activity so that listener lambdas and handlers can pass an explicit Context.
     */
    var currentContext: Login = this@Login

    //Widgets
    lateinit var saveLoginCheckBox: CheckBox
    lateinit var edt_userid: EditText
    lateinit var edt_password: EditText
    lateinit var userid: String
    lateinit var password: String
    lateinit var btn_login: Button
    lateinit var btnSignup: TextView
    /**
     * Set in initControl and read by the login button. initControl runs in onCreate before any tap
     * can happen, so the value is set by the time it is used.
     */
    lateinit var android_id: String
    /**
     * Holds the most recent OTP dialog so that onLoginOtpValidationSuccess can dismiss it. It
     * stays null until otpDialog runs.
     */
    var otpAlert: AlertDialog? = null
    lateinit var tvMobile: TextView
    lateinit var tvEmail: TextView
    lateinit var MANUFACTURER: String
    lateinit var MODEL: String
    lateinit var btn_forgot_password_link: TextView
    private val authenticationViewModel: AuthenticationViewModel by viewModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-empty stored login key skips the form entirely. In that case no layout is set and
        // the lateinit views are never assigned.
        if (TokenInfo.getSharedPreferences(currentContext, AppInfo.login_key) != "") {
            navigateToNextActivity()
        } else {
            setContentView(R.layout.activity_login)
            // initViews must run first because initControl and onClickListener read the lateinit
            // views. Reading them earlier throws UninitializedPropertyAccessException.
            initViews()
            initControl()
            onClickListener()
            setUpObserver()
        }


    }


    private fun onClickListener() {
        btnSignup.setOnClickListener {

            val intent = Intent(currentContext, Signup::class.java)
            startActivity(intent)


        }
        btn_forgot_password_link.setOnClickListener {

            val inflater = currentContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.forgotpopup, null)
            val customDialog = AlertDialog.Builder(currentContext).setView(dialogView).show()
            val params: WindowManager.LayoutParams? = customDialog.window?.attributes
            params?.windowAnimations = R.style.DialogAnimation1
            var edt_mobile = dialogView.findViewById<EditText>(R.id.edt_mobile)
            var btn_forgot = dialogView.findViewById<Button>(R.id.btn_forgot)

            btn_forgot.setOnClickListener {

                // Only a fully empty field is rejected, so whitespace-only input still reaches the
                // reset request.
                if (edt_mobile.text.toString() == "") {
                    UtilsClass.showToast(this, "Please Enter Mobile")
                } else {
                    hitResetPassword(edt_mobile.text.toString())
                    // The popup closes as soon as the request is queued. The outcome appears later
                    // as a toast through the resetPasswordHoldLiveData observer.
                    customDialog.dismiss()
                }
            }


        }
        btn_login.setOnClickListener {

            userid = edt_userid.text.toString()
            password = edt_password.text.toString()


            // The checks run in order and only the first failure is reported. With both fields
            // empty, only the username toast appears.
            if (userid == "") {

                UtilsClass.showToast(this, "Please Enter Username !!")

            } else if (password == "") {

                UtilsClass.showToast(this, "Please Enter Password !!")

            } else {
                hitLoginPostApi(userid, password, android_id)
            }


        }

    }

    @SuppressLint("HardwareIds")
    private fun initControl() {

        tvMobile.text = "5550123456"
        tvEmail.text = "support@helpdesk.example"
        // Reads the Settings.Secure.ANDROID_ID value for this device, which the login call sends
        // as its third argument.
        android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        MANUFACTURER = Build.MANUFACTURER
        MODEL = Build.MODEL
        btnSignup.visibility = View.VISIBLE


    }

    private fun initViews() {

        edt_userid = findViewById(R.id.edt_userid)
        edt_password = findViewById(R.id.edt_password)
        saveLoginCheckBox = findViewById(R.id.rember)
        btn_forgot_password_link = findViewById(R.id.btn_forgot_password_link)
        btnSignup = findViewById(R.id.btnSignup)
        tvEmail = findViewById(R.id.tvEmail)
        tvMobile = findViewById(R.id.tvMobile)
        btn_login = findViewById(R.id.btn_login)

    }

    //APis Call
    private fun hitLoginPostApi(username: String, password: String, android_id: String) {
        authenticationViewModel.hitLoginApi(username, password, android_id, "1");
    }


    //Observer setup

    private fun setUpObserver() {
        // All three observers share one pattern: Loading shows the progress dialog, while Error
        // and Success hide it. Success casts the payload, and that cast throws ClassCastException
        // if the data is of another type.
        authenticationViewModel.loginHoldLiveData.observe(this) {

            when (it) {
                is APiState.Loading -> {

                    PopupTools.showProgressDialog(this)

                }

                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)

                    UtilsClass.showToast(this, it.message)
                }

                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    onLoginSuccess(it.data as LoginResponse)

                }
            }
        }
        // Receives the result of the OTP check started from the OTP dialog's OK button.
        authenticationViewModel.loginHoldOtpLiveData.observe(this) {

            when (it) {
                is APiState.Loading -> {

                    PopupTools.showProgressDialog(this)

                }

                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)

                    UtilsClass.showToast(this, it.message)
                }

                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    onLoginOtpValidationSuccess(it.data as LoginResponse)

                }
            }
        }
        // Receives the result of the forgot-password request.
        authenticationViewModel.resetPasswordHoldLiveData.observe(this) {

            when (it) {
                is APiState.Loading -> {

                    PopupTools.showProgressDialog(this)

                }

                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)

                    UtilsClass.showToast(this, it.message)
                }

                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    onResetPasswordSuccess(it.data as CommonResponse)

                }
            }
        }

    }

    //Success Response setup


    private fun onLoginSuccess(data: LoginResponse) {

        // Only the first server entry is read. An empty server list, or an empty data list on the
        // success path, throws IndexOutOfBoundsException.
        if (data.server[0].RESPONSESTATUS == "1") {

            val key = data.server[0].user_key ?: ""
            val otp =
                data.server[0].data[0].OTP
                    ?: ""


            // Only the exact string "0" logs in directly. Any other value opens the OTP dialog,
            // including the empty string that a null OTP becomes; for example, OTP null gives ""
            // and shows the dialog.
            if (otp != "0") {
                // User should enter OTP
                otpDialog(key, otp)

            } else {
                // Both preference writes finish before navigateToNextActivity finishes this
                // activity.
                setUserToken(key)
                setUserType(data.server[0].data[0].uType
                    ?: "")
                // Proceed to next activity
                navigateToNextActivity()
            }
        } else {

            UtilsClass.showToast(currentContext, data.server[0].message)
        }

        // Only the status is logged; the response carries the user key and OTP
        LogsPrint.logs(TAG, "Success", data.server[0].RESPONSESTATUS.toString())

    }

    /**
     * Unlike onLoginSuccess, this handler has no OTP branch. A status of "1" always saves the key
     * and type and leaves the screen.
     */
    private fun onLoginOtpValidationSuccess(data: LoginResponse) {

        if (data.server[0].RESPONSESTATUS == "1") {

            val key = data.server[0].user_key ?: ""

            setUserToken(key)
            setUserType(data.server[0].data[0].uType
                ?: "")
            // The dialog is dismissed only on success. On failure it stays open with the typed
            // value, so the user can retry.
            otpAlert?.dismiss()
            // Proceed to next activity
            navigateToNextActivity()

        } else {
            UtilsClass.showToast(currentContext, data.server[0].message)
        }
        // Only the status is logged; the response carries the user key
        LogsPrint.logs(TAG, "Success", data.server[0].RESPONSESTATUS.toString())

    }

    private fun onResetPasswordSuccess(data: CommonResponse) {

        // Both branches show the server MESSAGE, and a null MESSAGE gives an empty toast.
        if (data.server[0].RESPONSESTATUS == "1") {

            UtilsClass.showToast(currentContext, data.server[0].MESSAGE ?: "")


        } else {

            UtilsClass.showToast(currentContext, data.server[0].MESSAGE ?: "")
        }
        // Unlike the login handlers, this one logs the whole response object.
        LogsPrint.logs(TAG, "Success", data.toString())

    }


    // Set user data
    private fun setUserToken(key: String) {
        TokenInfo.setSharedPreferences(this, AppInfo.login_key, key)
    }

    private fun setUserType(userType: String) {
        TokenInfo.setSharedPreferences(this, AppInfo.user_type, userType)
    }

    // Navigate to the next activity
    private fun navigateToNextActivity() {
        // Calling finish removes the login screen from the back stack, so Back from the dashboard
        // does not return here.
        val intent = Intent(this, DashboardActivity::class.java)
        startActivity(intent)
        finish()
    }


    // OTP Dialog
    private fun otpDialog(key: String, otp: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Enter OTP")
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_PHONE
        builder.setView(input)

        // The empty listener only makes the OK button exist. The real listener is attached after
        // show(), because getButton returns null before that. Replacing it keeps the dialog open
        // after a tap.
        builder.setPositiveButton("OK") { _, _ -> }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }

        val dialog = builder.create()
        otpAlert = dialog

        dialog.show()
        // Blocks Back and outside taps from closing the dialog, so only Cancel or a successful
        // check closes it.
        dialog.setCancelable(false)

        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            val otpVal = input.text.toString()
            // The user key goes in as username, the server-sent OTP as otp_key, and the typed text
            // as otp.
            hitLoginValidateOtpApi(key, otp, otpVal)

        }
    }


    /**
     * The arguments are forwarded in order to hitLoginOtpApi, whose result arrives through
     * loginHoldOtpLiveData.
     */
    private fun hitLoginValidateOtpApi(username: String, otp_key: String, otp: String) {
        authenticationViewModel.hitLoginOtpApi(username, otp_key, otp);
    }

    private fun hitResetPassword(mobile: String) {
        authenticationViewModel.hitResetPassword(mobile);
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
