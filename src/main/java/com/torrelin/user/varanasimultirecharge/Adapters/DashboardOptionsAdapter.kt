/*
 * Turns a list of MenuItems into tappable dashboard tiles. Each bind sets the tile's drawable and
 * label, and installs a click listener that passes the label and id to the OnItemClickListener, so
 * the caller decides what a tap opens. The list is given once, in the constructor.
 */
package com.torrelin.user.varanasimultirecharge.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.MenuItems
import com.torrelin.user.varanasimultirecharge.R
import com.torrelin.user.varanasimultirecharge.Utils.OnItemClickListener

/**
 * Dashboard tiles: icon and label of each menu item. A tap hands the item's label and id to the
 * listener.
 */
class DashboardOptionsAdapter(private val context: Context, private val listener: OnItemClickListener, private var list: ArrayList<MenuItems>) : RecyclerView.Adapter<DashboardOptionsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_card_options_row, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item: MenuItems = list[position]
        // item.icon must be a drawable resource id, since it goes to setImageResource.
        holder.icon.setImageResource(item.icon)
        holder.tvTitle.setText(item.label)
        // The listener is set again on every bind and captures the item rather than the position,
        // so a recycled tile reports the item it currently shows.
        holder.itemView.setOnClickListener {
            listener.getSelectedValue(item.label, item.id)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView
        var tvTitle: TextView

        init {
            icon = view.findViewById(R.id.icon)
            tvTitle = view.findViewById(R.id.tvTitle)
        }
    }
}
