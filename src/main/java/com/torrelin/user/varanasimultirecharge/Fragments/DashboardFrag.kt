/*
 * Builds the main dashboard screen: it inflates the layout, looks up its views, starts several
 * network requests through Koin-injected view models and fills the screen from LiveData observers.
 * Each observer branches on APiState (Loading, Error, Success) and hands a successful payload to
 * an on…Success method that reads only the first server entry. The requests are issued in
 * onCreateView before setUpObserver registers the observers; LiveData still hands the latest value
 * to an observer once its lifecycle is active. The profile is fetched again on every onResume. A
 * Timer drives a six-page local image pager until onDestroyView cancels it. Taps on the option
 * grids come back through getSelectedValue and open other activities.
 */
package com.torrelin.user.varanasimultirecharge.Fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.AddMemberActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.ChangeMpin
import com.torrelin.user.varanasimultirecharge.Activities.Home.ChangePasswordActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.CheckStatusActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrMobileActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.NotificationActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaymentrequestActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.PaytmActivity.AddStockMoney
import com.torrelin.user.varanasimultirecharge.Activities.Home.QRCodeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.DailyReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.LedgerReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyCommissionActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.MyPuchaseActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.OperatorListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.RechargeSearchActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.StockReportActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.Reports.UserListActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.StockTransferActivity
import com.torrelin.user.varanasimultirecharge.Adapters.DashboardOptionsAdapter
import com.torrelin.user.varanasimultirecharge.Adapters.MyCustomPagerAdapter
import com.torrelin.user.varanasimultirecharge.Adapters.Reports.NotificationList_Adapter
import com.torrelin.user.varanasimultirecharge.Adapters.SliderAdapter
import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.BannersResponse
import com.torrelin.user.varanasimultirecharge.MODELS.NewsResponse
import com.torrelin.user.varanasimultirecharge.MODELS.ProfileResponse
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.NotificationListModel
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.RechargeInfoResponse
import com.torrelin.user.varanasimultirecharge.MODELS.SliderModel
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.Const
import com.torrelin.user.varanasimultirecharge.Utils.Helper
import com.torrelin.user.varanasimultirecharge.Utils.LogsPrint
import com.torrelin.user.varanasimultirecharge.Utils.OnItemClickListener
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.viewmodel.BannersViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.NewsViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.ProfileViewModel
import com.torrelin.user.varanasimultirecharge.viewmodel.reports.RechargeViewModel

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnItemClickListener so both DashboardOptionsAdapter grids can report a tapped option
 * back to getSelectedValue with its Const id.
 */
class DashboardFrag : Fragment(), OnItemClickListener {

    /**
     * Assigned in initViews; reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var MarqueeTextNews : TextView
    /**
     * The six dot indicators match the six pages in images; onPageSelected gives the dot for the
     * current page the filled icon.
     */
    var dot_indicator1: ImageView? = null
    var dot_indicator2: ImageView? = null
    var dot_indicator3: ImageView? = null
    var dot_indicator4: ImageView? = null
    var dot_indicator5: ImageView? = null
    var dot_indicator6: ImageView? = null
    var ivWhatsapp: ImageView? = null
    /**
     * Top banner slider, filled from the top banner response; onTopBannerError() hides it.
     */
    lateinit var imageSlider: SliderView
    /**
     * Both sliders share this field, and every handlerSliderViews call replaces it with a new
     * adapter. It ends up pointing at whichever slider was set up last.
     */
    private var adapterSlider: SliderAdapter?=null
    lateinit var imageSliderBottom: SliderView
    private var rvNotification: RecyclerView? = null
    var tv_addMoney: TextView? = null
    var ivRefresh: ImageView? = null
    var ivQRCode: ImageView? = null
    var cvRechargeGraph: CardView? = null
    var cvBottomBanner: CardView? = null
    var tvSuccessHits: TextView? = null
    var tvSuccessAmt: TextView? = null
    var tvPendingHits: TextView? = null
    /**
     * Index of the next page the timer will show. It is post-incremented on each tick and reset to
     * 0 once it reaches 6.
     */
    var currentPage = 0
    var company_notify: TextView? = null
    var tvWalletBal: TextView? = null
    var tvDMRWalletBal: TextView? = null
    var tvAccount: TextView? = null
    var tvFailedHits: TextView? = null
    private var rvServicesOptions: RecyclerView? = null
    private var rvOthersOptions: RecyclerView? = null
    var viewPager: ViewPager? = null
    var tvUsernameMobile: TextView? = null

    /**
     * Set only when a notification response has a non-empty list. Until then, touching it throws.
     */
    private lateinit var adapter: NotificationList_Adapter

    var llNotificationLayout: LinearLayout? = null


    /**
     * Created and scheduled in pagerLoad and cancelled in onDestroyView, so a new one is made each
     * time the view is created.
     */
    var timer: Timer? = null
     /**
      * The support button click fills fm, ft and fragment to swap HelpFrag into the activity
      * container.
      */
     var fm: FragmentManager? = null
     var ft: FragmentTransaction? = null
     var fragment: Fragment? = null
    var jsonObject: JSONObject? = null
    val TAG = "DashboardFrag"

    /**
     * Holds the last non-empty top banner list. It is later cast to ArrayList, and that cast fails
     * if the response list is some other List implementation.
     */
    var sliderTopList: List<BannersResponse.BannersData.BannersDataItems>? = null
     var sliderBottomList: List<BannersResponse.BannersData.BannersDataItems>? = null
    val model_BannerList = ArrayList<SliderModel>()
    val model_BannerBottomList = ArrayList<SliderModel>()
    val model_list = ArrayList<NotificationListModel>()

    var llDot: LinearLayout? = null

    var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    /**
     * Six local drawables for the pager. The count matches the six dot indicators and the
     * wrap-around at 6 in pagerLoad.
     */
    var images = intArrayOf(R.drawable.slider1,
        R.drawable.slider2,
        R.drawable.slider3,
        R.drawable.slider1,
        R.drawable.slider2,
        R.drawable.slider3)

    val DELAY_MS: Long = 500 //delay in milliseconds before task is to be executed

    val PERIOD_MS: Long = 2000 // time in milliseconds between successive task executions.

    /**
     * Koin's viewModel() delegate is lazy, so the view model is resolved when the property is
     * first used, not when the fragment is built.
     */
    private val profileViewModel : ProfileViewModel by viewModel()

    private val newsViewModel : NewsViewModel by viewModel()

    private val rechargeInfoViewModel : RechargeViewModel by viewModel()

    private val bannersViewModel : BannersViewModel by viewModel()

    /**
     * The order matters: initViews must run first, because every later step reads the view fields
     * it assigns, and most of them use !! or lateinit.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_dashboard_page, container, false)
        initViews(view)
        // Besides setting visibility, this also issues the top banner request.
        handleVisibility()
        handledClickListener()

        // Starts the pager's Timer; onDestroyView cancels it.
        pagerLoad()

        // The news and recharge requests go out before their observers exist; setUpObserver below
        // attaches them to viewLifecycleOwner.
        hitNewsApi()
        hitRechargeInfo()

        setViewsVisibility()
        // Both grids pass this fragment as the listener, so every option tap ends in
        // getSelectedValue.
        loadServicesOptions()
        loadOthersOptions()
        setUpObserver()

        return view
    }

    /**
     * Looks up every view from the inflated layout. btnSupport is written into the companion
     * object, so it is shared by all instances and keeps its view after this one is gone.
     */
    private fun initViews(view: View) {
        MarqueeTextNews=view.findViewById(R.id.MarqueeTextNews)
        dot_indicator1=view.findViewById(R.id.dot_indicator1)
        dot_indicator2=view.findViewById(R.id.dot_indicator2)
        dot_indicator3=view.findViewById(R.id.dot_indicator3)
        dot_indicator4=view.findViewById(R.id.dot_indicator4)
        dot_indicator5=view.findViewById(R.id.dot_indicator5)
        dot_indicator6=view.findViewById(R.id.dot_indicator6)
        ivWhatsapp=view.findViewById(R.id.ivWhatsapp)
        viewPager=view.findViewById(R.id.viewPager)
        tvSuccessHits=view.findViewById(R.id.tvSuccessHits)
        tvSuccessAmt=view.findViewById(R.id.tvSuccessAmt)
        tvPendingHits=view.findViewById(R.id.tvPendingHits)
        tvFailedHits=view.findViewById(R.id.tvFailedHits)
        tvWalletBal=view.findViewById(R.id.tvWalletBal)
        tvDMRWalletBal=view.findViewById(R.id.tvDMRWalletBal)
        company_notify=view.findViewById(R.id.company_notify)
        tvAccount=view.findViewById(R.id.tvAccount)
        imageSlider=view.findViewById(R.id.imageSlider)
        rvServicesOptions=view.findViewById(R.id.rvServicesOptions)
        rvOthersOptions=view.findViewById(R.id.rvOthersOptions)
        rvNotification=view.findViewById(R.id.rvNotification)
        llDot=view.findViewById(R.id.llDot)
        tv_addMoney=view.findViewById(R.id.tv_addMoney)
        tvUsernameMobile=view.findViewById(R.id.tvUsernameMobile)
        ivQRCode=view.findViewById(R.id.ivQRCode)
        ivRefresh=view.findViewById(R.id.ivRefresh)
        cvRechargeGraph=view.findViewById(R.id.cvRechargeGraph)
        cvBottomBanner=view.findViewById(R.id.cvBottomBanner)
        imageSliderBottom=view.findViewById(R.id.imageSliderBottom)
        btnSupport=view.findViewById(R.id.btnSupport)
        llNotificationLayout=view.findViewById(R.id.llNotificationLayout)
    }

    /**
     * Each LiveData is observed with this fragment's view as lifecycle owner. Each branch casts
     * state.data to the response type of that call and ignores a null payload without any message.
     */
    private fun setUpObserver() {

        // Only the profile observer drives the progress dialog: Loading shows it, and both Error
        // and Success hide it before doing anything else.
        profileViewModel.profileHoldLiveData.observe(viewLifecycleOwner){ state ->
            when(state){
                is APiState.Loading -> PopupTools.showProgressDialog(requireActivity())
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(requireActivity())
                    UtilsClass.showToast(requireActivity(),state.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(requireActivity())
                    // The safe-typed cast still throws ClassCastException if the view model posts
                    // a payload of another type.
                    val data = state.data as ProfileResponse?
                    LogsPrint.logs(TAG,"Success","$data")
                    data?.let {
                        onProfileSuccess(it)
                    }
                }
            }
        }

        // News results update only the marquee; Loading states are ignored, so no progress dialog
        // appears for this request.
        newsViewModel.newsHoldLiveData.observe(viewLifecycleOwner){ state->
            when(state){
                is APiState.Success -> {
                    val data = state.data as NewsResponse?
                    LogsPrint.logs(TAG,"Success","$data")
                    data?.let {
                        onNewsApiSuccess(it)
                    }
                }

                is APiState.Error -> UtilsClass.showToast(requireActivity(),state.message)
                else -> {}
            }
        }

        newsViewModel.appNotificationHoldLiveData.observe(viewLifecycleOwner){ state->
            when(state){
                is APiState.Success -> {
                    val data = state.data as NewsResponse?
                    LogsPrint.logs(TAG,"Success","$data")
                    data?.let {
                        onAppNewsApiSuccess(it)
                    }
                }

                is APiState.Error -> {
                    UtilsClass.showToast(requireActivity(),state.message)
                    // A failed notification request hides the whole notification block.
                    llNotificationLayout?.visibility = View.GONE
                }
                else -> {}
            }
        }

        rechargeInfoViewModel.rechargeInfoHoldLiveData.observe(viewLifecycleOwner){ state->
            when(state){
                is APiState.Success -> {
                    val data = state.data as RechargeInfoResponse?
                    LogsPrint.logs(TAG,"Success","$data")
                    data?.let {
                        onRechargeInfoSuccess(it)
                    }
                }

                is APiState.Error -> UtilsClass.showToast(requireActivity(),state.message)
                else -> {}
            }
        }

        // The top banner observer logs the payload and delegates to onTopBannerSuccess; on error
        // the top slider is hidden and a toast is shown.
        bannersViewModel.bannersInfoHoldLiveData.observe(viewLifecycleOwner){ state->
            when(state){
                is APiState.Success -> {
                    val data = state.data as BannersResponse?
                    LogsPrint.logs(TAG,"banners list Success","$data")
                    data?.let {
                        onTopBannerSuccess(it)
                    }
                }

                is APiState.Error -> {
                    onTopBannerError()
                    UtilsClass.showToast(requireActivity(),state.message)
                }
                else -> {}
            }
        }

        // The bottom banner observer hands a non-null payload straight to onBottomBannerSuccess
        // without logging it.
        bannersViewModel.bannersBottomInfoHoldLiveData.observe(viewLifecycleOwner){ state->
            when(state){
                is APiState.Success -> {
                    val data = state.data as BannersResponse?
                    data?.let {
                        onBottomBannerSuccess(it)
                    }
                }

                is APiState.Error -> {
                    onTopBannerError()
                    UtilsClass.showToast(requireActivity(),state.message)
                }
                else -> {}
            }
        }

    }

    /**
     * Called from onResume and from the refresh icon. The result arrives later through
     * profileHoldLiveData, not as a return value.
     */
    private fun hitProfileApi(){
        profileViewModel.getProfile(getToken())
    }

    /**
     * Only the first server entry is checked: RESPONSESTATUS "1" fills the header, and anything
     * else shows that entry's message as a toast. An empty server list throws here, because
     * nothing catches it.
     */
    private fun onProfileSuccess(data: ProfileResponse) {
        if (data.server.get(0).RESPONSESTATUS=="1"){
            setProfileData(data)
        }else{
            UtilsClass.showToast(requireActivity(),
                data.server[0].message)
        }
        LogsPrint.logs(TAG,"Success","$data")
    }

    /**
     * Reads the first data row. Null fields become empty strings, so a null uBalStock shows "₹ "
     * alone; uName "A" with a null uMobile shows "A" and an empty second line.
     */
    private fun setProfileData(data: ProfileResponse) {
        tvWalletBal?.text =
                "₹ " +
                (data.server[0].data[0].uBalStock ?: "")

        tvDMRWalletBal?.text =
                "₹ " +(data.server[0].data[0].uDMRStock ?: "")

        tvAccount?.text = data.server[0].data[0].uUsername ?: ""

        tvUsernameMobile?.text = (data.server[0].data[0].uName?: "") +
                "\n" + (data.server[0].data[0].uMobile?: "")
    }

    /**
     * Asks for the latest news; onNewsApiSuccess handles the answer through newsHoldLiveData.
     */
    private fun hitNewsApi(){
        newsViewModel.getLatestNews(getToken())
    }

    /**
     * An empty or null first news_text shows the fallback text. Otherwise the text is set and the
     * view is selected, because a marquee TextView only scrolls while it is selected. Any
     * exception, such as an empty server list, is swallowed and the previous text stays.
     */
    private fun onNewsApiSuccess(data: NewsResponse) {
        try{
            if (data.server.get(0).data?.get(0)?.news_text.isNullOrEmpty()){
                MarqueeTextNews.text = "No News Available"
            }else{
                MarqueeTextNews.isSelected = true
                MarqueeTextNews.text =  data.server.get(0).data?.get(0)?.news_text ?:""
            }


        }catch (e : Exception){

        }

    }


    /**
     * Requests the in-app notification list; the answer comes back through
     * appNotificationHoldLiveData into onAppNewsApiSuccess.
     */
    private fun getAppNotifications(){
        newsViewModel.getAppNotifications(getToken())
    }

    /**
     * A null or empty data list hides the block. Otherwise a new adapter replaces any earlier one
     * on each success. Failures to parse are swallowed without changing visibility.
     */
    private fun onAppNewsApiSuccess(data: NewsResponse) {
        try{
            if (data.server.get(0).data.isNullOrEmpty()){
                llNotificationLayout?.visibility = View.GONE
            }else{

                adapter = NotificationList_Adapter(
                    requireActivity(),
                    data.server.get(0).data
                )

                // The layout manager and animator are set again on each success, along with the
                // new adapter.
                val mLayoutManager = LinearLayoutManager(requireActivity())
                rvNotification?.layoutManager = mLayoutManager
                rvNotification?.itemAnimator = DefaultItemAnimator()
                rvNotification?.adapter = adapter
                adapter.notifyDataSetChanged()
            }

        }catch (e : Exception){

        }

    }

    /**
     * Requests the recharge totals; onRechargeInfoSuccess receives them through
     * rechargeInfoHoldLiveData.
     */
    private fun hitRechargeInfo(){
        rechargeInfoViewModel.getRechargeInfo(getToken())
    }

    /**
     * Labels are filled only when the first server entry has RESPONSESTATUS "1". For example,
     * successAmt 1200 and successHits 5 give "Success : ₹ 1200(5)". A null totals row or field is
     * concatenated as the text "null", and exceptions are swallowed.
     */
    private fun onRechargeInfoSuccess(data: RechargeInfoResponse) {
        try{
            if (data.server?.get(0)?.RESPONSESTATUS=="1"){
                data?.let {
                    val totals = (data.server?.get(0)?.data?.get(0))
                    tvSuccessAmt?.text = "Success : ₹ " + totals?.successAmt +
                            "(${totals?.successHits})"

                    tvFailedHits?.text = "Failed : ₹ " + totals?.failureAmt +
                            "(${totals?.failureHits})"

                    // The Pending label is built from the received amount and hit count.
                    tvPendingHits?.text = "Pending : ₹ " + totals?.receivedAmt +
                            "(${totals?.receivedHits})"
                }
            }
        }catch (e : Exception){

        }

    }

    /**
     * Top and bottom banners are separate requests with separate LiveData. Only the top one is
     * started from handleVisibility.
     */
    private fun hitGetBannerList() {

        bannersViewModel.getTopBanners(getToken())
    }

    private fun hitGetBannerBottomList() {

        bannersViewModel.getBottomBanners(getToken())
    }

    /**
     * RESPONSESTATUS "1" makes the slider visible. If the list is also non-empty the slider is
     * filled; otherwise it is hidden again. Any other status hides it. Exceptions, including a
     * failed ArrayList cast, are logged under TAG and do not change visibility.
     */
    private fun onTopBannerSuccess(data: BannersResponse) {
        try {
            if (data.server.get(0).RESPONSESTATUS=="1") {
                imageSlider.visibility = View.VISIBLE
                if (!data.server[0].data.isNullOrEmpty()){
                    sliderTopList = data.server[0].data
                    imgSlider(sliderTopList as ArrayList<BannersResponse.BannersData.BannersDataItems>);
                }else{
                    onTopBannerError()
                }

            }else{
                onTopBannerError(imageSlider)
            }
        }catch (e : Exception){
            LogsPrint.logs(TAG,"banners list Exception", e.message ?: "Exception error")
        }

    }

    /**
     * Follows the same status and empty-list rules as onTopBannerSuccess but for the bottom
     * slider. Exceptions are swallowed without logging.
     */
    private fun onBottomBannerSuccess(data: BannersResponse) {
        try {
            if (data.server.get(0).RESPONSESTATUS=="1") {
                imageSliderBottom.visibility = View.VISIBLE
                if (!data.server[0].data.isNullOrEmpty()){
                    sliderBottomList = data.server[0].data
                    imSliderBottom(sliderBottomList as ArrayList<BannersResponse.BannersData.BannersDataItems>);
                }else{
                    onTopBannerError()
                }

            }else{
                onTopBannerError(imageSliderBottom)
            }
        }catch (e : Exception){

        }

    }

    /**
     * This overload always hides the top slider; the overload below hides whichever slider it is
     * given.
     */
    private fun onTopBannerError() {
        imageSlider.visibility = View.GONE
    }

    private fun onTopBannerError(sliderView: SliderView){
        sliderView.visibility = View.GONE
    }

    /**
     * Every view is dereferenced with !!, so a missing id in the layout throws a
     * NullPointerException while the view is being created.
     */
    private fun handledClickListener() {
        ivRefresh!!.setOnClickListener {
            hitProfileApi()
        }

        // Replaces the contents of the activity's frame_fragment container with a new HelpFrag. No
        // back-stack entry is added. fm!! throws if the fragment is no longer attached to an
        // activity.
        btnSupport!!.setOnClickListener {
            fm = activity?.supportFragmentManager
            ft = fm!!.beginTransaction()
            fragment = HelpFrag()
            ft!!.replace(R.id.frame_fragment, fragment as HelpFrag)
            ft!!.commit()
        }

        ivQRCode!!.setOnClickListener {
            val i1 =  Intent(activity, QRCodeActivity::class.java)
            startActivity(i1)
        }

        // The Add Money label opens AddStockMoney, and the notify label opens
        // NotificationActivity; both are plain startActivity calls with no extras.
        tv_addMoney!!.setOnClickListener {
            val i1 =  Intent(activity, AddStockMoney::class.java)
            startActivity(i1)
        }

        company_notify!!.setOnClickListener {
            val i1 =  Intent(activity, NotificationActivity::class.java)
            startActivity(i1)
        }

        ivWhatsapp!!.setOnClickListener {
            openWhatsApp()
        }
    }

    /**
     * Shows the banner slider and hides the local pager and its dots. The pager's Timer still
     * advances the hidden pager. The bottom banner card and the notification block start hidden.
     */
    private fun handleVisibility(){
        imageSlider.visibility = View.VISIBLE
        viewPager!!.visibility = View.GONE
        llDot!!.visibility = View.GONE
        hitGetBannerList()

        cvBottomBanner!!.visibility = View.GONE

        llNotificationLayout!!.visibility = View.GONE
    }


    /**
     * Builds a WhatsApp send URL with toNumber as the phone parameter and opens it with
     * ACTION_VIEW, letting the system pick a handler for the link.
     */
    private fun openWhatsApp() {
        val toNumber = "+91 0"

        try {
            val url = "https://api.whatsapp.com/send?phone=$toNumber"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        } catch (e: PackageManager.NameNotFoundException) {

        }

    }

    /**
     * Each request reads the token from TokenInfo through requireActivity(), which throws if the
     * fragment is not attached.
     */
    private fun getToken() : String{
        return TokenInfo.getToken(requireActivity())
    }

    private fun getUserType() : String{
        return TokenInfo.getUserType(requireActivity())
    }

    /**
     * Shows the service options in a three-column grid, using the list that Helper builds for this
     * theme.
     */
    private fun loadServicesOptions(){

        val adapter = DashboardOptionsAdapter(
            requireActivity(),
            this,
            Helper.getTheme1DashboardServicesOptions(requireActivity())
        )
        val gridLayoutManager = GridLayoutManager(requireActivity(), 3)
        rvServicesOptions?.layoutManager = gridLayoutManager
        rvServicesOptions?.itemAnimator = DefaultItemAnimator()
        rvServicesOptions?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * The user type becomes "R" only when it is exactly "Retailer"; any other value passes an
     * empty string to Helper, which decides which options appear.
     */
    private fun loadOthersOptions(){

        var userType = ""
        if (getUserType() == "Retailer"){
            userType = "R"
        }

        val adapter = DashboardOptionsAdapter(
            requireActivity(),
            this,
            Helper.getTheme1DashboardOthersOptions(requireActivity(),userType)
        )
        val gridLayoutManager = GridLayoutManager(requireActivity(), 3)
        rvOthersOptions?.layoutManager = gridLayoutManager
        rvOthersOptions?.itemAnimator = DefaultItemAnimator()
        rvOthersOptions?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Fixed visibility choices: the Add Money label is shown, and the QR icon, recharge graph card
     * and WhatsApp icon are hidden. Their click listeners stay attached.
     */
    private fun setViewsVisibility(){

        tv_addMoney?.visibility = View.VISIBLE
        ivQRCode?.visibility = View.GONE
        cvRechargeGraph?.visibility = View.GONE
        ivWhatsapp?.visibility = View.GONE

    }

    /**
     * Both slider wrappers pass their own SliderView and list to handlerSliderViews.
     */
    private fun imgSlider(list: ArrayList<BannersResponse.BannersData.BannersDataItems>){
        handlerSliderViews(imageSlider, list)
    }

    private fun imSliderBottom(list: ArrayList<BannersResponse.BannersData.BannersDataItems>){
        handlerSliderViews(imageSliderBottom, list)

    }

    /**
     * Each call attaches a fresh SliderAdapter, configures the view, starts auto cycling and then
     * appends one SliderModel per banner using its img value. Setters called more than once pass
     * their last value after the earlier ones. Any exception is printed to standard output, and
     * the slider keeps whatever was added before the failure.
     */
    private fun handlerSliderViews(sliderView: SliderView, list: ArrayList<BannersResponse.BannersData.BannersDataItems>){
        try {


        adapterSlider= SliderAdapter(activity)

        sliderView.setSliderAdapter(
            adapterSlider!!
        )
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)

        sliderView.setAutoCycleDirection(0)

        sliderView.setScrollTimeInSec(3) //set scroll delay in seconds :
        sliderView.setScrollTimeInMillis(10)



        sliderView.setAutoCycleDirection(1)

        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)

        sliderView.setAutoCycleDirection(2)

        sliderView.setIndicatorSelectedColor(Color.WHITE)

        sliderView.setIndicatorUnselectedColor(Color.GRAY)

        sliderView.setScrollTimeInSec(4)

        sliderView.startAutoCycle()

        sliderView.startAutoCycle()

        // Items are added after the adapter is attached to the view, so the slider shows them as
        // they arrive.
        for (j in list.indices) {
                val sliderItem: SliderModel =
                    SliderModel(list.get(j).img.toString())
                sliderItem.img = list.get(j).img.toString()
                adapterSlider!!.addItem(
                    sliderItem
                )
        }
        }
        catch (e: java.lang.Exception){
            println("adds_response" + "Exception " + e.message)
        }
    }


    /**
     * Sets up the local image pager, its auto-advance timer and the dot indicators that follow the
     * selected page.
     */
    private fun pagerLoad() {

        // If the fragment has no activity, the adapter stays null and the pager has no adapter.
        myCustomPagerAdapter = activity?.let { MyCustomPagerAdapter(it, images) }
        viewPager?.adapter = myCustomPagerAdapter

        // auto-advance the pager, wrapping back to the first page after the sixth
        val handler = Handler()
        val Update = Runnable {
            // With currentPage 5, the tick shows page 5 and leaves 6; the next tick resets it to 0
            // and shows the first page.
            if (currentPage == 6) {
                currentPage = 0
            }
            if (viewPager != null) {
                viewPager!!.setCurrentItem(currentPage++, true)
            }
        }

        // The first tick comes after DELAY_MS (500 ms), and then one every PERIOD_MS (2000 ms),
        // for as long as the timer is not cancelled.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, DELAY_MS, PERIOD_MS)


        // The first dot starts filled to match page 0 before any page change fires.
        dot_indicator1?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
        dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions 0 to 5 map to dot_indicator1 to dot_indicator6, and the dot for the
            // selected position gets the filled icon.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 1) {
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 2) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 3) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 4) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }

                if (position == 5) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The name argument is not used; only the id is matched against Const values, and an id with
     * no branch does nothing.
     */
    override fun getSelectedValue(name: String, id: Int) {
        when(id){
            Const.PREPAID_ID -> clickOnPrepaid()
            Const.DTH_ID -> clickOnDTH()
            Const.POSTPAID_ID -> clickOnPostpaid()
            Const.ELECTRICITY_ID -> clickOnElectricity()
            Const.GAS_ID -> clickOnGas()
            Const.INSURANCE_ID -> clickOnInsurance()
            Const.GOOGLE_REDEEM_ID -> clickGoogle()
            Const.FAST_TAG_ID -> clickFasTag()

            // The report, transfer, account and settings options open their activity with no
            // extras.
            Const.RECHARGE_REPORT_ID -> navigateToNextActivity(RechargeReportActivity::class.java)
            Const.LEDGER_REPORT_ID -> navigateToNextActivity(LedgerReportActivity::class.java)
            Const.STOCK_REPORT_ID -> navigateToNextActivity(StockReportActivity::class.java)
            Const.MY_COMMISSION_ID -> navigateToNextActivity(MyCommissionActivity::class.java)
            Const.MY_PURCHASE_ID -> navigateToNextActivity(MyPuchaseActivity::class.java)
            Const.SEARCH_RECHARGE_ID -> navigateToNextActivity(RechargeSearchActivity::class.java)
            Const.STOCK_TRANSFER_ID -> navigateToNextActivity(StockTransferActivity::class.java)
            Const.ADD_ACCOUNT_ID -> navigateToNextActivity(AddMemberActivity::class.java)
            Const.CHECK_STATUS_ID -> navigateToNextActivity(CheckStatusActivity::class.java)
            Const.USER_LIST_ID -> navigateToNextActivity(UserListActivity::class.java)
            Const.PAYMENT_REQUEST_ID -> navigateToNextActivity(PaymentrequestActivity::class.java)
            Const.CHANGE_PASSWORD_ID -> navigateToNextActivity(ChangePasswordActivity::class.java)
            Const.DMR_ID -> navigateToNextActivity(DmrMobileActivity::class.java)
            Const.DMR_TRANSFER_ID -> navigateToNextActivity(SendDmrStockActivity::class.java)
            Const.DMR_STOCK_REPORT_ID -> navigateToNextActivity(DmrStockTransferReport::class.java)
            Const.DMR_REPORT_ID -> navigateToNextActivity(DmrTransferReportActivity::class.java)
            Const.AEPS_ID -> navigateToNextActivity(AEPSActivity::class.java)
            Const.CHANGE_MPIN_ID -> navigateToNextActivity(ChangeMpin::class.java)
            Const.DAILY_REPORT_ID -> navigateToNextActivity(DailyReportActivity::class.java)
            Const.WHATSAPP -> openWhatsApp()
        }
    }

    private fun clickOnPrepaid(){
        navigateToRechargeActivity("prepaid")
    }

    /**
     * DTH opens the operator list with category "DTH" instead of going through
     * navigateToRechargeActivity.
     */
    private fun clickOnDTH(){
        val intent = Intent(activity, OperatorListActivity::class.java)
        intent.putExtra("category","DTH")
        startActivity(intent)
    }

    private fun clickOnPostpaid(){
        navigateToRechargeActivity("postpaid")
    }

    private fun clickOnElectricity(){
        navigateToRechargeActivity("Electricity")
    }

    private fun clickOnGas(){
        navigateToRechargeActivity("gas")
    }

    private fun clickOnInsurance(){
        navigateToRechargeActivity("Insurance")
    }

    private fun clickFasTag(){
        navigateToRechargeActivity("FasTag")
    }

    private fun clickGoogle(){
        navigateToRechargeActivity("Google")
    }

    /**
     * Starts RechargeActivity with the given category and placeholder values for operator name,
     * image, amount, number and circle.
     */
    private fun navigateToRechargeActivity(operator:String){
        val intent = Intent(activity, RechargeActivity::class.java)
        intent.putExtra("category",operator)
        intent.putExtra("oprname","Choose Operator")
        intent.putExtra("imgid","")
        intent.putExtra("amt","")
        intent.putExtra("num","")
        intent.putExtra("circle","Select Circle")
        startActivity(intent)
    }

    /**
     * Uses the activity as the Intent context; if the fragment is detached, that is null.
     */
    private fun navigateToNextActivity(nextActivity: Class<*>){
        val intent = Intent(activity, nextActivity)
        startActivity(intent)
    }

    /**
     * btnSupport lives in the companion object, so it is shared by every DashboardFrag and is
     * overwritten by each initViews call.
     */
    companion object{
        var btnSupport:LinearLayout? = null
    }

    /**
     * The profile is requested on every resume, including the first, so the balances are refreshed
     * whenever the dashboard comes back into view.
     */
    override fun onResume() {
        super.onResume()
        hitProfileApi()
    }

    /**
     * Cancelling the timer stops further page ticks. A Runnable that was already posted to the
     * Handler can still run once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

}
