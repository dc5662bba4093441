/*
 * RecyclerView adapter whose rows come only from setData. Each AddedTax supplies the item, unit
 * and amount text directly, plus a note line below them that is hidden when empty.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.AddedTax;

import java.util.ArrayList;

/**
 * Vehicle and vessel tax table (车船税): per item (shuimu) its tax unit (kcs), the yearly base tax
 * (shuie) and, when there is one, the note (beizhu) under the row.
 */
public class TaxCarAndShipAdapter extends RecyclerView.Adapter<TaxCarAndShipAdapter.ViewHolder> {
    /**
     * Null until setData is called, giving an empty table.
     */
    private ArrayList<AddedTax> mData;

    public void setData(ArrayList<AddedTax> data) {
        mData = data;
        // Refreshes the whole table; no per-row change notifications are sent.
        notifyDataSetChanged();
    }

    @Override
    public TaxCarAndShipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_car_ship, parent, false);
        return new TaxCarAndShipAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaxCarAndShipAdapter.ViewHolder holder, int position) {
        AddedTax addedTax = mData.get(position);
        holder.tvItem.setText(addedTax.shuimu);
        holder.tvUnit.setText(addedTax.kcs);
        // Values are shown as the server's strings, with no formatting or units added here.
        holder.tvAmount.setText(addedTax.shuie);
        boolean hasNote = !TextUtils.isEmpty(addedTax.beizhu);
        // The note text is reset even when hidden, so a recycled row never keeps another item's
        // note.
        holder.tvNote.setText(hasNote ? addedTax.beizhu : "");
        holder.tvNote.setVisibility(hasNote ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never asked for a row before data
        // arrives.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem, tvUnit, tvAmount, tvNote;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.tv_car_ship_item);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_car_ship_unit);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_car_ship_amount);
            tvNote = (TextView) itemView.findViewById(R.id.tv_car_ship_note);
        }
    }
}
