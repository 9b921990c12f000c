/*
 * Lists mobile plans with amount, validity and description, and owns openRecharge. openRecharge is
 * the shared step that all three offer-page adapters call when a row is tapped. It turns the row's
 * fields into the extras RechargeActivity reads in onCreate. The list is stored as given and read
 * on every bind and count.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.user.varanasimultirecharge.Activities.Home.RechargeActivity;
import com.torrelin.user.varanasimultirecharge.R;

import java.util.List;

/** Mobile plans; tapping one opens a new recharge form with its amount. */
public class ViewPlan_Adapter extends RecyclerView.Adapter<ViewPlan_Adapter.Holder> {
    private final ViewPlan activity;
    private final List<RechargeViewOffers_Contacts> list;

    public ViewPlan_Adapter(ViewPlan activity, List<RechargeViewOffers_Contacts> list) {
        this.activity = activity;
        this.list = list;
    }

    /** Replaces the recharge form (and the offer page above it) with one holding the chosen amount. */
    static void openRecharge(Context context, RechargeViewOffers_Contacts obj) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // With CLEAR_TOP and a standard launch mode, a RechargeActivity already in the task is
        // finished along with the pages above it and then recreated. That makes onCreate run again
        // with the new extras rather than stacking a second form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The keys match those RechargeActivity.onCreate reads: category, oprname, imgid, amt, num
        // and circle. The row's opr_id travels under the key imgid.
        intent.putExtra("category", obj.cat);
        intent.putExtra("oprname", obj.opr_name);
        intent.putExtra("imgid", obj.opr_id);
        intent.putExtra("amt", obj.amount);
        intent.putExtra("num", obj.num);
        intent.putExtra("circle", obj.circle);
        // Starting an activity from a non-activity Context would need FLAG_ACTIVITY_NEW_TASK, so
        // callers pass their activity.
        context.startActivity(intent);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_plan_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The final obj ties each listener to the row bound at that moment, which matters when
        // holders are recycled.
        final RechargeViewOffers_Contacts obj = list.get(position);
        holder.txt_amount.setText("\u20b9 " + obj.amount);
        holder.txt_validity.setText(obj.validity);
        holder.txt_description.setText(obj.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge(activity, obj);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list given must not be null.
        return list.size();
    }

    /**
     * Holds the three row text views, looked up once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView txt_amount, txt_validity, txt_description;

        Holder(View view) {
            super(view);
            txt_amount = view.findViewById(R.id.txt_amount);
            txt_validity = view.findViewById(R.id.txt_validity);
            txt_description = view.findViewById(R.id.txt_description);
        }
    }
}
