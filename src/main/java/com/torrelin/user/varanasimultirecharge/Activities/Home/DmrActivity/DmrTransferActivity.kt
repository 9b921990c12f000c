/*
 * Shows one DMR beneficiary's details, taken from the launching Intent, and lets the user transfer
 * money to it, verify its account, or deactivate it through an OTP step. Each of the four request
 * methods shows a progress dialog and builds a POST StringRequest. Its headers carry the Token
 * read in onCreate, its form parameters carry mob and benid, and it is added to the queue from
 * AppRepository. Every response is parsed the same way: element 0 of the "server" array holds
 * RESPONSESTATUS and MESSAGE, and "0" means the call was refused. Deleting takes two calls:
 * HitDeleteBenefiaryApi makes the server send an OTP, and only then does HitDeleteApi submit it.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

/**
 * Its state is only the bound views, the token and the strings copied from the Intent extras. All
 * server work is asynchronous and reports back only through toasts and PopupTools dialogs.
 */
class DmrTransferActivity : AppCompatActivity() {

    /**
     * Bound in onCreate by findViewById. The three btn_ fields are TextViews that act as buttons
     * through click listeners.
     */
    lateinit var back_link: ImageView
    lateinit var txt_name: TextView
    lateinit var txt_accno: TextView
    lateinit var txt_ifsc: TextView
    lateinit var txt_bank: TextView
    lateinit var btn_transfer_link: TextView
    lateinit var btn_delete_link: TextView
    lateinit var btn_verify_link: TextView

    /**
     * Filled once in onCreate. Each request's getHeaders sends it under the header name "Token" as
     * "Bearer " followed by this value.
     */
    var Token = ""

    /**
     * Copied from the Intent extras in onCreate. mob and benid go into every request body, and
     * cusname and mob are passed back to BeneficiaryListActivity on back navigation. ben_name,
     * bank, bankacc and ifsc are only displayed.
     */
    var ben_name = ""
    var cusname = ""
    var bank = ""
    var bankacc = ""
    var benid = ""
    var ifsc = ""
    var mob = ""


    /**
     * Binds the views, reads the token, wires the four click listeners and then copies the extras
     * into fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmr_transfer)

        back_link  = findViewById(R.id.back_link)
        txt_name  = findViewById(R.id.txt_name)
        txt_accno  = findViewById(R.id.txt_accno)
        txt_ifsc  = findViewById(R.id.txt_ifsc)
        txt_bank  = findViewById(R.id.txt_bank)
        btn_transfer_link  = findViewById(R.id.btn_transfer_link)
        btn_delete_link  = findViewById(R.id.btn_delete_link)
        btn_verify_link  = findViewById(R.id.btn_verify_link)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)


        back_link.setOnClickListener{
            onBackPressed()
        }

        // Opens a dialog that asks for an amount. The transfer request starts only when that
        // dialog's OK button is pressed.
        btn_transfer_link.setOnClickListener{
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.dmr_topup, null)
            val customDialog = AlertDialog.Builder(this).setView(dialogView).show()
            val window = customDialog.window
            val params = window?.attributes
            // Sets the animation style on the dialog window's attributes. window and attributes
            // are reached by null-safe calls, so if the window is null this step is skipped.
            params?.windowAnimations = R.style.DialogAnimation1


            val edt_amount  = dialogView.findViewById<EditText>(R.id.edt_amount)
            val btn_ok  = dialogView.findViewById<Button>(R.id.btn_ok)

            // Dismisses the dialog first, then sends the text exactly as typed. An empty field
            // posts an empty amount, because no check happens here.
            btn_ok.setOnClickListener(View.OnClickListener {
                customDialog.dismiss()
                var AMOUNT = edt_amount.text.toString()
                HitPayAmoutApi(AMOUNT)
            })

        }

        // Verify and delete start their requests at once, with no confirmation. Delete asks for an
        // OTP only after the server replies.
        btn_verify_link.setOnClickListener{
            HitVerifyBenefiaryApi()
        }


        btn_delete_link.setOnClickListener{
            HitDeleteBenefiaryApi()
        }


        // The listeners above run only after onCreate returns, so by the time any click happens,
        // the fields they read are already filled from these extras.
        val bundle = intent.extras

        // bundle!! throws if the Activity was started without extras. getString returns null for a
        // missing key, and toString() on that null gives the text "null". For example, a missing
        // "ifsc" shows "null" in txt_ifsc, and a missing "benid" posts ben_id=null.
        ben_name = bundle!!.getString("name").toString()
        cusname = bundle.getString("cusname").toString()
        bank = bundle.getString("bank").toString()
        bankacc = bundle.getString("bankacc").toString()
        benid = bundle.getString("benid").toString()
        ifsc = bundle.getString("ifsc").toString()
        mob = bundle.getString("mob").toString()

        txt_name.text= ben_name
        txt_bank.text= bank
        txt_accno.text= bankacc
        txt_ifsc.text= ifsc

    }

    /**
     * First step of deleting a beneficiary: posts customer_mobile and ben_id. If the server
     * replies with OTPSENT "1", it asks the user for the OTP and passes it to HitDeleteApi. A
     * refused call, or any other OTPSENT value, only shows MESSAGE.
     */
    fun HitDeleteBenefiaryApi() {
        PopupTools.showProgressDialog(this)
        try {
            var URL = "https://api.example/web-services/mobile-url-go-new/dmr/beneficiary-deactivate"
            var jsonObject: JSONObject? =null
            val activity = this

            // A local subclass, so getHeaders and getParams can read this activity's Token, mob
            // and benid. Volley calls both when it performs the request, so they see the field
            // values at that moment.
            class DeleteBeneficiaryRequest(method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

                // Override getHeaders() method to provide request headers
                override fun getHeaders(): Map<String, String> {

                    val params = HashMap<String, String>()


                    // Returning a new map replaces StringRequest's default empty headers, so this
                    // "Token" entry is the only header added here.
                    params["Token"] = "Bearer "+Token

                    return params
                }

                // Override getParams() method to provide request parameters
                override fun getParams(): Map<String, String>? {
                    // For a POST, Volley form-encodes this map as the request body.
                    val params = HashMap<String, String>()

                    params["customer_mobile"] = mob

                    params["ben_id"] = benid

                    return params
                }

            }

            // Defined and called at once, so the listener, the error listener and the retry policy
            // are all built around one request object.
            fun volleyRequest() {
                val listener = Response.Listener<String> { response ->

                    try {
                        // The dialog is hidden first, so the progress dialog closes whatever the
                        // reply holds.
                        PopupTools.hideProgreesDialog(activity)

                        jsonObject = JSONObject(response)
                        // The expected shape is an object with a "server" array whose element 0
                        // holds the status fields. A missing key, an empty array or a non-JSON
                        // reply throws and ends in the catch below.
                        val jsonArray = jsonObject!!.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")

                        // RESPONSESTATUS is compared as a string. "0" means refused, and any other
                        // value, such as "1", goes to the else branch.
                        if (checkst == "0"){

                                Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()

                        }
                        else{
                            // getString throws if OTPSENT is absent, and that reply ends in the
                            // catch with no toast.
                            if (inobject.getString("OTPSENT") == "1"){

                                    val builder = AlertDialog.Builder(activity)
                                    builder.setTitle("Enter OTP")
                                    val input = EditText(activity)
                                    // TYPE_TEXT_VARIATION_PASSWORD masks the OTP as it is typed.
                                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    builder.setView(input)
                                    // The dialog is not cancelable, so it closes only through OK
                                    // or Cancel. Cancel drops the delete without a second call.
                                    builder.setCancelable(false)
                                    // OK passes the text as typed, even an empty string, to
                                    // HitDeleteApi, which shows its own progress dialog.
                                    builder.setPositiveButton("OK") { dialog, which ->
                                        var check_otp = input.text.toString()
                                        HitDeleteApi(check_otp)
                                    }
                                    builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
                                    builder.show()

                            } else{
                                Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure only closes the progress dialog, and the user gets no
                        // message.
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

                // Runs for network failures and error status codes. It shows a fixed "Error !!"
                // toast rather than server text.
                val errorListener = Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity,"Error !!", Toast.LENGTH_LONG).show()
                }

                val registerRequest = DeleteBeneficiaryRequest(Request.Method.POST, URL, listener, errorListener)
                // retry() rethrows at once, so the request is never resent, and the first timeout
                // or failure goes straight to errorListener.
                registerRequest.retryPolicy = object : RetryPolicy {
                    override fun getCurrentTimeout(): Int {
                        // Volley timeouts are in milliseconds, so one attempt may wait 50 seconds
                        // before it fails.
                        return 50000
                    }

                    // The policy only reports this count. Because retry() never returns normally,
                    // the count never limits anything.
                    override fun getCurrentRetryCount(): Int {
                        return 50000
                    }

                    @Throws(VolleyError::class)
                    override fun retry(error: VolleyError) {
                        throw error
                    }
                }
                // Adding the request to the queue is what starts it. This method returns before
                // any reply arrives.
                AppRepository.queue(activity).add(registerRequest)
            }

            volleyRequest()





        } catch (e: Exception) {
        }
    }

    /**
     * Second step of deleting: sends the same fields as HitDeleteBenefiaryApi plus the OTP. Both a
     * refused and an accepted reply just toast MESSAGE, and the screen stays open afterwards.
     */
    fun HitDeleteApi(otp:String) {
        PopupTools.showProgressDialog(this)
        try {
            var URL = "https://api.example/web-services/mobile-url-go-new/dmr/beneficiary-deactivate-verify-otp"
            var jsonObject: JSONObject? =null
            val activity = this

            class ConfirmDeleteRequest(method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

                // Override getHeaders() method to provide request headers
                override fun getHeaders(): Map<String, String> {

                    val params = HashMap<String, String>()


                    params["Token"] = "Bearer "+Token

                    return params
                }

                // Override getParams() method to provide request parameters
                override fun getParams(): Map<String, String>? {
                    val params = HashMap<String, String>()

                    params["customer_mobile"] = mob

                    params["ben_id"] = benid

                    // otp is captured from the method parameter, so each request carries the value
                    // typed for that attempt.
                    params["otp"] = otp

                    return params
                }

            }

            fun volleyRequest() {
                val listener = Response.Listener<String> { response ->
                    println("ffffffffff"+response)
                    try {
                        PopupTools.hideProgreesDialog(activity)

                        jsonObject = JSONObject(response)
                        val jsonArray = jsonObject!!.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")

                        // Both branches toast MESSAGE. The status matters only in that a reply
                        // lacking RESPONSESTATUS or MESSAGE throws before either toast.
                        if (checkst == "0"){

                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()

                        }
                        else{
                            
                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()

                        }
                    } catch (e: Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

                val errorListener = Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity,"Error !!", Toast.LENGTH_LONG).show()
                }

                val registerRequest = ConfirmDeleteRequest(Request.Method.POST, URL, listener, errorListener)
                registerRequest.retryPolicy = object : RetryPolicy {
                    override fun getCurrentTimeout(): Int {
                        return 50000
                    }

                    override fun getCurrentRetryCount(): Int {
                        return 50000
                    }

                    @Throws(VolleyError::class)
                    override fun retry(error: VolleyError) {
                        throw error
                    }
                }
                AppRepository.queue(activity).add(registerRequest)
            }

            volleyRequest()





        } catch (e: Exception) {
        }
    }


    /**
     * Asks the server to check the beneficiary's account. On success it shows the name the server
     * returns through PopupTools.DmrBenVerifyPopUp; otherwise it toasts MESSAGE.
     */
    fun HitVerifyBenefiaryApi() {
        PopupTools.showProgressDialog(this)
        try {
            var URL = "https://api.example/web-services/mobile-url-go-new/dmr/beneficiary-verify-account"
            var jsonObject: JSONObject? =null
            val activity = this

            class VerifyBeneficiaryRequest(method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

                // Override getHeaders() method to provide request headers
                override fun getHeaders(): Map<String, String> {

                    val params = HashMap<String, String>()


                    params["Token"] = "Bearer "+Token

                    return params
                }

                // Override getParams() method to provide request parameters
                override fun getParams(): Map<String, String>? {
                    val params = HashMap<String, String>()

                    params["customer_mobile"] = mob

                    params["ben_id"] = benid

                    return params
                }

            }

            fun volleyRequest() {
                val listener = Response.Listener<String> { response ->
                    println("ffffffffff"+response)
                    try {
                        PopupTools.hideProgreesDialog(activity)

                        jsonObject = JSONObject(response)
                        val jsonArray = jsonObject!!.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")

                        if (checkst == "0"){

                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()

                        }
                        else{
                            // Both keys are read before the check, so a reply that is not refused
                            // but lacks BENEFICIARYNAME throws, even when TRANSACTIONSTATUS is not
                            // "Success".
                            var TRANSACTIONSTATUS = inobject.getString("TRANSACTIONSTATUS")
                            var BENEFICIARYNAME = inobject.getString("BENEFICIARYNAME")
                            // The match is case-sensitive, so "SUCCESS" or "success" falls to the
                            // toast branch.
                            if (TRANSACTIONSTATUS == "Success"){
                                // A leading space is added before the name goes to the popup, so
                                // "ABC" is passed as " ABC".
                                PopupTools.DmrBenVerifyPopUp(activity," "+BENEFICIARYNAME)
                            } else{
                                Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                            }

                        }
                    } catch (e: Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

                val errorListener = Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity,"Error !!", Toast.LENGTH_LONG).show()
                }

                val registerRequest = VerifyBeneficiaryRequest(Request.Method.POST, URL, listener, errorListener)
                registerRequest.retryPolicy = object : RetryPolicy {
                    override fun getCurrentTimeout(): Int {
                        return 50000
                    }

                    override fun getCurrentRetryCount(): Int {
                        return 50000
                    }

                    @Throws(VolleyError::class)
                    override fun retry(error: VolleyError) {
                        throw error
                    }
                }
                AppRepository.queue(activity).add(registerRequest)
            }

            volleyRequest()





        } catch (e: Exception) {
        }
    }


    /**
     * Posts a transfer of amt to this beneficiary. A reply that is not refused and has
     * TRANSACTIONSTATUS "Success" shows MESSAGE in DmrPayAmountPopUp; any other status toasts it.
     */
    fun HitPayAmoutApi(amt:String) {
        PopupTools.showProgressDialog(this)
        try {
            var URL = "https://api.example/web-services/mobile-url-go-new/dmr/transfer"
            var jsonObject: JSONObject? =null
            val activity = this

            class TransferRequest(method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

                // Override getHeaders() method to provide request headers
                override fun getHeaders(): Map<String, String> {

                    val params = HashMap<String, String>()


                    params["Token"] = "Bearer "+Token

                    return params
                }

                // Override getParams() method to provide request parameters
                override fun getParams(): Map<String, String>? {
                    val params = HashMap<String, String>()

                    params["customer_mobile"] = mob

                    params["ben_id"] = benid

                    // amt is captured from the method argument exactly as typed in the amount
                    // dialog, with no trimming or number check.
                    params["amount"] = amt

                    return params
                }

            }

            fun volleyRequest() {
                val listener = Response.Listener<String> { response ->
                    println("ffffffffff"+response)
                    try {
                        PopupTools.hideProgreesDialog(activity)

                        jsonObject = JSONObject(response)
                        val jsonArray = jsonObject!!.getJSONArray("server")
                        val inobject = jsonArray.getJSONObject(0)
                        // The transaction status itself, TRANSACTIONSTATUS, is read further down.
                        var checkst = inobject.getString("RESPONSESTATUS")
                        var MESSAGE = inobject.getString("MESSAGE")

                        if (checkst == "0"){

                            Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()

                        }
                        else{

                            // A refused reply never reads this key. A reply that is not refused
                            // but lacks it throws and closes silently through the catch.
                            if (inobject.getString("TRANSACTIONSTATUS") == "Success") {

                                PopupTools.DmrPayAmountPopUp(activity," "+MESSAGE)
                            }
                            else{
                                Toast.makeText(activity, MESSAGE, Toast.LENGTH_LONG).show()
                            }

                        }
                    } catch (e: Exception) {
                        PopupTools.hideProgreesDialog(activity)
                    }
                }

                val errorListener = Response.ErrorListener { error ->
                    PopupTools.hideProgreesDialog(activity)
                    Toast.makeText(activity,"Error !!", Toast.LENGTH_LONG).show()
                }

                val registerRequest = TransferRequest(Request.Method.POST, URL, listener, errorListener)
                registerRequest.retryPolicy = object : RetryPolicy {
                    override fun getCurrentTimeout(): Int {
                        return 50000
                    }

                    override fun getCurrentRetryCount(): Int {
                        return 50000
                    }

                    @Throws(VolleyError::class)
                    override fun retry(error: VolleyError) {
                        throw error
                    }
                }
                AppRepository.queue(activity).add(registerRequest)
            }

            volleyRequest()





        } catch (e: Exception) {
        }
    }

    /**
     * Starts a new BeneficiaryListActivity rather than returning to an earlier one, and finish()
     * then removes this screen. back_link also ends up here.
     */
    override fun onBackPressed() {
        var intent = Intent(this, BeneficiaryListActivity::class.java)
        // The list screen gets the customer under the extra names "cusname" and "cusmobile", the
        // second taken from mob.
        intent.putExtra("cusname",cusname)
        intent.putExtra("cusmobile",mob)
        startActivity(intent)
        finish()
    }
}
