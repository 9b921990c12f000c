/*
 * Fetches the profile for a login token into one LiveData. Each getProfile call sets it to
 * Loading, then to the parsed ProfileResponse or an Error, so observers see repeated refreshes
 * too.
 */
package com.torrelin.user.varanasimultirecharge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.MODELS.ProfileResponse
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

class ProfileViewModel(private val repository: AppRepository) : ViewModel() {

    private val profileLiveData = MutableLiveData<APiState<ProfileResponse>>()
    val profileHoldLiveData: LiveData<APiState<ProfileResponse>> get() = profileLiveData

    fun getProfile(token: String) {
        repository.post(ApiInfo.PROFILE, mapOf("token" to token), ProfileResponse::class.java, profileLiveData)
    }
}
