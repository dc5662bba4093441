/*
 * RecyclerView adapter listing the AddedTax brackets from setData, one row each. The grade comes
 * from the row's position, not from the data.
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

/**
 * Land value-added tax table (土地增值税): per bracket its grade (row number), the bracket of the
 * added value (shuimu), the rate (shuilv) and the quick deduction factor (kcs).
 */
public class TaxLandAddAdapter extends RecyclerView.Adapter<TaxLandAddAdapter.ViewHolder> {
    private ArrayList<AddedTax> mData;

    public void setData(ArrayList<AddedTax> data) {
        mData = data;
        // Replaces the whole list; grades are numbered again from the new order when rows rebind.
        notifyDataSetChanged();
    }

    @Override
    public TaxLandAddAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_land_add, parent, false);
        return new TaxLandAddAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxLandAddAdapter.ViewHolder holder, int position) {
        AddedTax addedTax = mData.get(position);
        // The grade is position + 1, so the first bracket reads "1" and the fourth "4". The list
        // must arrive in bracket order for the grades to match.
        holder.tvGrade.setText(String.valueOf(position + 1));
        holder.tvRange.setText(addedTax.shuimu);
        holder.tvRate.setText(addedTax.shuilv);
        // kcs is shown as its own string; no deduction is computed here.
        holder.tvKcs.setText(addedTax.kcs);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGrade, tvRange, tvRate, tvKcs;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGrade = (TextView) itemView.findViewById(R.id.tv_land_add_grade);
            tvRange = (TextView) itemView.findViewById(R.id.tv_land_add_range);
            tvRate = (TextView) itemView.findViewById(R.id.tv_land_add_rate);
            tvKcs = (TextView) itemView.findViewById(R.id.tv_land_add_kcs);
        }
    }
}
