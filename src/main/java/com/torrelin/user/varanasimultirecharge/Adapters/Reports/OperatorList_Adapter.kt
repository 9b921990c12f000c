/*
 * Shows a scrollable list of operators, each row with the operator's name, a "(DOWN)" marker when
 * its status is exactly "Stop", and an image that Glide loads from an address built from the
 * operator's imgid. RecyclerView inflates operatorlist_row through onCreateViewHolder,
 * MyViewHolder looks up the three views once, and onBindViewHolder fills them for each position.
 * Tapping a row opens RechargeActivity with the operator's name, imgid and category in the extras.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.OperatorListModel
import com.torrelin.user.varanasimultirecharge.R

class OperatorList_Adapter(private val context: Context, private var list: List<OperatorListModel>) : RecyclerView.Adapter<OperatorList_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MyViewHolder(inflater.inflate(R.layout.operatorlist_row,parent,false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: OperatorListModel = list.get(position)
        holder.header.setText(model.operator)
        // The match is exact and case-sensitive, and the else branch clears the text so that a
        // recycled row that once showed "(DOWN)" does not keep it.
        if(model.status.equals("Stop")) {
            holder.status.setText("(DOWN)")
        }else{
            holder.status.setText("")
        }
        // The image address is a fixed prefix followed by imgid and ".png", so an imgid of 12
        // loads 12.png from that folder.
        Glide.with(context).load("https://backend.example/web-services/mobile-url-go-new/opr-img/" + model.imgid + ".png").into(holder.opr_img);
        holder.itemView.setOnClickListener {
                    val intent = Intent(it?.context,
                        RechargeActivity::class.java)
                    val bundle = Bundle()
                    // Values are read from list at the position captured when the row was bound,
                    // not from the model local above.
                    bundle.putString("oprname", list[position].operator)
                    bundle.putString("imgid", list[position].imgid)
                    bundle.putString("category", list[position].category)
                    // Amount and number go out as empty strings and circle as the literal "Select
                    // Circle", so RechargeActivity receives those values under these keys.
                    bundle.putString("amt", "")
                    bundle.putString("num", "")
                    bundle.putString("circle", "Select Circle")
                    intent.putExtras(bundle)
                    it?.context?.startActivity(intent)
       }

    }

    override fun getItemCount(): Int {
        return list.size;
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var opr_img: ImageView
        var header: TextView
        var status: TextView

        init {
            opr_img = view.findViewById(R.id.opr_img)
            header =view.findViewById(R.id.header)
            status=view.findViewById(R.id.status)
        }
    }
}
