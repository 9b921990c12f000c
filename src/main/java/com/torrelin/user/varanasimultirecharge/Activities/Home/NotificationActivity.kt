/*
 * Fetches one news item when the screen opens and shows it in a text view set up for marquee
 * scrolling. onCreate binds the view, reads the login token and immediately calls HitNewApi, which
 * posts only the token. Every failure path only dismisses the dialog, with no message to the user,
 * so the view keeps its existing text.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.varanasimultirecharge.repository.AppRepository
import com.torrelin.user.varanasimultirecharge.ApiTools.AppInfo
import com.torrelin.user.varanasimultirecharge.ApiTools.TokenInfo
import com.torrelin.user.varanasimultirecharge.R

import org.json.JSONObject

class NotificationActivity : AppCompatActivity()
{

    var Token:String=""
    /**
     * Nullable, so the safe calls below skip the update if the view is missing.
     */
    var MarqueeTextNews: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification2)
        MarqueeTextNews = findViewById(R.id.MarqueeTextNews)
        Token=TokenInfo.getSharedPreferences(applicationContext,AppInfo.login_key)
        HitNewApi()
    }
    fun HitNewApi() {
        // Built and configured here, then dismissed on each response path, including errors and
        // parse exceptions.
        val loading=ProgressDialog(this)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)


        try {
            val URL = "https://recharge-service.example/web-services/mobile-url-go-new/news-list"
            var json_object: JSONObject? = null
            val registerRequest: StringRequest = object : StringRequest(
                Request.Method.POST, URL,
                Response.Listener { response ->
                    println("ddddddd"+response)
                    loading.dismiss()
                    try {
                        json_object = JSONObject(response)
                        val json_array = json_object?.getJSONArray("server")
                        val inobject=json_array?.getJSONObject(0)
                        val STATUS= inobject?.getString("RESPONSESTATUS")

                        // A RESPONSESTATUS of "0" leaves the news view as it is.
                        if(STATUS=="0")
                        {
                        }
                        else
                        {

                            val inside=inobject?.getJSONArray("data")
                            val insider=inside?.getJSONObject(0)
                            val news_text= insider?.getString("news_text")

                            // Only the first data entry is used, and an empty string leaves the
                            // view unchanged. setSelected(true) comes first because a marquee
                            // TextView scrolls only while it is selected.
                            if(news_text!="")
                            {
                                MarqueeTextNews?.setSelected(true)
                                MarqueeTextNews?.setText(news_text)
                            }


                        }
                    } catch (e: Exception) {
                        loading.dismiss()
                    }
                },
                Response.ErrorListener { error ->
                    loading.dismiss()

                }) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["token"] = Token
                    return params
                }
            }
            // Same pattern as the status screen: one attempt, 20 s timeout, policy set before
            // queueing. Failures are silent here, with no toast.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 20000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // Queued from onCreate, so the request goes out each time the activity is created,
            // including when a configuration change recreates it.
            AppRepository.queue(this).add(registerRequest)
        } catch (e: Exception) {
        }
    }
}
