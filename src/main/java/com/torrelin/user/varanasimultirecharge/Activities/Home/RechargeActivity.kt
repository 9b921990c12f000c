/*
 * Collects one recharge and submits it. onCreate fills the form from the launching extras, then
 * shows or hides the circle, plan/offer and MPIN rows by category and by AppUtils settings.
 * Operator list, circle list and operator lookup go through HitFormApi, a Volley POST that calls
 * back only with a successful server[0]. Those callbacks change imgid, oprname and circle through
 * setOperator or directly. The plan pages come back by recreating this screen through
 * openRecharge. The recharge itself goes through the injected repository, whose Loading, Error and
 * Success states drive the progress dialog and the result popup.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.bumptech.glide.Glide
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.DTHViewPlan
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.RechargeViewOffers
import com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages.ViewPlan
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.ViewOfferActivity
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.CommonResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.AppTools.AppUtils
import com.torrelin.user.varanasimultirecharge.Utils.Const
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState

import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * The recharge form of one category (extras category, oprname, imgid, amt, num, circle): operator,
 * circle, number, amount and MPIN, the plan and offer pages, and do-recharge through the data layer.
 */
class RechargeActivity : AppCompatActivity() {

    /**
     * Koin resolves this lazily, on first use in HitRechargeApi.
     */
    private val repository: AppRepository by inject()
    lateinit var back_link: ImageView
    lateinit var opr_icon: ImageView
    lateinit var txt_category: TextView
    lateinit var operatername: TextView
    lateinit var lnCircle: LinearLayout
    lateinit var tvCircle: TextView
    lateinit var edt_mobile: EditText
    lateinit var edt_amount: EditText
    lateinit var rlMpin: RelativeLayout
    lateinit var etMpin: EditText
    lateinit var lnPlanOffer: LinearLayout
    lateinit var btn_plan: Button
    lateinit var btn_offer: Button
    lateinit var btn_dth_info: Button
    lateinit var recharge_button: Button
    /**
     * Read from shared preferences in onCreate. It is sent as token with each request and as
     * username to the offer pages.
     */
    var Token = ""
    var category = ""
    var oprname = ""
    /**
     * The operator id. An empty string means no operator is chosen, and the plan, offer and
     * recharge buttons test for exactly that.
     */
    var imgid = ""
    /**
     * The circle name. btn_plan treats the text "Select Circle" as no circle chosen for mobile
     * plans.
     */
    var circle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        Token = TokenInfo.getSharedPreferences(applicationContext, AppInfo.login_key)
        back_link = findViewById(R.id.back_link)
        opr_icon = findViewById(R.id.opr_icon)
        txt_category = findViewById(R.id.txt_category)
        operatername = findViewById(R.id.operatername)
        lnCircle = findViewById(R.id.lnCircle)
        tvCircle = findViewById(R.id.tvCircle)
        edt_mobile = findViewById(R.id.edt_mobile)
        edt_amount = findViewById(R.id.edt_amount)
        rlMpin = findViewById(R.id.rlMpin)
        etMpin = findViewById(R.id.etMpin)
        lnPlanOffer = findViewById(R.id.lnPlanOffer)
        btn_plan = findViewById(R.id.btn_plan)
        btn_offer = findViewById(R.id.btn_offer)
        btn_dth_info = findViewById(R.id.btn_dth_info)
        recharge_button = findViewById(R.id.recharge_button)

        // The !! throws when started without extras. Missing string keys become the text "null"
        // through toString.
        val bundle = intent.extras!!
        category = bundle.getString("category").toString()
        circle = bundle.getString("circle").toString()
        txt_category.text = category
        setOperator(bundle.getString("imgid").toString(), bundle.getString("oprname").toString())
        tvCircle.text = circle
        // num and amt prefill the fields when a plan page sends them back; when they are absent,
        // the fields are left empty.
        edt_mobile.setText(bundle.getString("num"))
        edt_amount.setText(bundle.getString("amt"))

        // The category decides the layout. PREPAID shows the circle row, plan and offer. DTH shows
        // plan and the DTH info button but hides offer. Any other category shows neither the
        // circle row nor the plan/offer row.
        val isDth = category == "DTH"
        // With mPinOption "1" the MPIN row shows, and the recharge button then requires it.
        rlMpin.visibility = if (AppUtils.mPinOption == "1") View.VISIBLE else View.GONE
        lnCircle.visibility = if (category == Const.PREPAID) View.VISIBLE else View.GONE
        lnPlanOffer.visibility = if (category == Const.PREPAID || isDth) View.VISIBLE else View.GONE
        btn_offer.visibility = if (isDth) View.GONE else View.VISIBLE
        btn_dth_info.visibility = if (isDth) View.VISIBLE else View.GONE

        back_link.setOnClickListener { onBackPressed() }
        operatername.setOnClickListener { HitOperatorListApi() }
        lnCircle.setOnClickListener { HitCircleListApi() }
        edt_mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The lookup fires whenever the text is exactly 10 characters long. For example,
                // typing the 10th digit triggers it, an 11th does not, and deleting back to 10
                // triggers it again.
                if (AppUtils.autoOperatorSelector == "1" && s.toString().length == 10 &&
                    (category == Const.PREPAID || category == Const.POSTPAID)) {
                    HitCheckOperatorApi(s.toString())
                }
            }
        })
        btn_plan.setOnClickListener {
            // DTH plans need only an operator, while mobile plans also need a circle.
            if (imgid == "") {
                Toast.makeText(this, "Please Choose Operator !", Toast.LENGTH_LONG).show()
            } else if (!isDth && circle == "Select Circle") {
                Toast.makeText(this, "Please Select Circle !", Toast.LENGTH_LONG).show()
            } else {
                openOfferPage(if (isDth) DTHViewPlan::class.java else ViewPlan::class.java)
            }
        }
        btn_offer.setOnClickListener {
            // Offers are per number, so both the number and the operator must be filled.
            if (imgid == "" || edt_mobile.text.toString() == "") {
                Toast.makeText(this, "Please Enter Number and Operator !", Toast.LENGTH_LONG).show()
            } else {
                openOfferPage(RechargeViewOffers::class.java)
            }
        }
        btn_dth_info.setOnClickListener {
            // The DTH info page gets the operator id, the typed number and the category.
            val intent = Intent(this, ViewOfferActivity::class.java)
            intent.putExtra("oprid", imgid)
            intent.putExtra("num", edt_mobile.text.toString())
            intent.putExtra("cat", category)
            startActivity(intent)
        }
        recharge_button.setOnClickListener {
            // The checks run in order: number, operator, amount, then MPIN. The first missing one
            // stops with a toast. After that the confirmation setting picks between the popup and
            // a direct recharge.
            if (edt_mobile.text.toString() == "") {
                Toast.makeText(this, "Please Enter Number !", Toast.LENGTH_LONG).show()
            } else if (imgid == "") {
                Toast.makeText(this, "Please Choose Operator !", Toast.LENGTH_LONG).show()
            } else if (edt_amount.text.toString() == "") {
                Toast.makeText(this, "Please Enter Amount !", Toast.LENGTH_LONG).show()
            } else if (AppUtils.mPinOption == "1" && etMpin.text.toString() == "") {
                Toast.makeText(this, "Please Enter MPIN !", Toast.LENGTH_LONG).show()
            } else if (AppUtils.rechargeConfirmationOption == "1") {
                ConfirmPopup()
            } else {
                HitRechargeApi()
            }
        }
    }

    /**
     * This is the one place where the operator changes, used by the extras, the chooser and the
     * auto-lookup. The icon loads from IMG_URL + id + ".png", e.g. id "7" gives IMG_URL followed
     * by "7.png". An empty id leaves the previous icon in place.
     */
    fun setOperator(id: String, name: String) {
        imgid = id
        oprname = name
        operatername.text = name
        if (id != "") {
            Glide.with(this).load(ApiInfo.IMG_URL + id + ".png").into(opr_icon)
        }
    }

    /** The plan and offer pages read cat, id, number, username, opr_name and circle. */
    fun openOfferPage(page: Class<*>) {
        val intent = Intent(this, page)
        intent.putExtra("cat", category)
        intent.putExtra("id", imgid)
        // The number is read when the button is tapped, not when the screen opens.
        intent.putExtra("number", edt_mobile.text.toString())
        intent.putExtra("username", Token)
        intent.putExtra("opr_name", oprname)
        intent.putExtra("circle", circle)
        startActivity(intent)
    }

    /** Posts the form to the given service and hands the reply's server[0] to onData when it is "1". */
    fun HitFormApi(URL: String, params: Map<String, String>, onData: (JSONObject) -> Unit) {
        // The progress dialog opens before sending and is hidden in both the success and the error
        // listener.
        PopupTools.showProgressDialog(this)
        val registerRequest = object : StringRequest(Method.POST, URL, Response.Listener { response ->
            PopupTools.hideProgreesDialog(this)
            try {
                // The reply must be a JSON object whose "server" array starts with an object
                // holding RESPONSESTATUS and MESSAGE. Parse errors, and exceptions thrown inside
                // onData, end in the catch below with nothing shown.
                val inobject = JSONObject(response).getJSONArray("server").getJSONObject(0)
                if (inobject.getString("RESPONSESTATUS") == "1") {
                    onData(inobject)
                } else {
                    UtilsClass.showToast(this, inobject.getString("MESSAGE"))
                }
            } catch (e: Exception) {
            }
        }, Response.ErrorListener {
            PopupTools.hideProgreesDialog(this)
            Toast.makeText(this, "Internet Connection Problem !", Toast.LENGTH_LONG).show()
        }) {
            // The given map is sent as the form fields of the POST.
            override fun getParams(): Map<String, String> = params
        }
        // The request joins the queue shared through AppRepository.
        AppRepository.queue(this).add(registerRequest)
    }

    /** The operators of the category, to choose one from. */
    fun HitOperatorListApi() {
        HitFormApi(ApiInfo.load_opr, mapOf("token" to Token, "category" to category)) { inobject ->
            val inside = inobject.getJSONArray("data")
            // An empty operator list shows a popup instead of an empty chooser.
            if (inside.length() == 0) {
                PopupTools.Popup(this, "No Record Found")
            } else {
                // ids and names are parallel arrays in data order, so the dialog's index picks
                // both. For example, tapping the second name sets ids[1] with names[1].
                val ids = Array(inside.length()) { inside.getJSONObject(it).getString("std_op_id") }
                val names = Array(inside.length()) { inside.getJSONObject(it).getString("std_op_name") }
                AlertDialog.Builder(this).setTitle("Choose Operator")
                    .setItems(names) { _, which -> setOperator(ids[which], names[which]) }.show()
            }
        }
    }

    /** The operator and circle of a mobile number's series. */
    fun HitCheckOperatorApi(number: String) {
        // Takes the first data entry. Its operator and circle replace any chosen by hand before.
        HitFormApi(ApiInfo.check_operator, mapOf("token" to Token, "number" to number, "category" to category)) { inobject ->
            val insider = inobject.getJSONArray("data").getJSONObject(0)
            setOperator(insider.getString("std_op_id"), insider.getString("std_op_name"))
            circle = insider.getString("circle")
            tvCircle.text = circle
        }
    }

    fun HitCircleListApi() {
        HitFormApi(ApiInfo.circle_list, mapOf("token" to Token)) { inobject ->
            val inside = inobject.getJSONArray("data")
            // Only the circle name is kept, and it is also what gets sent with the recharge.
            val names = Array(inside.length()) { inside.getJSONObject(it).getString("circle_name") }
            AlertDialog.Builder(this).setTitle("Select Circle").setItems(names) { _, which ->
                circle = names[which]
                tvCircle.text = circle
            }.show()
        }
    }

    fun ConfirmPopup() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.confirm_topup)
        // The message shows operator, number and amount on three lines so they can be checked
        // before paying.
        dialog.findViewById<TextView>(R.id.txt_message).text =
            oprname + "\n" + edt_mobile.text + "\n\u20b9 " + edt_amount.text
        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The dialog closes before the request starts, so a second tap cannot reach the OK
            // button.
            dialog.dismiss()
            HitRechargeApi()
        }
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun HitRechargeApi() {
        // mpin is sent with whatever the field holds, which is empty when its row is hidden and
        // untouched. circle is sent for every category.
        val params = mapOf(
            "token" to Token,
            "number" to edt_mobile.text.toString(),
            "operator" to imgid,
            "amount" to edt_amount.text.toString(),
            "mpin" to etMpin.text.toString(),
            "circle" to circle,
            "category" to category
        )
        // Each tap calls post again and adds a new lifecycle-bound observer for that call's
        // states.
        repository.post(ApiInfo.DO_RECHARGE, params, CommonResponse::class.java).observe(this) {
            when (it) {
                is APiState.Loading -> PopupTools.showProgressDialog(this)
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(this)
                    UtilsClass.showToast(this, it.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(this)
                    // Only the first server entry decides the outcome and supplies the message.
                    val data = it.data.server[0]
                    // "1" the recharge went through, "2" the operator has it pending, else it failed
                    when (data.RESPONSESTATUS) {
                        "1" -> ResultPopup(R.layout.topupsuccess, data.MESSAGE, true)
                        "2" -> ResultPopup(R.layout.topuppending, data.MESSAGE, true)
                        else -> ResultPopup(R.layout.topupfail, data.MESSAGE, false)
                    }
                }
            }
        }
    }

    /** The result popup; its OK closes the form after a recharge was taken. */
    fun ResultPopup(layout: Int, message: String?, done: Boolean) =
        PopupTools.show(this, layout, message.orEmpty()) { if (done) finish() }
}
