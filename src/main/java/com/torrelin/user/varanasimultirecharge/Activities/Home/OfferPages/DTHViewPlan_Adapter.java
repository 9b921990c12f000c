/*
 * Binds each DTH plan row to the dthviewplan_row layout, showing its name, amount and description.
 * A tapped row goes to ViewPlan_Adapter.openRecharge, which reopens the recharge form with that
 * row's data. The list is stored as given and read on every bind and count.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.user.varanasimultirecharge.R;

import java.util.List;

/** DTH plans for the chosen period; tapping one opens a new recharge form with its amount. */
public class DTHViewPlan_Adapter extends RecyclerView.Adapter<DTHViewPlan_Adapter.Holder> {
    private final DTHViewPlan activity;
    private final List<RechargeViewOffers_Contacts> list;

    public DTHViewPlan_Adapter(DTHViewPlan activity, List<RechargeViewOffers_Contacts> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dthviewplan_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // obj is final so the click listener keeps this row's data. A recycled holder gets a new
        // listener on each bind, so a tap always opens the row currently shown.
        final RechargeViewOffers_Contacts obj = list.get(position);
        holder.txt_plan_name.setText(obj.plan_name);
        holder.txt_amount.setText("\u20b9 " + obj.amount);
        holder.txt_description.setText(obj.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity serves as the Context that starts the recharge form.
                ViewPlan_Adapter.openRecharge(activity, obj);
            }
        });
    }

    // DTHViewPlan hands over a list that is still null when its first load failed
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Holder looks up the three text views once per inflated row, so binding does no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView txt_plan_name, txt_amount, txt_description;

        Holder(View view) {
            super(view);
            txt_plan_name = view.findViewById(R.id.txt_plan_name);
            txt_amount = view.findViewById(R.id.txt_amount);
            txt_description = view.findViewById(R.id.txt_description);
        }
    }
}
