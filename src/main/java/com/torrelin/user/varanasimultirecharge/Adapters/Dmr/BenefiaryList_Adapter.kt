/*
 * Lists the beneficiary models of one sender and opens the transfer screen for the tapped one.
 * Binding shows four fields of each model. A tap copies seven model fields into intent extras,
 * starts DmrTransferActivity and finishes the hosting activity.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Dmr

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.Activities.Home.DmrActivity.DmrTransferActivity
import com.torrelin.user.varanasimultirecharge.MODELS.Dmr.BenefiaryListModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * The beneficiaries of one sender. Tapping a row opens DmrTransferActivity for that beneficiary
 * and closes the list, since the transfer screen's back opens a fresh list.
 */
class BenefiaryList_Adapter(private val activity: Activity, private var list: ArrayList<BenefiaryListModel>) : RecyclerView.Adapter<BenefiaryList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.benefiarylist_lay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: BenefiaryListModel = list[position]
        // Only four fields are shown; cusname, benid and cusmobile travel only in the intent.
        holder.txt_name.setText(model.name)
        holder.txt_bank.setText(model.bank)
        holder.txt_accno.setText(model.bankacc)
        holder.txt_ifsc.setText(model.ifsc)

        holder.itemView.setOnClickListener {
            // The extra keys must match what DmrTransferActivity reads; note that cusmobile goes
            // under "mob".
            val intent = Intent(activity, DmrTransferActivity::class.java)
            intent.putExtra("name", model.name)
            intent.putExtra("cusname", model.cusname)
            intent.putExtra("bank", model.bank)
            intent.putExtra("bankacc", model.bankacc)
            intent.putExtra("benid", model.benid)
            intent.putExtra("ifsc", model.ifsc)
            intent.putExtra("mob", model.cusmobile)
            activity.startActivity(intent)
            // Finishing after startActivity removes the list from the back stack.
            activity.finish()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_name: TextView
        var txt_bank: TextView
        var txt_accno: TextView
        var txt_ifsc: TextView

        init {
            txt_name = view.findViewById(R.id.txt_name)
            txt_bank = view.findViewById(R.id.txt_bank)
            txt_accno = view.findViewById(R.id.txt_accno)
            txt_ifsc = view.findViewById(R.id.txt_ifsc)
        }
    }
}
