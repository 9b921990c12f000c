/*
 * Fills userlist_lay rows with a member's name, account no, designation, mobile, and main and DMR
 * balances, one row per list entry. Rows have no click handling. No method here replaces the list,
 * so the list given at construction is shown for the adapter's whole life.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Reports.UserListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows the member accounts with their balances; read only.
 */
class UserList_Adapter(private val context: Context, private var list: List<UserListModel>) : RecyclerView.Adapter<UserList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.userlist_lay, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Called for new and recycled holders alike. Every field is rewritten, so no value from a
     * previous row remains. Both balances get the rupee sign and a space in front.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: UserListModel = list[position]
        holder.txt_name.setText(model.acc_name)
        holder.txt_useracc.setText(model.Column1)
        holder.txt_usertype.setText(model.dsgn)
        holder.txt_mobile.setText(model.mobile)
        holder.txt_bal.setText("\u20b9 "+model.bal_stock)
        holder.txt_dmr.setText("\u20b9 "+model.dmr_stock)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the six views once per inflated row, so binding never searches the layout.
     * userlist_lay must contain all six ids.
     */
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
