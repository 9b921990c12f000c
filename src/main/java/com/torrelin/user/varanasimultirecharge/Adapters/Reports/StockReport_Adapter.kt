/*
 * Shows a list of StockReportModel rows in a RecyclerView, with one stock_report_lay row per item.
 * onCreateViewHolder inflates a row, and its holder looks up the four text views once.
 * onBindViewHolder then fills those views from the item at the given position. The item count is
 * the size of the list passed in.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Reports.StockReportModel
import com.torrelin.user.varanasimultirecharge.R

class StockReport_Adapter(private val context: Context, private var list:List<StockReportModel>) :RecyclerView.Adapter<StockReport_Adapter.MyViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing parent with attachToRoot false keeps the row's layout params but lets
        // RecyclerView attach the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stock_report_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only passes positions from 0 up to getItemCount() minus one, so this index
        // stays within the list.
        val items: StockReportModel = list[position]

        holder.txt_head.setText(items.head)
        holder.txt_date.setText("Date :"+items.date)
        holder.txt_accno.setText(items.acc)
        holder.txt_stock.setText("\u20b9 "+items.stock)

    }

    override fun getItemCount(): Int {
        return list.size
    }
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {



        var llOpen: LinearLayout? = null
        var llClosing: LinearLayout? = null
        var txt_accno: TextView
        var txt_stock: TextView
        var txt_date: TextView
        var txt_head: TextView
        var tvOpeningBal: TextView? = null
        var tvClosingBal: TextView? = null
        /**
         * These lookups run once per holder, so rebinding a recycled row does not search the view
         * tree again.
         */
        init {
            txt_accno = view.findViewById(R.id.txt_accno)
            txt_stock = view.findViewById(R.id.txt_stock)
            txt_date = view.findViewById(R.id.txt_date)
            txt_head = view.findViewById(R.id.txt_head)



        }

    }
}
