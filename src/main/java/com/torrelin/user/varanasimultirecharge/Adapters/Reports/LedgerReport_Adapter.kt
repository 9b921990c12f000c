/*
 * A RecyclerView adapter that binds ledger models to ledger_report_lay rows, eight text fields
 * each. IN, OUT and balance get a rupee prefix and the date gets a label. All values are shown as
 * given, so the balance is whatever each model carries and is not totalled here.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Reports.LedgerReportModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows one ledger line per row: head, date, party, transaction number, particulars, in, out and
 * the balance after it.
 */
class LedgerReport_Adapter(private val context: Context, private var list: List<LedgerReportModel>) : RecyclerView.Adapter<LedgerReport_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ledger_report_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: LedgerReportModel = list[position]
        holder.txt_head.setText(model.Head)
        holder.txt_date.setText("Date :"+model.Date)
        holder.txt_from.setText(model.To_From)
        holder.txt_txn_no.setText(model.TransNo)
        holder.txt_particular.setText(model.Particulars)
        // The adapter computes nothing: IN "100" and OUT "0" show as "₹ 100" and "₹ 0".
        holder.txt_in.setText("\u20b9 "+model.IN)
        holder.txt_out.setText("\u20b9 "+model.OUT)
        holder.txt_balance.setText("\u20b9 "+model.balance)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder finds its eight views once, in init.
         */
        var txt_head: TextView
        var txt_date: TextView
        var txt_from: TextView
        var txt_txn_no: TextView
        var txt_particular: TextView
        var txt_in: TextView
        var txt_out: TextView
        var txt_balance: TextView

        init {
            txt_head = view.findViewById(R.id.txt_head)
            txt_date = view.findViewById(R.id.txt_date)
            txt_from = view.findViewById(R.id.txt_from)
            txt_txn_no = view.findViewById(R.id.txt_txn_no)
            txt_particular = view.findViewById(R.id.txt_particular)
            txt_in = view.findViewById(R.id.txt_in)
            txt_out = view.findViewById(R.id.txt_out)
            txt_balance = view.findViewById(R.id.txt_balance)
        }
    }
}
