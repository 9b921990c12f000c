/*
 * Binds the special offers of a number to the recharge_view_offer_row layout, showing only amount
 * and description. A tapped offer reuses ViewPlan_Adapter.openRecharge, so it returns to the
 * recharge form exactly as a plan does. The list is stored as given and read on every bind and
 * count.
 */
package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelin.user.varanasimultirecharge.R;

import java.util.List;

/** The number's special offers; tapping one opens a new recharge form with its amount. */
public class RechargeViewOffers_Adapter extends RecyclerView.Adapter<RechargeViewOffers_Adapter.Holder> {
    private final RechargeViewOffers activity;
    private final List<RechargeViewOffers_Contacts> list;

    public RechargeViewOffers_Adapter(RechargeViewOffers activity, List<RechargeViewOffers_Contacts> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_view_offer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // obj is captured as final, so the listener attached on each bind opens the row currently
        // shown, even after the holder is recycled.
        final RechargeViewOffers_Contacts obj = list.get(position);
        holder.txt_amount.setText("\u20b9 " + obj.amount);
        holder.txt_description.setText(obj.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is the Context used to start the recharge form.
                ViewPlan_Adapter.openRecharge(activity, obj);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null guard as in DTHViewPlan_Adapter, so the list passed in must not be
        // null, or this call throws.
        return list.size();
    }

    /**
     * Holds the two text views found once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView txt_amount, txt_description;

        Holder(View view) {
            super(view);
            txt_amount = view.findViewById(R.id.txt_amount);
            txt_description = view.findViewById(R.id.txt_description);
        }
    }
}
