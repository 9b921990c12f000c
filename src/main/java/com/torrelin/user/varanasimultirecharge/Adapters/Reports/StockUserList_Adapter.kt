/*
 * Binds each member account to a userlist_lay row showing the name, account no, designation,
 * mobile and both wallet balances. The activity and checksum stay fixed for the adapter's life.
 * The list can be swapped whole through updateList. When a row is tapped, the code reads checksum
 * to choose the transfer screen, passes that row's mobile to it and finishes the hosting activity.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.varanasimultirecharge.Activities.Home.StockTransferActivity
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.UserListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * The member picker's list. Tapping a member opens the transfer screen that asked for it ("dmr":
 * the DMR wallet transfer, anything else: the main wallet transfer) with the member's mobile, and
 * closes the picker.
 */
class StockUserList_Adapter(private val activity: Activity, private var list: ArrayList<UserListModel>, private val checksum: String) : RecyclerView.Adapter<StockUserList_Adapter.MyViewHolder>() {

    /**
     * The row is inflated without attaching it to the parent (false), because RecyclerView adds
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.userlist_lay, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Runs for every row shown, including when a recycled holder is reused. Each field is
     * overwritten, and the click listener is replaced with one that captures this position's
     * model. Each balance gets the rupee sign and a space in front, e.g. bal_stock "250.00" shows
     * as the rupee sign, a space, then 250.00.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: UserListModel = list[position]
        holder.txt_name.setText(model.acc_name)
        holder.txt_useracc.setText(model.Column1)
        holder.txt_usertype.setText(model.dsgn)
        holder.txt_mobile.setText(model.mobile)
        holder.txt_bal.setText("\u20b9 "+model.bal_stock)
        holder.txt_dmr.setText("\u20b9 "+model.dmr_stock)
        holder.itemView.setOnClickListener {
            val intent = if (checksum == "dmr") Intent(activity, SendDmrStockActivity::class.java)
                         else Intent(activity, StockTransferActivity::class.java)
            intent.putExtra("mobile", model.mobile)
            activity.startActivity(intent)
            // Finishing the picker right after starting the transfer screen keeps the picker off
            // the back stack.
            activity.finish()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. Later changes to that list
     * show only after another notify.
     */
    fun updateList(list: ArrayList<UserListModel>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_name: TextView
        var txt_useracc: TextView
        var txt_usertype: TextView
        var txt_mobile: TextView
        var txt_bal: TextView
        var txt_dmr: TextView

        init {
            txt_name = view.findViewById(R.id.txt_name)
            txt_useracc = view.findViewById(R.id.txt_useracc)
            txt_usertype = view.findViewById(R.id.txt_usertype)
            txt_mobile = view.findViewById(R.id.txt_mobile)
            txt_bal = view.findViewById(R.id.txt_bal)
            txt_dmr = view.findViewById(R.id.txt_dmr)
        }
    }
}
