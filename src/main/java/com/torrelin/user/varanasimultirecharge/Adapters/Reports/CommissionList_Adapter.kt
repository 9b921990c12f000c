/*
 * Shows commission rates from a constructor-given list, one comm_report_lay row per model, with
 * the category, the operator name and the rate.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.MODELS.Reports.CommissionListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Shows one commission rate per row: category, operator and percent.
 */
class CommissionList_Adapter(private val context: Context, private var list: List<CommissionListModel>) : RecyclerView.Adapter<CommissionList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.comm_report_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: CommissionListModel = list[position]
        holder.txt_category.setText(model.category)
        holder.txt_opr_name.setText(model.std_op_name)
        // ref_per is text shown without rounding; "2.5" becomes "2.5 %".
        holder.txt_comm.setText(model.ref_per+" %")
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder finds its three views once, in init.
         */
        var txt_category: TextView
        var txt_opr_name: TextView
        var txt_comm: TextView

        init {
            txt_category = view.findViewById(R.id.txt_category)
            txt_opr_name = view.findViewById(R.id.txt_opr_name)
            txt_comm = view.findViewById(R.id.txt_comm)
        }
    }
}
