/*
 * RecyclerView adapter showing three text columns for each AddedTax row of the list given to
 * setData, with no note line and no highlighting.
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
 * Urban land use tax table (城镇土地使用税): per area class (shuimu) its rate basis (shuilv) and the
 * yearly tax per square metre (shuie).
 */
public class TaxLandUseAdapter extends RecyclerView.Adapter<TaxLandUseAdapter.ViewHolder> {
    /**
     * Null until setData is called, so the table starts empty.
     */
    private ArrayList<AddedTax> mData;

    public void setData(ArrayList<AddedTax> data) {
        mData = data;
        // Rebinds all rows after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public TaxLandUseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_land_use, parent, false);
        return new TaxLandUseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxLandUseAdapter.ViewHolder holder, int position) {
        AddedTax addedTax = mData.get(position);
        holder.tvItem.setText(addedTax.shuimu);
        holder.tvRate.setText(addedTax.shuilv);
        // Each field goes to setText unchanged; this adapter does no formatting.
        holder.tvAmount.setText(addedTax.shuie);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is bound before setData.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem, tvRate, tvAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.tv_land_use_item);
            tvRate = (TextView) itemView.findViewById(R.id.tv_land_use_rate);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_land_use_amount);
        }
    }
}
