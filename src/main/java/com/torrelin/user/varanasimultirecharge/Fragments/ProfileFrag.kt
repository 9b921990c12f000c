/*
 * Shows the signed-in user's profile and a logout link. On view creation it finds the views,
 * registers an observer on the view model's profile LiveData, and only then asks for the profile
 * with the stored token, so every state of that request reaches the observer. Loading shows a
 * progress dialog, while Error and Success hide it. A success fills the views from the first
 * server entry's first data record, but only when that entry's status equals "1".
 */
package com.torrelin.user.varanasimultirecharge.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torrelin.user.varanasimultirecharge.ApiTools.PopupTools
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.MODELS.ProfileResponse
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.LogsPrint
import com.torrelin.user.varanasimultirecharge.Utils.UtilsClass
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.viewmodel.ProfileViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileFrag : Fragment(){
    val  TAG = "ProfileFrag"
    lateinit var txt_name1: TextView
    lateinit var txt_username: TextView
    lateinit var txt_stockbal: TextView
    lateinit var txt_accno: TextView
    lateinit var txt_stock: TextView
    lateinit var txt_mobile: TextView
    lateinit var txt_usertype: TextView
   lateinit var tvLogout: TextView
    /**
     * Koin's viewModel() delegate creates the ProfileViewModel lazily on first access and scopes
     * it to this fragment.
     */
    private val profileViewModel: ProfileViewModel by viewModel()

  override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
   }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_profile, container, false)
        initViews(v)
        setUpObserver()
        hitProfileApi()
        return v
    }

    private fun initViews(v: View) {
        txt_username = v.findViewById(R.id.txt_username)
        txt_stockbal = v.findViewById(R.id.txt_stockbal)
        txt_name1 = v.findViewById(R.id.txt_name1)
        txt_accno = v.findViewById(R.id.txt_accno)
        txt_stock = v.findViewById(R.id.txt_stock)
        txt_mobile = v.findViewById(R.id.txt_mobile)
        txt_usertype = v.findViewById(R.id.txt_usertype)
        tvLogout = v.findViewById(R.id.tvLogout)
       tvLogout.setVisibility(View.VISIBLE)
       // Logout is handed to UtilsClass with the host activity, and this fragment clears none of
       // its own state.
       tvLogout.setOnClickListener(View.OnClickListener {
            UtilsClass.logout(requireActivity())
      })
    }

    private fun setUpObserver() {
        // Observation follows this fragment's view, so it ends when the view is destroyed.
        profileViewModel.profileHoldLiveData.observe(viewLifecycleOwner)
        {
            when (it) {
                is APiState.Loading -> {
                    PopupTools.showProgressDialog(requireActivity())
                }
                is APiState.Error -> {
                    PopupTools.hideProgreesDialog(requireActivity())
                    UtilsClass.showToast(requireActivity(),it.message)
                }
                is APiState.Success -> {
                    PopupTools.hideProgreesDialog(requireActivity())
                    val data = it.data
                    // A Success that carries null data only hides the dialog and leaves the views
                    // as they were.
                    if (data != null)
                        onProfileSuccess(data)
                }
            }
        }

    }

    private fun hitProfileApi() {
            profileViewModel.getProfile(getToken())
    }

    private fun onProfileSuccess(it: ProfileResponse) {
        // Only the first server entry is checked, and any other status shows that entry's message
        // as a toast. The response is logged in both cases.
        if (it.server.get(0).RESPONSESTATUS.equals("1")) {
            setProfileData(it)
        } else {
            UtilsClass.showToast(requireActivity(), it.server.get(0).message)
        }
        LogsPrint.logs(TAG, "Success", it.toString())
    }

    private fun setProfileData(it: ProfileResponse) {
        // Each null field falls back to an empty string, so the view is cleared rather than
        // showing "null", and both name views get the same value.
        txt_username.setText(it.server.get(0).data.get(0).uName ?: "")
        txt_name1.setText(it.server.get(0).data.get(0).uName ?: "")
        txt_accno.setText(it.server.get(0).data.get(0).uUsername ?: "")
        txt_mobile.setText(it.server.get(0).data.get(0).uMobile ?: "")
        txt_usertype.setText(it.server.get(0).data.get(0).uType ?: "")
        // The stock balance appears twice, once with a label and once as a bare amount, both after
        // the rupee sign.
        txt_stockbal.setText("My Recharge Bal: " + "₹" + (it.server.get(0).data.get(0).uBalStock ?: ""))
        txt_stock.setText("₹ "+(it.server.get(0).data.get(0).uBalStock ?: ""))
    }

    private fun getToken(): String {
        return TokenInfo.getToken(requireActivity())
    }
}
