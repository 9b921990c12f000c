package com.torrelin.user.varanasimultirecharge.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.torrelin.user.varanasimultirecharge.BuildConfig
import com.torrelin.user.varanasimultirecharge.Utils.Const

/** Posts form requests to BuildConfig.BASE_URL + an ApiInfo relative path and turns the JSON reply into a model. */
class AppRepository(context: Context) {

    private val queue = queue(context)
    private val gson = Gson()

    /**
     * Passing a ViewModel's own LiveData as target lets repeated calls update the stream its
     * screen already observes.
     */
    fun <T> post(
        path: String,
        params: Map<String, String>,
        type: Class<T>,
        target: MutableLiveData<APiState<T>> = MutableLiveData()
    ): LiveData<APiState<T>> {
        // setValue must run on the main thread, so post must be called from there.
        target.value = APiState.Loading
        val request = object : StringRequest(Method.POST, BuildConfig.BASE_URL + path, { body ->
            target.value = try {
                APiState.Success(gson.fromJson(body, type))
            } catch (e: Exception) {
                // Any parse failure becomes Error(Const.EXCEPTION). The body is not passed on.
                APiState.Error(Const.EXCEPTION)
            }
        }, { error ->
            target.value = APiState.Error(error.message ?: Const.ERROR)
        }) {
            // The params are sent form-encoded in the request body.
            override fun getParams(): Map<String, String> = params
        }
        // 20 s timeout and no retries, so a timed-out POST is never sent a second time.
        request.retryPolicy = DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(request)
        return target
    }

    companion object {
        private var shared: RequestQueue? = null

        /** The app's one request queue, made on first use, so that no screen starts worker threads of its own. */
        @JvmStatic
        fun queue(context: Context): RequestQueue =
            shared ?: Volley.newRequestQueue(context.applicationContext).also { shared = it }
    }
}
