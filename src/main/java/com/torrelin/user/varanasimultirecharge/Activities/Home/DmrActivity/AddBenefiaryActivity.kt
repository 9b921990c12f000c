/*
 * Lets the user add a payee bank account for a customer, then confirms it with an OTP when the
 * server asks for one. onCreate binds the form, reads the customer's mobile and name from the
 * launching intent, and starts loading the bank list, which fills model_list and drives the
 * filtered RecyclerView under et_bank. A bank picked from the fixed dialog fills txt_bank and
 * edt_ifsc. Submitting posts the form to the add endpoint, and if an OTP was sent, its
 * BENEFICIARYID is stored for the verify call. On success both paths open BeneficiaryListActivity
 * with the same customer extras and finish this screen.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.Adapters.Dmr.BankList_Adapter
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.BankListModel
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every request sends the Token read in onCreate, so onCreate must run before any Hit*Api method
 * is called.
 */
class AddBenefiaryActivity : AppCompatActivity() {
    companion object {
        /**
         * These views sit in the companion, so they can be reached without an activity instance;
         * each onCreate reassigns them to the views of the layout it just inflated.
         */
        lateinit var RecyclerView: RecyclerView
        lateinit var edt_ifsc: EditText
        lateinit var et_bank: EditText
    }

    lateinit var back_link: ImageView
    lateinit var txt_bank: TextView
    lateinit var edt_name: EditText
    lateinit var edt_account_no: EditText
    lateinit var btn_submit_link: Button
    /**
     * It is built once in onCreate and later given to the RecyclerView; filter() passes it
     * replacement lists through updateList.
     */
    private  lateinit var adapter: BankList_Adapter

    var Token: String = ""
    /**
     * This holds the lowercased text of et_bank and is the query filter() matches bank names
     * against.
     */
    var newText: String = ""
    /**
     * Filled only by HitBankListApi and cleared at the start of each call; filter() reads it and
     * never changes it.
     */
    val model_list = ArrayList<BankListModel>()

    var cusmobile: String = ""
    var cusname: String = ""
    /**
     * Set from the add response and sent back as beneficiary_id by HitCheckOtpApi, so the verify
     * call depends on a successful add call first.
     */
    var BENEFICIARYID: String = ""




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_benefiary)
        back_link = findViewById(R.id.back_link)
        txt_bank = findViewById(R.id.txt_bank)
        edt_ifsc = findViewById(R.id.edt_ifsc)
        edt_name = findViewById(R.id.edt_name)
        edt_account_no = findViewById(R.id.edt_account_no)
        et_bank = findViewById(R.id.et_bank)
        btn_submit_link = findViewById(R.id.btn_submit_link)
        RecyclerView = findViewById(R.id.RecyclerView)


        // The intent must carry extras, or the !! throws here; cusmobile and cusname are later
        // sent to the server and passed on to BeneficiaryListActivity.
        val bundle = intent.extras
        cusmobile = "${bundle!!.getString("cusmobile")}"
        cusname = "${bundle.getString("cusname")}"


        // The token is read only once, here, and every request's getParams sends this value.
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        adapter = BankList_Adapter(applicationContext, model_list)


        back_link.setOnClickListener {
            onBackPressed()

        }

        // Tapping the bank label opens the fixed bank picker, which is separate from the
        // server-loaded list under et_bank.
        txt_bank.setOnClickListener {

            getbank()
        }


        btn_submit_link.setOnClickListener {


            // Only name and account number are checked here; IFSC and bank go to the server as
            // they stand, even if empty.
            if (edt_name.text.toString().equals("")) {
                Toast.makeText(this, "Please Enter Name !", Toast.LENGTH_LONG).show()
            } else if (edt_account_no.text.toString().equals("")) {
                Toast.makeText(this, "Please Enter Account Number !", Toast.LENGTH_LONG).show()

            } else {
                HitAddBenefiaryApi()
            }
        }


        et_bank.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {


            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {


            }

            // Each edit lowercases the whole field and filters again, so matching ignores case,
            // since bank names are lowercased in filter() too.
            override fun afterTextChanged(editable: Editable) {

                newText = editable.toString().toLowerCase()
                filter()
            }
        })



        // The list is shown only while et_bank has focus and hidden when focus leaves it.
        et_bank.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->

            if (hasFocus) {

                RecyclerView.visibility = View.VISIBLE
            } else {

                RecyclerView.visibility = View.GONE
            }


        }

        // The bank list load starts last, after the adapter and listeners exist, because its
        // response uses the adapter.
        HitBankListApi()


    }




    /**
     * This builds a new list of the entries whose lowercased bank name contains newText and gives
     * it to the adapter; model_list keeps all entries. For example, with "north bank" and "south
     * bank" loaded, typing "NOR" gives newText "nor" and leaves one entry, while an empty field
     * keeps both, since every string contains the empty string.
     */
    fun filter() {

        val temp = ArrayList<BankListModel>()
        for (d in model_list) {

            // The bank value is forced non-null with !!, so an entry with a null bank name throws
            // here.
            if (d.bank!!.toLowerCase().contains(newText)) {
                temp.add(d)
            }
        }
//update recyclerview
        adapter.updateList(temp)
    }

    /**
     * Posts the token to the bank-list endpoint and turns the reply into BankListModel entries in
     * model_list. The reply must hold a "server" array whose first object has RESPONSESTATUS and a
     * "data" array of objects with bank_name and ifsc.
     */
    fun HitBankListApi() {

        // It clears the list first, so a second call replaces the old entries rather than adding
        // to them.
        model_list.clear()

        // The dialog cannot be cancelled, so the user is blocked until one of the listeners below
        // dismisses it.
        val loading = ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()


        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/dmr/bank-list"

            val registerRequest = object : StringRequest(
                    Request.Method.POST, URL,
                    Response.Listener<String> { response ->
                        System.out.println("bank_list_response" + response)
                        loading.dismiss()
                        try {
                            var jsonObject = JSONObject(response)

                            var getServer: JSONArray = jsonObject.getJSONArray("server")
                            val inobject = getServer.getJSONObject(0)
                            // RESPONSESTATUS is compared as the string "1"; any other status
                            // leaves the list empty, and only the dialog is dismissed.
                            if (inobject.getString("RESPONSESTATUS").equals("1")) {
                                val inside = inobject.getJSONArray("data")

                                if (inside.length() > 0) {

                                    // The range 0..length-1 visits each index once; length 3 gives
                                    // 0, 1 and 2.
                                    for (i in 0..inside.length() - 1) {

                                        val insider = inside.getJSONObject(i)
                                        val model = BankListModel(
                                                insider.getString("bank_name"),
                                                insider.getString("ifsc"))

                                        model_list.add(model)

                                        // The layout manager and adapter are set and notified
                                        // inside the loop, once for each entry added, so the
                                        // RecyclerView is only wired up when data has at least one
                                        // entry.
                                        val layoutManager = LinearLayoutManager(applicationContext)
                                        RecyclerView.layoutManager = layoutManager
                                        RecyclerView.itemAnimator = DefaultItemAnimator()
                                        RecyclerView.adapter = adapter
                                        adapter.notifyDataSetChanged()

                                    }
                                } else {

                                    // An empty data array with status "1" shows the "No Bank
                                    // Found" popup instead.
                                    PopupTools.NoRecordPopup(this, "No Bank Found")
                                }
                            }

                        } catch (e: Exception) {
                            // Parsing errors, such as a missing key, end up here, and the list
                            // keeps whatever entries were added before the failure.
                            loading.dismiss()
                            System.out.println("ExceptionBankList" + e)
                        }


                    }, Response.ErrorListener { error ->

                loading.dismiss()
                System.out.println("ErrorListenerBankList" + error.toString())
                Log.d("ERROR", "could not resolve: " + error.toString())
            }) {

                // Volley calls getParams when it builds the request body and sends the values
                // form-encoded in the POST.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }

            }

            // The retry policy is set before add(), so it is in place when the request is dispatched.
            // The timeout is in milliseconds, so 50000 is 50 seconds. retry() rethrows, so a
            // failing request goes to the error listener.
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
            // Adding to the queue only schedules the request; this method returns at once, and the
            // listeners run later.
            AppRepository.queue(this).add(registerRequest)


        } catch (e: Exception) {

        }


    }


    /**
     * Shows a dialog of fixed bank names. The IFSC list below is never displayed; it is only
     * looked up by the same index when a name is picked.
     */
    private fun getbank() {


        val builderSingle = AlertDialog.Builder(this)

        builderSingle.setTitle("Select Bank Name:-")


        // Names are added in display order; the position of each name is the index used to find
        // its IFSC code.
        val arrayAdapter = ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item)
        arrayAdapter.add("Abhyudaya Co-operative Bank")
        arrayAdapter.add("ADARSH CO OPERATIVE BANK LTD")
        arrayAdapter.add("ALLAHABAD BANK")
        arrayAdapter.add("AXIS BANK")
        arrayAdapter.add("BANK OF INDIA (BOI)")
        arrayAdapter.add("Bank Of India Credit Card")
        arrayAdapter.add("BANK OF MAHARASHTRA")
        arrayAdapter.add("CANARA BANK")
        arrayAdapter.add("Canara Bank Credit Card ")
        arrayAdapter.add("Central Bank of India")
        arrayAdapter.add("STATE BANK OF INDIA")
        arrayAdapter.add("State Bank of India Credit Card ")
        arrayAdapter.add("Allahabad UP Gramin Bank")
        arrayAdapter.add("AIRTEL PAYMENTS BANK")
        arrayAdapter.add("AKHAND ANAND CO OP BANK LTD")
        arrayAdapter.add("HDFC BANK LTD")
        arrayAdapter.add("HDFC CREDIT CARD")
        arrayAdapter.add("HSBC")
        arrayAdapter.add("HSBC Bank")
        arrayAdapter.add("HSBC Credit Card")
        arrayAdapter.add("Aditya Birla Idea Payments Bank")
        arrayAdapter.add("Ahmedabad District Cooperative Bank")
        arrayAdapter.add("Ahmednagar Merchant Co-op Bank Ltd")
        arrayAdapter.add("Akola District Central Co-Op Bank")
        arrayAdapter.add("Almora Urban Co.operative Bank")
        arrayAdapter.add("Almora Zila Sahakari Bank Ltd.")
        arrayAdapter.add("ANDHRA BANK")
        arrayAdapter.add("ANDAMAN AND NICOBAR STATE COOP BANK LTD")
        arrayAdapter.add("American Express Credit Card")
        arrayAdapter.add("AMBARNATH JAI HIND COOP BANK LTD")
        arrayAdapter.add("Andhra Pradesh Grameena Vikas Bank")
        arrayAdapter.add("Andhra Pradesh State Co-Op Bank")
        arrayAdapter.add("Andhra Pragathi Grameena Bank")
        arrayAdapter.add("ANGUL CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("APNA Sahakari Bank Ltd")
        arrayAdapter.add("Arunachal Pradesh Rural Bank")
        arrayAdapter.add("Aryavat Gramin Bank")
        arrayAdapter.add("ASKA CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("Assam Gramin Vikash Bank")
        arrayAdapter.add("AU SMALL FINANCE BANK LIMITED")
        arrayAdapter.add("Bank of Baroda")
        arrayAdapter.add("BANKI CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("BARCLAYS BANK PLC")
        arrayAdapter.add("Barclays Credit Card")
        arrayAdapter.add("Baroda Gujarat Gramin Bank")
        arrayAdapter.add("Baroda Rajasthan Kshetriya Gramin Bank")
        arrayAdapter.add("Baroda Uttar Pradesh Gramin Bank")
        arrayAdapter.add("Bassein Catholic Co-operative Bank Ltd")
        arrayAdapter.add("BERHAMPORE CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("Bhagini Nivedita Sahakari Bank Ltd., Pune")
        arrayAdapter.add("Bharatiya Mahila Bank")
        arrayAdapter.add("BHAWANIPATNA CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("Bihar Kshetriya Gramin Bank")
        arrayAdapter.add("Bihar State Co-operative Bank Ltd")
        arrayAdapter.add("BNP PARIBAS")
        arrayAdapter.add("BOLANGIR CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("BOMBAY MERCANTILE CO OP BANK")
        arrayAdapter.add("BOMBAY MERCANTILE CO OP BANK LTD")
        arrayAdapter.add("BOUDH CENTRAL CO-OP BANK LTD")
        arrayAdapter.add("C.G. RAJYA SAHAKARI BANK MYDT. RAIPUR")
        arrayAdapter.add("CORPORATION BANK")
        arrayAdapter.add("ICICI BANK LTD")
        arrayAdapter.add("IDFC Bank")





        // IFSC codes, in the same order as the bank names above
        val arrayAdapter1 = ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
        arrayAdapter1.add("ABHY0065012")
        arrayAdapter1.add("HDFC0CADARS")
        arrayAdapter1.add("ALLA0212050")
        arrayAdapter1.add("UTIB0000001")
        arrayAdapter1.add("AUCB0000019")
        arrayAdapter1.add("BKID0000101")
        arrayAdapter1.add("MAHB0000001")
        arrayAdapter1.add("CNRB0002823")
        arrayAdapter1.add("CNRB0001912")
        arrayAdapter1.add("CBIN0280658")
        arrayAdapter1.add("SBIN0000001")
        arrayAdapter1.add("SBIN00CARDS")
        arrayAdapter1.add("BKID0ARYAGB")
        arrayAdapter1.add("AIRP0000001")
        arrayAdapter1.add("HDFC0CAACOB")
        arrayAdapter1.add("HDFC0000001")
        arrayAdapter1.add("HDFC0000002")
        arrayAdapter1.add("HSBC0110007")
        arrayAdapter1.add("HSBC0000001")
        arrayAdapter1.add("HSBC0400002")
        arrayAdapter1.add("ABPB0000001")
        arrayAdapter1.add("GSCB0ADC001")
        arrayAdapter1.add("HDFC0CMBANK")
        arrayAdapter1.add("ADCC0000001")
        arrayAdapter1.add("AUCB0000019")
        arrayAdapter1.add("YESB0AZSB01")
        arrayAdapter1.add("ANDB0000001")
        arrayAdapter1.add("HDFC0CANSCB")
        arrayAdapter1.add("SCBL0036020")
        arrayAdapter1.add("ICIC00AJHCB")
        arrayAdapter1.add("SBIN0RRAPGB")
        arrayAdapter1.add("ALBL0000001")
        arrayAdapter1.add("APGB0005059")
        arrayAdapter1.add("YESB0ACCB01")
        arrayAdapter1.add("ASBL0000056")
        arrayAdapter1.add("SBIN0RRARGB")
        arrayAdapter1.add("BKID0ARYAGB")
        arrayAdapter1.add("UTIB0SASKAC")
        arrayAdapter1.add("UTBI0RRBAGB")
        arrayAdapter1.add("AUBL0002016")
        arrayAdapter1.add("BARB0NAJDEL")
        arrayAdapter1.add("YESB0BNKCCB")
        arrayAdapter1.add("BARC0000001")
        arrayAdapter1.add("BARC0INBBIR")
        arrayAdapter1.add("BARB0BGGBXX")

        arrayAdapter1.add("BARB0BRGBXX")
        arrayAdapter1.add("BARB0BUPGBX")
        arrayAdapter1.add("BACB0000001")
        arrayAdapter1.add("IBKL0216BCB")
        arrayAdapter1.add("HDFC0CBNBNK")
        arrayAdapter1.add("BMBL0000001")
        arrayAdapter1.add("ICIC00BHCCB")
        arrayAdapter1.add("UCBA0RRBBKG")
        arrayAdapter1.add("YESB0BSCB01")
        arrayAdapter1.add("BNPA0000001")
        arrayAdapter1.add("YESB0BDCB00")
        arrayAdapter1.add("HDFC0CBMC14")
        arrayAdapter1.add("UTIB0000002")
        arrayAdapter1.add("YESB0BCCB00")
        arrayAdapter1.add("CBIN0CGDCBN")
        arrayAdapter1.add("CORP0000001")
        arrayAdapter1.add("ICIC0000001")
        arrayAdapter1.add("IDFB0041204")



        // Cancel only closes the dialog and leaves txt_bank and edt_ifsc unchanged.
        builderSingle.setNegativeButton("cancel",
                { dialog, which -> dialog.dismiss() })

        // Here "which" is the tapped row; both lists hold 63 entries, so each index 0 to 62 finds
        // a code, and the first name picked writes the first code into edt_ifsc.
        builderSingle.setAdapter(arrayAdapter) { dialog, which ->
            val strName = arrayAdapter.getItem(which)
            val strName1 = arrayAdapter1.getItem(which)

            // The selected name lands in txt_bank, which is what the add request sends as the
            // bank; et_bank's search text is not sent.
            txt_bank.setText(arrayAdapter.getItem(which))
            edt_ifsc.setText(arrayAdapter1.getItem(which))

        }
        builderSingle.show()
    }



    /**
     * Posts the customer's mobile, the form fields and the token to the add endpoint. A reply with
     * status "0" only shows MESSAGE, while any other status stores BENEFICIARYID and then either
     * asks for an OTP or goes straight to the beneficiary list.
     */
    fun HitAddBenefiaryApi() {


        // The progress dialog shown here is hidden in each listener path through
        // PopupTools.hideProgreesDialog.
        PopupTools.showProgressDialog(this)


        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/dmr/beneficiary-add"

            val registerRequest = object : StringRequest(
                    Request.Method.POST, URL,
                    Response.Listener<String> { response ->

                        System.out.println("ffffffffffddd" + response)

                        try {

                            PopupTools.hideProgreesDialog(this)

                            var jsonObject = JSONObject(response);
                            var getServer: JSONArray = jsonObject.getJSONArray("server")
                            val inobject = getServer.getJSONObject(0)
                            val checkst = inobject.getString("RESPONSESTATUS")
                            val MESSAGE = inobject.getString("MESSAGE")




                            // The status is compared as a string; only "0" counts as failure here,
                            // and every other value is treated as accepted.
                            if (checkst.equals("0")) {


                                Toast.makeText(this, MESSAGE, Toast.LENGTH_LONG).show()
                            } else {
                                // This is stored before the OTP check so HitCheckOtpApi can send
                                // it; if the key is missing, getString throws, and the catch below
                                // only hides the dialog.
                                BENEFICIARYID = inobject.getString("BENEFICIARYID")

                                // OTPSENT "1" means the add is not yet complete; any other value
                                // means it is done, and the flow moves on.
                                if (inobject.getString("OTPSENT").equals("1")) {

                                    val builder = AlertDialog.Builder(this)
                                    builder.setTitle("Enter OTP")

                                    // Set up the input
                                    val input = EditText(this)
                                    // The password variation hides the typed OTP.
                                    input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                    builder.setView(input)

                                    // The dialog cannot be dismissed by tapping outside it, so the
                                    // user must press OK or Cancel.
                                    builder.setCancelable(false)
                                    // Set up the buttons
                                    builder.setPositiveButton("OK") { dialog, which ->
                                        // Here you get get input text from the Edittext
                                        var check_otp = input.text.toString()
                                        // The OTP is sent as typed, even if empty, with the
                                        // BENEFICIARYID stored above.
                                        HitCheckOtpApi(check_otp)
                                    }
                                    builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
                                    builder.show()
                                } else {

                                    Toast.makeText(this, MESSAGE, Toast.LENGTH_LONG).show()

                                    // The customer extras are passed on so the list screen shows
                                    // the same customer this screen was opened for.
                                    val intent = Intent(this, BeneficiaryListActivity::class.java)
                                    intent.putExtra("cusmobile", cusmobile)
                                    intent.putExtra("cusname", cusname)
                                    startActivity(intent)
                                    // finish() removes this form, so Back from the list does not
                                    // return to it.
                                    finish()


                                }

                            }


                        } catch (e: Exception) {

                            System.out.println("ffffffffffdddss" + response)

                            // Any parse failure only hides the progress dialog, and the user sees
                            // no message.
                            PopupTools.hideProgreesDialog(this)
                        }

                    }, Response.ErrorListener { error ->

                PopupTools.hideProgreesDialog(this)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()

            }) {

                // Values are read from the fields when Volley builds the body, not when the
                // request object is created.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["mobile"] = cusmobile
                    params["name"] = edt_name.text.toString()
                    params["account_no"] = edt_account_no.text.toString()
                    params["ifsc"] = edt_ifsc.text.toString()
                    // The bank sent is the label text set by the picker, and the IFSC is whatever
                    // edt_ifsc holds, whether picked or typed.
                    params["bank"] = txt_bank.text.toString()
                    return params
                }

            }

            // This is the same policy as the bank-list request: a 50000 ms timeout, and retry
            // rethrows so errors go to the error listener.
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
            // As with the other requests, the call returns right away, and the result comes
            // through the listeners.
            AppRepository.queue(this).add(registerRequest)


        } catch (e: Exception) {

        }


    }


    /**
     * Sends the OTP with the stored BENEFICIARYID and the customer mobile. Status "0" only shows
     * MESSAGE. Otherwise, an exact "Beneficiary added successfully" message opens the beneficiary
     * list, and any other message asks for the OTP again.
     */
    fun HitCheckOtpApi(OTP: String) {


        PopupTools.showProgressDialog(this)


        try {
            val URL = "https://api.example/web-services/mobile-url-go-new/dmr/beneficiary-add-verify-otp"

            val registerRequest = object : StringRequest(
                    Request.Method.POST, URL,
                    Response.Listener<String> { response ->

                        System.out.println("ffffffffffddd" + response)

                        try {

                            PopupTools.hideProgreesDialog(this)

                            var jsonObject = JSONObject(response);
                            var getServer: JSONArray = jsonObject.getJSONArray("server")
                            val inobject = getServer.getJSONObject(0)
                            val checkst = inobject.getString("RESPONSESTATUS")
                            val MESSAGE = inobject.getString("MESSAGE")




                            // On status "0" no new OTP dialog is shown, so the user has to submit
                            // the form again to get another prompt.
                            if (checkst.equals("0")) {


                                Toast.makeText(this, MESSAGE, Toast.LENGTH_LONG).show()

                            } else if (MESSAGE.equals("Beneficiary added successfully")) {


                                // Success is decided by an exact, case-sensitive match on MESSAGE,
                                // not by the status, so any other wording falls through to the OTP
                                // prompt.
                                val intent = Intent(this, BeneficiaryListActivity::class.java)
                                intent.putExtra("cusmobile", cusmobile)
                                intent.putExtra("cusname", cusname)
                                startActivity(intent)
                                finish()
                            } else {
                                // setup the alert builder
                                val builder = AlertDialog.Builder(this)
                                // This prompt matches the one in HitAddBenefiaryApi, so a rejected
                                // OTP can be entered again as often as needed.
                                builder.setTitle("Enter OTP")

                                // Set up the input
                                val input = EditText(this)
                                input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                builder.setView(input)

                                builder.setCancelable(false)
                                // Set up the buttons
                                builder.setPositiveButton("OK") { dialog, which ->
                                    // Here you get get input text from the Edittext
                                    var check_otp = input.text.toString()
                                    // Each OK starts a new verify request with the same
                                    // BENEFICIARYID, since nothing on this path changes it.
                                    HitCheckOtpApi(check_otp)
                                }
                                builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }

                                builder.show()


                            }


                        } catch (e: Exception) {

                            PopupTools.hideProgreesDialog(this)
                        }

                    }, Response.ErrorListener { error ->

                PopupTools.hideProgreesDialog(this)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()

            }) {

                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    params["mobile"] = cusmobile
                    // BENEFICIARYID comes from the last successful add response, and it is still
                    // empty if no add call has stored one.
                    params["beneficiary_id"] = BENEFICIARYID
                    params["otp"] = OTP
                    return params
                }

            }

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
            // The request carries the timeout and rethrowing retry policy set just above.
            AppRepository.queue(this).add(registerRequest)


        } catch (e: Exception) {

        }


    }


}
