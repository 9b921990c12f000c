/*
 * Shows the news_text of each item in notification_item rows. The list may be null, in which case
 * getItemCount returns zero. onBindViewHolder is therefore never called for a null list, so its !!
 * only runs on a non-null one.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.NewsResponse
import com.torrelin.user.varanasimultirecharge.R

/**
 * App notifications, one text row each. A null list shows no rows.
 */
class NotificationList_Adapter(private val context: Context, private var list: List<NewsResponse.NewsItem>?) : RecyclerView.Adapter<NotificationList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null news_text is shown as an empty row.
        holder.txt_news.setText(list!![position].news_text ?: "")
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, which keeps RecyclerView from binding any position.
        return list?.size ?: 0
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_news: TextView

        init {
            txt_news = view.findViewById(R.id.txt_news)
        }
    }
}
