/*
 * Collects a recipient mobile, an amount and a password, posts them with the stored login token
 * through the injected repository, and shows the outcome. onCreate binds the views, reads the
 * token, prefills the mobile from the launching intent, wires the back, picker and submit buttons,
 * then calls setUpObserver once. That single observer watches the one LiveData field for the
 * activity's lifetime. Each submit calls hitStockTransferApi, which only hands that LiveData to
 * the repository, and the observer reacts to every state that appears in it by driving the
 * progress dialog, clearing the form and choosing the success or failure popup.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockUserListActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

import org.koin.android.ext.android.inject

/**
 * Screen for sending main-wallet stock to a member's mobile number; the token, mobile, amount and
 * password are posted to stock-transfer. The main-wallet twin of SendDmrStockActivity.
 */
class StockTransferActivity : AppCompatActivity() {
    lateinit var btn_contact_link: ImageView
    lateinit var back_link: ImageView
    lateinit var edt_mobile: EditText
    lateinit var edt_amt: EditText
    lateinit var edt_password: EditText
    lateinit var btn_submit_link: Button
    /**
     * Read once in onCreate from shared preferences under AppInfo.login_key; a key stored later is
     * only seen when the screen is created again.
     */
    var Token: String = ""
    /**
     * Holds only the prefilled value; submit reads edt_mobile, so anything the user types after
     * the prefill is what gets sent.
     */
    var mobile = ""

    private val repository: AppRepository by inject()
    /**
     * One LiveData is reused by every submit, so the one observer registered in onCreate covers
     * all requests; a fresh LiveData per submit would need its own observer.
     */
    private val stockTransferLiveData = MutableLiveData<APiState<CommonResponse>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_transfer)

        btn_contact_link = findViewById(R.id.btn_contact_link)
        back_link = findViewById(R.id.back_link)
        edt_mobile = findViewById(R.id.edt_mobile)
        edt_amt = findViewById(R.id.edt_amt)
        edt_password = findViewById(R.id.edt_password)
        btn_submit_link = findViewById(R.id.btn_submit_link)

        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)

        // The member picker sends the picked member's mobile; the dashboard sends no extras.
        val bundle: Bundle? = intent.extras
        try {
            // With no extras, bundle!! throws and the catch leaves the field empty instead of
            // failing the screen.
            mobile = bundle!!.getString("mobile").toString()
            edt_mobile.setText(mobile)
        } catch (e: Exception) {
            edt_mobile.setText("")
        }

        back_link.setOnClickListener {
            onBackPressed()
        }

        btn_contact_link.setOnClickListener {
            val intent = Intent(this, StockUserListActivity::class.java)
            // Any checksum other than "dmr" makes the picker come back to this screen.
            intent.putExtra("checksum", "main")
            // This screen is not finished here, so it stays on the back stack beneath the picker.
            startActivity(intent)
        }

        btn_submit_link.setOnClickListener {
            // Checks run in order (mobile, amount, password) and only the first empty field is
            // reported; only empty text is rejected, so a non-numeric amount still goes to the
            // server as typed.
            if (edt_mobile.text.toString() == "") {
                Toast.makeText(this, "Please Enter Mobile !", Toast.LENGTH_LONG).show()
            } else if (edt_amt.text.toString() == "") {
                Toast.makeText(this, "Please Enter Amount !", Toast.LENGTH_LONG).show()
            } else if (edt_password.text.toString() == "") {
                Toast.makeText(this, "Please Enter Password !", Toast.LENGTH_LONG).show()
            } else {
                hitStockTransferApi()
            }
        }

        // Must be called once only: calling it per submit would stack observers and show each
        // popup several times.
        setUpObserver()
    }

    private fun hitStockTransferApi() {
        // Values are read at submit time and sent as raw text; the amount is not parsed or
        // range-checked here.
        val params = mapOf(
            "token" to Token,
            "mobile" to edt_mobile.text.toString(),
            "amount" to edt_amt.text.toString(),
            "password" to edt_password.text.toString()
        )
        repository.post(ApiInfo.STOCK_TRANSFER, params, CommonResponse::class.java, stockTransferLiveData)
    }

    private fun setUpObserver() {
        stockTransferLiveData.observe(this) {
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
                    // Only the first entry of server is read; the reply is expected to carry at
                    // least one.
                    val server = it.data.server[0]
                    // Both outcomes clear the form so the password is not left on screen.
                    edt_mobile.setText("")
                    edt_amt.setText("")
                    edt_password.setText("")
                    // "0" is the only status treated as failure; any other value shows the success
                    // popup.
                    if (server.RESPONSESTATUS == "0") {
                        PopupTools.StockTransferFailurePopUp(this, "" + server.MESSAGE)
                    } else {
                        PopupTools.StockTransferPopUp(this, "" + server.MESSAGE)
                    }
                }
            }
        }
    }
}
