/*
 * A RecyclerView adapter for bank search results that writes the picked bank straight into static
 * views on AddBenefiaryActivity. updateList swaps in a new list and redraws every row. A tap fills
 * the bank and IFSC fields and hides the result list.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Dmr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.AddBenefiaryActivity
import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.BankListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * The banks of dmr/bank-list under AddBenefiaryActivity's search box. Tapping a row puts the bank
 * into the search box and into txt_bank (the bank the add request sends), its IFSC into edt_ifsc,
 * and hides the list.
 */
class BankList_Adapter(private val context: Context, private var list: ArrayList<BankListModel>) : RecyclerView.Adapter<BankList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bank_list_row, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: BankListModel = list[position]
        holder.txt_bankname.setText(model.bank)
        holder.txt_ifsc.setText(model.ifsc)

        holder.itemView.setOnClickListener {
            // et_bank, edt_ifsc and RecyclerView are static members of AddBenefiaryActivity and
            // must be set by it before any row can be tapped.
            AddBenefiaryActivity.et_bank.setText(model.bank)
            // txt_bank is found from et_bank's root view, so it has to sit in the same view
            // hierarchy as et_bank.
            AddBenefiaryActivity.et_bank.rootView.findViewById<TextView>(R.id.txt_bank).setText(model.bank)
            AddBenefiaryActivity.edt_ifsc.setText(model.ifsc)
            // Hiding the list after a pick keeps it from covering the form until the user searches
            // again.
            AddBenefiaryActivity.RecyclerView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateList(list: ArrayList<BankListModel>) {
        this.list = list
        // notifyDataSetChanged rebinds every row, with no diffing between the old and new lists.
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_bankname: TextView
        var txt_ifsc: TextView

        init {
            txt_bankname = view.findViewById(R.id.txt_bankname)
            txt_ifsc = view.findViewById(R.id.txt_ifsc)
        }
    }
}
