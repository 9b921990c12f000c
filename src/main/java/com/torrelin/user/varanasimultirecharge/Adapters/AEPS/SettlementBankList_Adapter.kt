/*
 * A RecyclerView adapter that binds a list of settlement bank models to sattlementbanks_lay rows,
 * copying three text fields of each model as given. The list is set only through the constructor
 * and there is no update method, so new data needs a new adapter.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.AEPS

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Reports.SettlementBanksListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows the user's settlement bank accounts: bank name, account number and IFSC.
 */
class SettlementBankList_Adapter(private val context: Context, private var list: List<SettlementBanksListModel>) : RecyclerView.Adapter<SettlementBankList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sattlementbanks_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Rows have no listeners and every bind overwrites all three fields, so a recycled row
        // shows nothing from its previous model.
        val model: SettlementBanksListModel = list[position]
        holder.txt_bankname.setText(model.NAME)
        holder.txt_accno.setText(model.ACCOUNT)
        holder.txt_ifsc.setText(model.IFSC)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder in init, not on every bind.
         */
        var txt_bankname: TextView
        var txt_accno: TextView
        var txt_ifsc: TextView

        init {
            txt_bankname = view.findViewById(R.id.txt_bankname)
            txt_accno = view.findViewById(R.id.txt_accno)
            txt_ifsc = view.findViewById(R.id.txt_ifsc)
        }
    }
}
