/*
 * Fetches the latest news and the app notifications with the login token, each into its own
 * LiveData. A screen can therefore show both lists without one reply replacing the other. Both
 * replies share the shape of NewsResponse.
 */
package com.torrelin.user.varanasimultirecharge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrelin.user.varanasimultirecharge.ApiTools.ApiInfo
import com.torrelin.user.varanasimultirecharge.MODELS.NewsResponse
import com.torrelin.user.varanasimultirecharge.repository.APiState
import com.torrelin.user.varanasimultirecharge.repository.AppRepository

class NewsViewModel(private val repository: AppRepository) : ViewModel() {

    private val newsLiveData = MutableLiveData<APiState<NewsResponse>>()
    val newsHoldLiveData: LiveData<APiState<NewsResponse>> get() = newsLiveData

    private val appNotificationLiveData = MutableLiveData<APiState<NewsResponse>>()
    val appNotificationHoldLiveData: LiveData<APiState<NewsResponse>> get() = appNotificationLiveData

    fun getLatestNews(token: String) {
        repository.post(ApiInfo.NEWS_LIST, mapOf("token" to token), NewsResponse::class.java, newsLiveData)
    }

    /**
     * Differs from getLatestNews only in path and target; an observer of newsHoldLiveData sees
     * nothing from this call.
     */
    fun getAppNotifications(token: String) {
        repository.post(ApiInfo.APP_NOTIFICATIONS, mapOf("token" to token), NewsResponse::class.java, appNotificationLiveData)
    }
}
