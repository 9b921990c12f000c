/*
 * A RecyclerView adapter that binds transfer report models to dmr_report_lay rows, eight text
 * fields each. The amount gets a rupee prefix and the date gets a label; everything else is shown
 * as given. The list comes only from the constructor and rows take no clicks.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Dmr

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.DmrStockReportModel
import com.torrelin.user.varanasimultirecharge.R

/** The money transfers of DmrTransferReportActivity, one row each. */
class DmrStockReport_Adapter(private val activity: Activity, private var list: ArrayList<DmrStockReportModel>) : RecyclerView.Adapter<DmrStockReport_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dmr_report_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val items: DmrStockReportModel = list[position]
        holder.txt_name.setText(items.name)
        holder.txt_date.setText("Date :" + items.t_dt)
        holder.txt_accno.setText(items.acc_no)
        holder.txt_amount.setText("\u20b9 " + items.t_amt)
        // The status is shown as raw text, with no colour or mapping by value.
        holder.txt_status.setText(items.t_status)
        holder.txt_successid.setText(items.succ_id)
        holder.txt_mobile.setText(items.cst_mob_no)
        holder.txt_txnno.setText(items.t_no)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder finds its eight views once, in init.
         */
        var txt_name: TextView
        var txt_date: TextView
        var txt_accno: TextView
        var txt_amount: TextView
        var txt_status: TextView
        var txt_successid: TextView
        var txt_mobile: TextView
        var txt_txnno: TextView

        init {
            txt_name = view.findViewById(R.id.txt_name)
            txt_date = view.findViewById(R.id.txt_date)
            txt_accno = view.findViewById(R.id.txt_accno)
            txt_amount = view.findViewById(R.id.txt_amount)
            txt_status = view.findViewById(R.id.txt_status)
            txt_successid = view.findViewById(R.id.txt_successid)
            txt_mobile = view.findViewById(R.id.txt_mobile)
            txt_txnno = view.findViewById(R.id.txt_txnno)
        }
    }
}
