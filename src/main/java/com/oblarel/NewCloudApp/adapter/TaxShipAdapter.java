/*
 * Shows a list of AddedTax records in a RecyclerView, one row per record. setData swaps in a new
 * list and redraws; onCreateViewHolder inflates item_tax_ship and the ViewHolder looks up its five
 * TextViews once, then onBindViewHolder fills them from the record at that position. getItemCount
 * and onBindViewHolder share the one list, and a null list shows zero rows.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.AddedTax;

import java.util.ArrayList;

public class TaxShipAdapter extends RecyclerView.Adapter<TaxShipAdapter.ViewHolder> {
    private ArrayList<AddedTax> mData;

    /**
     * Keeps the caller's list itself, so later changes to that list show up only after another
     * notify call.
     */
    public void setData(ArrayList<AddedTax> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public TaxShipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_tax_ship, parent, false);
        final TaxShipAdapter.ViewHolder viewHolder = new TaxShipAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TaxShipAdapter.ViewHolder holder, int position) {
        AddedTax addedTax = mData.get(position);
        holder.tvTonnage.setText(addedTax.shuimu);
        // Each child adds one line to all three columns, so the lines stay aligned across them;
        // two children give the year text "\n"+year1+"\n"+year2, which starts with a blank line,
        // and no children leaves all three empty.
        String strYear  = "", strRate = "", strDisRate = "";
        for (AddedTax.Child child : addedTax.child) {
            strYear += "\n"+child.year;
            strRate += "\n"+child.pushuilv;
            strDisRate += "\n"+child.youshuilv;
        }
        holder.tvYear.setText(strYear);
        holder.tvRate.setText(strRate);
        holder.tvDisRate.setText(strDisRate);
        // Only the last row shows the reminder: with 3 records, position 2 shows it and positions
        // 0 and 1 hide it.
        holder.tvReminder.setVisibility(position==mData.size()-1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData==null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTonnage,tvYear,tvRate,tvDisRate,tvReminder;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTonnage = (TextView) itemView.findViewById(R.id.tv_tonnage);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
            tvRate = (TextView) itemView.findViewById(R.id.tv_rate);
            tvDisRate = (TextView) itemView.findViewById(R.id.tv_dis_rate);
            tvReminder = (TextView) itemView.findViewById(R.id.tv_reminder);
        }
    }
}
