/*
 * Requests the top and bottom banners with the login token, each into its own LiveData. Both can
 * run at once without one reply overwriting the other. Both replies are parsed as BannersResponse,
 * and each observer sees Loading before the result.
 */
package com.torrelin.user.varanasimultirecharge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.MODELS.BannersResponse
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

class BannersViewModel(private val repository: AppRepository) : ViewModel() {

    private val bannersInfoLiveData = MutableLiveData<APiState<BannersResponse>>()
    val bannersInfoHoldLiveData: LiveData<APiState<BannersResponse>> get() = bannersInfoLiveData

    private val bannersBottomInfoLiveData = MutableLiveData<APiState<BannersResponse>>()
    val bannersBottomInfoHoldLiveData: LiveData<APiState<BannersResponse>> get() = bannersBottomInfoLiveData

    fun getTopBanners(token: String) {
        repository.post(ApiInfo.BANNERS, mapOf("token" to token), BannersResponse::class.java, bannersInfoLiveData)
    }

    /**
     * Same form and reply shape as getTopBanners; only the path and the target LiveData differ.
     */
    fun getBottomBanners(token: String) {
        repository.post(ApiInfo.BANNERS_BOTTOM, mapOf("token" to token), BannersResponse::class.java, bannersBottomInfoLiveData)
    }
}
