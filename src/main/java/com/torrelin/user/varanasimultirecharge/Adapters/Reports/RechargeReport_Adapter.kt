/*
 * Lists recharge transactions, showing each one's id, amount, account, operator, date, number,
 * opening and closing balance, success id and status, with a colour and icon chosen by status.
 * onCreateViewHolder inflates recharge_report_lay, MyViewHolder finds its views once, and
 * onBindViewHolder fills them and attaches two click handlers to each row. The share icon sends a
 * plain-text summary through the system chooser using this adapter's context, while the dispute
 * button opens RechargeDetailsActivity with the transaction fields in a Bundle. Every bind
 * rewrites text, colour, icon and listeners, so recycled rows carry nothing over from their
 * previous item.
 */
package com.torrelin.user.varanasimultirecharge.Adapters.Reports

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeDetailsActivity
import com.torrelin.user.varanasimultirecharge.MODELS.Reports.RechargeReportModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * context is used both to start the share chooser and to look up the status drawables and colours.
 */
class RechargeReport_Adapter(val context: Context, private var list: List<RechargeReportModel>) : RecyclerView.Adapter<RechargeReport_Adapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MyViewHolder(inflater.inflate(R.layout.recharge_report_lay,parent,false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: RechargeReportModel = list.get(position)
        holder.txt_txn_id.setText("TXNID -"+model.txnid)
        holder.txt_rech_amt.setText("\u20b9 "+model.amt)
        // The account shows as member followed by accname in parentheses, so member A and accname
        // B give "A(B)".
        holder.txt_account.setText(model.member+"("+model.accname+")")
        holder.txt_opr_name.setText(model.oprname)
        holder.txt_date.setText("Date :"+model.date)
        holder.txt_rech_no.setText(model.number)
        holder.txt_opening.setText("\u20b9 "+model.openingbal)
        holder.txt_closing.setText("\u20b9 "+model.closingbal)
        // Success id and status get a leading space, and the Pending and Received branches below
        // replace the status text without it.
        holder.txt_successid.setText(" "+model.successid)
        holder.txt_status.setText(" "+model.rechargestatus)
        holder.tv_tot_comm.setText("\u20b9 "+model.tot_comm)
        // The commission container is hidden on every bind, so the commission text set above stays
        // out of view whatever its value.
        holder.llCommLayout.visibility = View.GONE

        holder.img_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val i= Intent(Intent.ACTION_SEND)
                // trimIndent drops the blank first and last lines and the shared 17-space indent.
                // The shared text becomes six unindented "Label : value" lines, TXNID through
                // Success ID, ending with one newline left by the empty line before the closing
                // spaces.
                val shareBody= ("\n                 TXNID : ${model.txnid}" +
                        "\n                 Number : ${model.number}" +
                        "\n                 DateTime : ${model.date}" +
                        "\n                 Operator : ${model.oprname}" +
                        "\n                 Recharge Bal. : ${model.amt}" +
                        "\n                 Success ID : ${model.successid}" +
                        "\n\n                 ").trimIndent()
                i.putExtra(Intent.EXTRA_TEXT, shareBody)
                i.type ="text/plain"
                // createChooser asks the user to pick the receiving app each time, under the given
                // title.
                context.startActivity(Intent.createChooser(i, "Send Account Details"))
            }
        })

        holder.btn_dispute.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(v?.context,
                    RechargeDetailsActivity::class.java)
                val bundle = Bundle()
                // Extras are read from list at the position captured when the row was bound, under
                // the keys txnid, oprname, number, date, amount, status and successid.
                bundle.putString("txnid", list[position].txnid)
                bundle.putString("oprname", list[position].oprname)
                bundle.putString("number", list[position].number)
                bundle.putString("date", list[position].date)
                bundle.putString("amount", list[position].amt)
                bundle.putString("status", list[position].rechargestatus)
                bundle.putString("successid", list[position].successid)
                intent.putExtras(bundle)
                v?.context?.startActivity(intent)
            }
        })
        // Exact, case-sensitive matches pick the look. Success is green with a check icon and
        // keeps its text, Pending and Received are yellow with an error icon, and any other value,
        // such as "Failed", is red with a cancel icon.
        if (model.rechargestatus.equals("Success")) {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp))
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.green_700))
        }else if (model.rechargestatus.equals("Pending")) {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp))
            holder.txt_status.setText(model.rechargestatus)
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.yellow_color))
        }else if (model.rechargestatus.equals("Received")) {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp))
            holder.txt_status.setText(model.rechargestatus)
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.yellow_color))
        }
        else {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cancel_black_24dp))
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.red_100))
        }
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    /**
     * Opens the dialer prefilled with phoneNo when it is non-empty, and only shows a toast for an
     * empty string.
     */
    private fun callToUser(phoneNo:String){
        if (!TextUtils.isEmpty(phoneNo)) {
            val dial = "tel:$phoneNo"
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
        } else {
            Toast.makeText(context, "Enter a phone number", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds the row's views, looked up once in init so that onBindViewHolder does not search the
     * layout on every bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_txn_id: TextView
        var txt_rech_amt: TextView
        var txt_date: TextView
        var txt_rech_no: TextView
        var txt_opr_name: TextView
        var txt_status: TextView
        var txt_account: TextView
        var txt_opening: TextView
        var txt_closing: TextView
        var txt_successid: TextView
        var tv_tot_comm: TextView
        var btn_dispute: Button
        var img_status: ImageView
        var ivCall: ImageView? = null
        var img_share: ImageView
        var llCommLayout:LinearLayout

        var tvParentAccount:TextView? = null
        var tvMobileNo:TextView? = null

        init {
            txt_txn_id = view.findViewById(R.id.txt_txn_id)
            txt_rech_amt = view.findViewById(R.id.txt_rech_amt)
            txt_date = view.findViewById(R.id.txt_date)
            txt_rech_no = view.findViewById(R.id.txt_rech_no)
            txt_opr_name = view.findViewById(R.id.txt_opr_name)
            txt_status = view.findViewById(R.id.txt_status)
            txt_account = view.findViewById(R.id.txt_account)
            txt_opening = view.findViewById(R.id.txt_opening)
            txt_closing = view.findViewById(R.id.txt_closing)
            txt_successid = view.findViewById(R.id.txt_successid)
            tv_tot_comm = view.findViewById(R.id.tv_tot_comm)
            btn_dispute = view.findViewById(R.id.btn_dispute)
            img_status = view.findViewById(R.id.img_status)
            img_share = view.findViewById(R.id.img_share)
            llCommLayout = view.findViewById(R.id.llCommLayout)
        }
    }
}
