/*
 * Builds a registration form whose three dropdowns are filled from the service, then posts the
 * entries to the signup endpoint. onCreate binds the views and wires the listeners, then requests
 * states and genders. Each state selection requests that state's districts, including the
 * selection Spinner reports once its adapter is first filled. loadList keeps a parallel id list
 * for each spinner whose index matches the spinner position, and hitSignup maps the selected
 * positions back to those ids. Each request gets its own LiveData from repository.post, observed
 * with this activity as owner.
 */
package com.torrelin.user.varanasimultirecharge.Activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.MODELS.Authentication.SignupListResponse
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import org.koin.android.ext.android.inject

/**
 * Registers a new retailer account: name, mobile, email, password, state, district and gender.
 * States, districts and genders come from the service; the reply's message tells the new login id.
 */
class Signup : AppCompatActivity() {

    lateinit var back_link: ImageView
    lateinit var edt_first_name: EditText
    lateinit var edt_last_name: EditText
    lateinit var edt_mobile: EditText
    lateinit var txt_email: EditText
    lateinit var edt_password: EditText
    lateinit var spState: Spinner
    lateinit var spDistrict: Spinner
    lateinit var spGender: Spinner
    lateinit var btn_submit_link: Button
    /**
     * Index i holds the id of the state shown at spinner position i; loadList clears and refills
     * it with each successful reply.
     */
    var stateIds = ArrayList<String>()
    /**
     * Replaced on every district reply, so it always follows the state chosen last.
     */
    var districtIds = ArrayList<String>()
    var genderIds = ArrayList<String>()
    private val repository: AppRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        initViews()
        onClickListener()
        // Both requests start together and neither waits for the other.
        loadList(ApiInfo.SIGNUP_STATES, HashMap(), spState, stateIds)
        loadList(ApiInfo.SIGNUP_GENDER, HashMap(), spGender, genderIds)
    }

    private fun initViews() {
        back_link = findViewById(R.id.back_link)
        edt_first_name = findViewById(R.id.edt_first_name)
        edt_last_name = findViewById(R.id.edt_last_name)
        edt_mobile = findViewById(R.id.edt_mobile)
        txt_email = findViewById(R.id.txt_email)
        edt_password = findViewById(R.id.edt_password)
        spState = findViewById(R.id.spState)
        spDistrict = findViewById(R.id.spDistrict)
        spGender = findViewById(R.id.spGender)
        btn_submit_link = findViewById(R.id.btn_submit_link)
    }

    private fun onClickListener() {
        back_link.setOnClickListener { onBackPressed() }

        // The districts follow the chosen state.
        spState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val params = HashMap<String, String>()
                // position indexes stateIds, which was filled in the same loop as the adapter's
                // names, so the id matches the state shown.
                params["state_id"] = stateIds[position]
                // Each state change issues a fresh district request and registers a new observer
                // on it.
                loadList(ApiInfo.SIGNUP_DISTRICTS, params, spDistrict, districtIds)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        btn_submit_link.setOnClickListener {
            if (edt_first_name.text.toString() == "") {
                UtilsClass.showToast(this, "Please Enter First Name !!")
            } else if (edt_last_name.text.toString() == "") {
                UtilsClass.showToast(this, "Please Enter Last Name !!")
            } else if (edt_mobile.text.toString() == "") {
                UtilsClass.showToast(this, "Please Enter Mobile !!")
            } else if (txt_email.text.toString() == "") {
                UtilsClass.showToast(this, "Please Enter Email !!")
            } else if (edt_password.text.toString() == "") {
                UtilsClass.showToast(this, "Please Enter Password !!")
            } else if (spState.selectedItemPosition < 0 || spDistrict.selectedItemPosition < 0 || spGender.selectedItemPosition < 0) {
                UtilsClass.showToast(this, "Please Select State, District and Gender !!")
            } else {
                hitSignup()
            }
        }
    }

    /** Fills the spinner with the NAMEs of the reply and keeps their IDs in the same order. */
    private fun loadList(path: String, params: Map<String, String>, spinner: Spinner, ids: ArrayList<String>) {
        // This overload of post returns its own LiveData, so every call to loadList adds a
        // separate observer tied to this activity.
        repository.post(path, params, SignupListResponse::class.java).observe(this) { state ->
            when (state) {
                is APiState.Loading -> PopupTools.showProgressDialog(this)
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)
                    UtilsClass.showToast(this, state.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    val data = state.data.server[0]
                    if (data.RESPONSESTATUS == "1") {
                        val names = ArrayList<String>()
                        // ids is cleared only on a status of "1", so after a refused reply the
                        // previous ids and adapter stay in place together.
                        ids.clear()
                        data.data?.forEach {
                            // A missing ID or NAME still adds an entry, so both lists keep the
                            // same length; for a reply of {ID 5, NAME A} and {ID 9, NAME B},
                            // position 1 shows B and ids[1] is 9.
                            ids.add(it.ID ?: "")
                            names.add(it.NAME ?: "")
                        }
                        // spinner_item lays out the closed spinner, while the platform dropdown
                        // layout is used for the open list.
                        val adapter = ArrayAdapter(this, R.layout.spinner_item, names)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner.adapter = adapter
                    } else {
                        UtilsClass.showToast(this, data.MESSAGE)
                    }
                }
            }
        }
    }

    private fun hitSignup() {
        val params = HashMap<String, String>()
        params["first_name"] = edt_first_name.text.toString()
        params["last_name"] = edt_last_name.text.toString()
        params["mobile"] = edt_mobile.text.toString()
        params["email"] = txt_email.text.toString()
        params["password"] = edt_password.text.toString()
        // Safe to index: the submit handler only calls here when all three positions are at least
        // 0.
        params["state"] = stateIds[spState.selectedItemPosition]
        params["district"] = districtIds[spDistrict.selectedItemPosition]
        params["gender"] = genderIds[spGender.selectedItemPosition]
        repository.post(ApiInfo.SIGNUP, params, CommonResponse::class.java).observe(this) { state ->
            when (state) {
                is APiState.Loading -> PopupTools.showProgressDialog(this)
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)
                    UtilsClass.showToast(this, state.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    // Success only means a reply was parsed; onSignupSuccess decides by
                    // RESPONSESTATUS whether the account was made.
                    onSignupSuccess(state.data)
                }
            }
        }
    }

    /** A created account is announced in a dialog whose OK returns to Login; a refusal is a toast. */
    private fun onSignupSuccess(data: CommonResponse) {
        if (data.server[0].RESPONSESTATUS == "1") {
            // Non-cancelable, so back or a touch outside cannot dismiss the dialog and leave the
            // user on the filled form.
            AlertDialog.Builder(this)
                .setTitle("Sign Up")
                .setMessage(data.server[0].MESSAGE)
                .setCancelable(false)
                .setPositiveButton("OK") { _, _ -> finish() }
                .show()
        } else {
            UtilsClass.showToast(this, data.server[0].MESSAGE)
        }
    }
}
