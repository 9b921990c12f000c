/*
 * Fetches the recharge summary for a login token into one LiveData. The LiveData passes through
 * Loading and then holds either a RechargeInfoResponse or an Error message. Observers must handle
 * a null server list even in a successful reply.
 */
package com.torrelin.user.varanasimultirecharge.viewmodel.reports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.RechargeInfoResponse
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

class RechargeViewModel(private val repository: AppRepository) : ViewModel() {

    private val rechargeInfoLiveData = MutableLiveData<APiState<RechargeInfoResponse>>()
    val rechargeInfoHoldLiveData: LiveData<APiState<RechargeInfoResponse>> get() = rechargeInfoLiveData

    fun getRechargeInfo(token: String) {
        repository.post(ApiInfo.RECHARGE_INFO, mapOf("token" to token), RechargeInfoResponse::class.java, rechargeInfoLiveData)
    }
}
