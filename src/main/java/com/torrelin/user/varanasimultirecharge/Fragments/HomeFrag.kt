/*
 * Builds the home dashboard. It inflates the layout, binds every view and wires each tile to open
 * a recharge, report, transfer or account activity. On creation it registers observers on two
 * Koin-injected view models, then requests the profile and the latest news using the stored token.
 * Results come back through LiveData as APiState values. A successful profile fills the user name,
 * account and both balance labels, and successful news fills a scrolling marquee. The logout icon
 * clears the saved login key and user type, then returns to Login.
 */
package com.torrelin.user.varanasimultirecharge.Fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AddMemberActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.ChangePasswordActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.CheckStatusActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaymentrequestActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.LedgerReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyCommissionActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyPuchaseActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.OperatorListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeSearchActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.UserListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.StockTransferActivity
import com.torrelin.user.varanasimultirecharge.Activities.Login
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.NewsResponse
import com.torrelin.user.varanasimultirecharge.MODELS.ProfileResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.LogsPrint
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.viewmodel.NewsViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.ProfileViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * All data reaches this fragment through the two view models' LiveData. It never reads a network
 * response directly; it only starts requests and reacts to the states they publish.
 */
class HomeFrag : Fragment() {

    /**
     * The view fields are lateinit and only get a value in onCreateView. Reading one earlier
     * throws UninitializedPropertyAccessException. The observers are registered after the
     * assignments, so their callbacks always find the fields set.
     */
    lateinit var txt_username: TextView
    lateinit var layoutset: RelativeLayout
    lateinit var btn_logout_link: ImageView
    lateinit var txt_useracc: TextView
    lateinit var txt_RECH_BAL: TextView
    lateinit var txt_DMT_BAL: TextView
    lateinit var btn_prepaid: Button
    lateinit var btn_dth: Button
    lateinit var btn_postpaid: Button
    lateinit var btn_Electricity: Button
    lateinit var btn_gas: Button
    lateinit var btn_Insurance: Button
    lateinit var btn_add_account: Button
    lateinit var btn_change_password_link: Button
    lateinit var btn_payment_request: Button
    lateinit var btn_rech_list_link: Button
    lateinit var btn_rch_search_link: Button
    lateinit var btn_ledger_report_link: Button
    lateinit var btn_stock_report_link: Button
    lateinit var btn_purchase_report_link: Button
    lateinit var btn_commission_list_link: Button
    lateinit var btn_userlist_link: Button
    lateinit var btn_stock_transfer_link: Button
    lateinit var btn_check_status_link: Button
    lateinit var btn_dmr_transfer_link: Button
    lateinit var btn_dmr_stock_report_link: Button
    lateinit var btn_dmr_report_link: Button
    lateinit var btn_aeps_link: Button
    lateinit var btn_refresh_bal: LinearLayout
    lateinit var btn_refresh_bal_dmr: LinearLayout
    lateinit var MarqueeText: TextView
    /**
     * onActivityResult compares incoming request codes against this value to pick out AEPS
     * results.
     */
    val AEPS_REQUEST_CODE = 10923
    /**
     * The Koin viewModel delegate resolves this lazily and scopes it to the fragment. The first
     * access, in setUpObserver, creates the instance, and later inflations of the view reuse it.
     */
    private val profileViewModel: ProfileViewModel by viewModel()
    private val newsViewModel: NewsViewModel by viewModel()
    /**
     * Log tag passed to LogsPrint for both profile and news success logs.
     */
    val TAG = "HomeFrag"
    var NAME = ""


    /**
     * The order is find views, attach click listeners, register observers, then send requests. The
     * listeners and observers depend on fields assigned in the first step.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        btn_logout_link = view.findViewById(R.id.btn_logout_link)
        txt_username = view.findViewById(R.id.txt_username)
        txt_useracc = view.findViewById(R.id.txt_useracc)
        txt_RECH_BAL = view.findViewById(R.id.txt_RECH_BAL)
        txt_DMT_BAL = view.findViewById(R.id.txt_DMT_BAL)
        btn_prepaid = view.findViewById(R.id.btn_prepaid)
        btn_dth = view.findViewById(R.id.btn_dth)
        btn_postpaid = view.findViewById(R.id.btn_postpaid)
        btn_Electricity = view.findViewById(R.id.btn_Electricity)
        btn_gas = view.findViewById(R.id.btn_gas)
        btn_Insurance = view.findViewById(R.id.btn_Insurance)
        btn_add_account = view.findViewById(R.id.btn_add_account)
        btn_change_password_link = view.findViewById(R.id.btn_change_password_link)
        btn_payment_request = view.findViewById(R.id.btn_payment_request)
        btn_rech_list_link = view.findViewById(R.id.btn_rech_list_link)
        btn_rch_search_link = view.findViewById(R.id.btn_rch_search_link)
        btn_ledger_report_link = view.findViewById(R.id.btn_ledger_report_link)
        btn_stock_report_link = view.findViewById(R.id.btn_stock_report_link)
        btn_purchase_report_link = view.findViewById(R.id.btn_purchase_report_link)
        btn_commission_list_link = view.findViewById(R.id.btn_commission_list_link)
        btn_userlist_link = view.findViewById(R.id.btn_userlist_link)
        btn_stock_transfer_link = view.findViewById(R.id.btn_stock_transfer_link)
        btn_check_status_link = view.findViewById(R.id.btn_check_status_link)
        btn_dmr_transfer_link = view.findViewById(R.id.btn_dmr_transfer_link)
        btn_dmr_stock_report_link = view.findViewById(R.id.btn_dmr_stock_report_link)
        btn_dmr_report_link = view.findViewById(R.id.btn_dmr_report_link)
        btn_aeps_link = view.findViewById(R.id.btn_aeps_link)
        btn_refresh_bal = view.findViewById(R.id.btn_refresh_bal)
        btn_refresh_bal_dmr = view.findViewById(R.id.btn_refresh_bal_dmr)
        MarqueeText = view.findViewById(R.id.MarqueeText)

        // Both refresh areas call the same profile request, because one profile response carries
        // both the main balance and the DMT balance.
        btn_refresh_bal.setOnClickListener {
            HitProfileApi()
        }
        btn_refresh_bal_dmr.setOnClickListener {
            HitProfileApi()
        }

        btn_logout_link.setOnClickListener {
            // Writes empty strings over the saved login key and user type. activity?.let skips a
            // write if the fragment is detached.
            activity?.let { it1 -> TokenInfo.setSharedPreferences(it1, AppInfo.login_key, "") }
            activity?.let { it1 -> TokenInfo.setSharedPreferences(it1, AppInfo.user_type, "") }
            val intent = Intent(activity, Login::class.java)
            startActivity(intent)
            // Finishing the host activity drops it from the back stack, so Back from Login does
            // not return to this dashboard.
            activity?.finish()
        }

        // RechargeActivity receives a category, empty placeholders for operator name, image id,
        // amount and number, and the literal "Select Circle" as the circle. The postpaid,
        // Electricity, gas and Insurance tiles send the same extra set and differ only in
        // category.
        btn_prepaid.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra("category", "prepaid")
            intent.putExtra("oprname", "")
            intent.putExtra("imgid", "")
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }

        // Unlike the other bill categories, DTH opens OperatorListActivity and passes only the
        // category.
        btn_dth.setOnClickListener {
            val intent = Intent(activity, OperatorListActivity::class.java)
            intent.putExtra("category", "DTH")
            startActivity(intent)
        }

        btn_postpaid.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra("category", "postpaid")
            intent.putExtra("oprname", "")
            intent.putExtra("imgid", "")
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }

        btn_Electricity.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra("category", "Electricity")
            intent.putExtra("oprname", "")
            intent.putExtra("imgid", "")
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }

        btn_gas.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra("category", "gas")
            intent.putExtra("oprname", "")
            intent.putExtra("imgid", "")
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }

        btn_Insurance.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra("category", "Insurance")
            intent.putExtra("oprname", "")
            intent.putExtra("imgid", "")
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }

        // This tile and all the tiles below it start their target activity with no extras.
        btn_add_account.setOnClickListener {
            val intent = Intent(activity, AddMemberActivity::class.java)
            startActivity(intent)
        }

        btn_change_password_link.setOnClickListener {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            startActivity(intent)
        }

        btn_payment_request.setOnClickListener {
            val intent = Intent(activity, PaymentrequestActivity::class.java)
            startActivity(intent)
        }

        btn_rech_list_link.setOnClickListener {
            val intent = Intent(activity, RechargeReportActivity::class.java)
            startActivity(intent)
        }

        btn_aeps_link.setOnClickListener {
            val intent = Intent(activity, AEPSActivity::class.java)
            startActivity(intent)
        }

        btn_rch_search_link.setOnClickListener {
            val intent = Intent(activity, RechargeSearchActivity::class.java)
            startActivity(intent)
        }

        btn_ledger_report_link.setOnClickListener {
            val intent = Intent(activity, LedgerReportActivity::class.java)
            startActivity(intent)
        }

        btn_stock_report_link.setOnClickListener {
            val intent = Intent(activity, StockReportActivity::class.java)
            startActivity(intent)
        }

        btn_purchase_report_link.setOnClickListener {
            val intent = Intent(activity, MyPuchaseActivity::class.java)
            startActivity(intent)
        }

        btn_commission_list_link.setOnClickListener {
            val intent = Intent(activity, MyCommissionActivity::class.java)
            startActivity(intent)
        }

        btn_userlist_link.setOnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            startActivity(intent)
        }

        btn_stock_transfer_link.setOnClickListener {
            val intent = Intent(activity, StockTransferActivity::class.java)
            startActivity(intent)
        }

        btn_check_status_link.setOnClickListener {
            val intent = Intent(activity, CheckStatusActivity::class.java)
            startActivity(intent)
        }

        btn_dmr_transfer_link.setOnClickListener {
            val intent = Intent(activity, SendDmrStockActivity::class.java)
            startActivity(intent)
        }

        btn_dmr_stock_report_link.setOnClickListener {
            val intent = Intent(activity, DmrStockTransferReport::class.java)
            startActivity(intent)
        }

        btn_dmr_report_link.setOnClickListener {
            val intent = Intent(activity, DmrTransferReportActivity::class.java)
            startActivity(intent)
        }
        // Each run of onCreateView registers new observers under the new viewLifecycleOwner and
        // sends both requests again. This happens, for example, when the view is recreated after
        // the fragment returns from the back stack.
        setUpObserver()
        HitProfileApi()
        hitNewsApi()

        return view
    }

    /**
     * Sends the request only. The outcome arrives later on newsHoldLiveData and is handled in
     * setUpObserver.
     */
    private fun hitNewsApi() {
        newsViewModel.getLatestNews(getToken())
    }

    /**
     * Only the first data entry of the first server block is read. For example, a news_text that
     * is null or "" shows "No News Available", while "Offer live" is shown as-is. Setting
     * isSelected lets a TextView configured as a marquee start scrolling. An empty server or data
     * list makes get(0) throw, and the catch then leaves the marquee text unchanged.
     */
    private fun onNewsApiSuccess(data: NewsResponse) {
        try {
            if (data.server.get(0).data?.get(0)?.news_text.isNullOrEmpty()) {
                MarqueeText.text = "No News Available"
            } else {
                MarqueeText.isSelected = true
                MarqueeText.text = data.server.get(0).data?.get(0)?.news_text ?: ""
            }
        } catch (e: Exception) {

        }
    }

    private fun setUpObserver() {
        // Observers use this fragment's view as lifecycle owner and are registered before the
        // first requests below, so the Loading state of the initial profile call already raises
        // the progress dialog.
        profileViewModel.profileHoldLiveData.observe(viewLifecycleOwner) {
            // The Loading, Error and Success branches are handled. Any other APiState falls into
            // the empty else branch.
            when (it) {
                is APiState.Loading -> {
                    PopupTools.showProgressDialog(requireActivity())
                }
                is APiState.Error -> {
                    // The dialog is hidden on both Error and Success, so it stays up only while a
                    // request is outstanding. The error text comes from the state and is shown as
                    // a toast.
                    PopupTools.hideProgreesDialog(requireActivity())
                    UtilsClass.showToast(requireActivity(), it.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(requireActivity())
                    // The payload is cast to a nullable ProfileResponse, so a null payload skips
                    // onProfileSuccess and leaves the labels as they were.
                    val data = it.data as ProfileResponse?
                    LogsPrint.logs(TAG, "Success", data.toString())
                    data?.let { it1 -> onProfileSuccess(it1) }
                }
                else -> {
                }
            }
        }
        // News loading runs silently, without the progress dialog
        newsViewModel.newsHoldLiveData.observe(viewLifecycleOwner) {
            // News shares the fragment's view lifecycle with the profile observer, but its Loading
            // state does nothing.
            when (it) {
                is APiState.Loading -> {
                }
                is APiState.Error -> {
                    // News failures still reach the user as a toast with the state's message.
                    UtilsClass.showToast(requireActivity(), it.message)
                }
                is APiState.Success -> {
                    // As with the profile, a null payload is ignored and the marquee keeps its
                    // current text.
                    val data = it.data as NewsResponse?
                    LogsPrint.logs(TAG, "Success", data.toString())
                    data?.let { it1 -> onNewsApiSuccess(it1) }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reads the token through requireActivity, so it throws IllegalStateException if called while
     * the fragment is not attached to an activity.
     */
    private fun getToken(): String {
        return TokenInfo.getToken(requireActivity())
    }

    /**
     * Shared entry point for the first profile load and for both balance refresh areas. Each call
     * sends a new request and shows the progress dialog again through the Loading state.
     */
    private fun HitProfileApi() {
        profileViewModel.getProfile(getToken())
    }


    /**
     * Only a RESPONSESTATUS equal to "1" updates the screen. Any other status shows the server's
     * message field as a toast, and the labels keep their previous values.
     */
    private fun onProfileSuccess(data: ProfileResponse) {
        if (data.server.get(0).RESPONSESTATUS.equals("1")) {
            setProfileData(data)
        } else {
            UtilsClass.showToast(requireActivity(), data.server.get(0).message)
        }
        LogsPrint.logs(TAG, "Success", data.toString())
    }


    /**
     * The same uUsername value fills both the name label and the account label. Each balance is
     * put on a second line after a rupee sign. For example, a uBalStock of "250.50" becomes "Main
     * Bal.\n₹ 250.50", while a null value leaves just "Main Bal.\n₹ ".
     */
    private fun setProfileData(data: ProfileResponse) {
        txt_username.text = data.server.get(0).data.get(0).uUsername ?: ""
        txt_useracc.text = data.server.get(0).data.get(0).uUsername ?: ""
        txt_RECH_BAL.text = "Main Bal.\n₹ ${data.server.get(0).data.get(0).uBalStock ?: ""}"
        txt_DMT_BAL.text = "DMT Bal.\n₹ ${data.server.get(0).data.get(0).uDMRStock ?: ""}"
    }


    /**
     * Results with any request code other than AEPS_REQUEST_CODE go only to the superclass
     * handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AEPS_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // On RESULT_OK the returned intent is dereferenced with !!, so a null intent
                    // in this branch throws NullPointerException.
                    data!!.getStringExtra("result")
                }
                Activity.RESULT_CANCELED -> {
                    // On RESULT_CANCELED both the intent and its "result" extra are null-checked
                    // before the string is used.
                    if (data != null) {
                        val response = data.getStringExtra("result")
                        if (response != null) {
                            response.equals("", ignoreCase = true)
                        }
                    }
                }
            }
        }
    }


}
