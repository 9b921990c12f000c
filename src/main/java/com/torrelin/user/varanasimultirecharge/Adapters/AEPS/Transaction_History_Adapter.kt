/*
 * A RecyclerView adapter that binds a list of AEPS history models to transaction_history_lay rows,
 * one model per row, copying five text fields. The list comes only from the constructor, and rows
 * take no clicks.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.AEPS

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.AEPS.TransactionHistoryModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows one AEPS transaction or settlement request per row: date, request id, bank, mode, status.
 */
class Transaction_History_Adapter(private val context: Context, private var list: List<TransactionHistoryModel>) : RecyclerView.Adapter<Transaction_History_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transaction_history_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: TransactionHistoryModel = list[position]
        // Only the date gets a label prefix; the other four fields are shown exactly as the model
        // holds them.
        holder.txt_date.setText("Date :"+model.DATE)
        holder.txt_txnid.setText(model.REQID)
        holder.txt_bank.setText(model.BANK)
        holder.txt_mode.setText(model.MODE)
        // The status text is shown as is, with no colour or mapping by value.
        holder.txt_status.setText(model.STATUS)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder finds its five views once, so binding only sets text.
         */
        var txt_date: TextView
        var txt_txnid: TextView
        var txt_bank: TextView
        var txt_mode: TextView
        var txt_status: TextView

        init {
            txt_date = view.findViewById(R.id.txt_date)
            txt_txnid = view.findViewById(R.id.txt_txnid)
            txt_bank = view.findViewById(R.id.txt_bank)
            txt_mode = view.findViewById(R.id.txt_mode)
            txt_status = view.findViewById(R.id.txt_status)
        }
    }
}
