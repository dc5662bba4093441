/*
 * RecyclerView adapter over a list of AddedTax rows with an optional search keyword. setData swaps
 * the list and the keyword together and rebinds everything. onBindViewHolder passes item and rate
 * through highLight, which returns plain text when there is no keyword and a highlighted
 * CharSequence from CommonUtils otherwise; the note is shown as it is.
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
import com.oblarel.NewCloudApp.tools.CommonUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Tax-rate table: one row per AddedTax with the item (shuimu), its rate (shuilv) and, when there
 * is one, the note (beizhu). After a search the keyword is highlighted in item and rate.
 */
public class AddedTaxAdapter extends RecyclerView.Adapter<AddedTaxAdapter.ViewHolder> {
    private ArrayList<AddedTax> mData;
    private String keyWord;

    /**
     * Leaves mData null, so the table is empty (count 0) until setData is called.
     */
    public AddedTaxAdapter() {
    }

    public AddedTaxAdapter(ArrayList<AddedTax> data) {
        mData = data;
    }

    /**
     * Clears any keyword from an earlier search, so the rows lose their highlighting.
     */
    public void setData(ArrayList<AddedTax> data) {
        setData(data, null);
    }

    public void setData(ArrayList<AddedTax> data, String keyWord) {
        mData = data;
        this.keyWord = keyWord;
        // Rebinds every row, which also applies or removes highlighting under the new keyword.
        notifyDataSetChanged();
    }

    @Override
    public AddedTaxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_tax, parent, false);
        return new AddedTaxAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddedTaxAdapter.ViewHolder holder, int position) {
        AddedTax addedTax = mData.get(position);
        holder.tvItem.setText(highLight(addedTax.shuimu));
        holder.tvRate.setText(highLight(addedTax.shuilv));
        boolean hasNote = !TextUtils.isEmpty(addedTax.beizhu);
        // The text is reset even when the note is hidden, so a recycled holder never keeps another
        // row's note.
        holder.tvNote.setText(hasNote ? addedTax.beizhu : "");
        holder.tvNote.setVisibility(hasNote ? View.VISIBLE : View.GONE);
    }

    /**
     * The keyword is matched literally (quoted), so characters such as "(" or "%" are safe.
     */
    private CharSequence highLight(String text) {
        // A null item or rate binds as an empty string.
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyWord)) {
            return text;
        }
        return CommonUtils.getTextHighLight(text, Pattern.quote(keyWord));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem, tvRate, tvNote;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.tv_added_tax_item);
            tvRate = (TextView) itemView.findViewById(R.id.tv_added_tax_item_rate);
            tvNote = (TextView) itemView.findViewById(R.id.tv_added_tax_item_note);
        }
    }
}
