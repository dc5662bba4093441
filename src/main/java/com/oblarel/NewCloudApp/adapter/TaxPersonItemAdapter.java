/*
 * Lists each AddedTax child twice in a sticky-header list: the first pass shows each child's
 * hanyns value and the second shows buhanyns. getItemCount returns twice the child count.
 * onBindViewHolder and getHeaderId both split positions at the child count, so the sticky-headers
 * library groups rows into two sections whose headers differ only in the tvPaid text.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.AddedTax;
import com.oblarel.NewCloudApp.tools.Logger;

public class TaxPersonItemAdapter extends RecyclerView.Adapter<TaxPersonItemAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<TaxPersonItemAdapter.ViewHeaderHolder> {
    /**
     * Null until setData is called; getItemCount then reports zero rows, so no bind runs.
     */
    private AddedTax mData;
    private String TAG = "TaxPersonItemAdapter";

    public void setData(AddedTax data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_pearson_content, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Positions below the child count map straight to a child; later ones wrap around, so with 4
     * children position 5 shows child 1 with its buhanyns value.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mData.child.size()) {
            AddedTax.Child child = mData.child.get(position);
            holder.tvGrade.setText(child.jiesuh);
            holder.tvPaid.setText(child.hanyns);
            holder.tvRate.setText(child.shuilv);
            holder.tvCoefficient.setText(child.kcs);
        } else {
            AddedTax.Child child = mData.child.get(position - mData.child.size());
            holder.tvGrade.setText(child.jiesuh);
            holder.tvPaid.setText(child.buhanyns);
            holder.tvRate.setText(child.shuilv);
            holder.tvCoefficient.setText(child.kcs);
        }
    }

    /**
     * Returns header id 1 for the first half and 2 for the second; the library draws one header
     * for each run of equal ids.
     */
    @Override
    public long getHeaderId(int position) {
        return position < mData.child.size() ? 1 : 2;
    }

    @Override
    public TaxPersonItemAdapter.ViewHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_person_header, parent, false);
        ViewHeaderHolder viewHolder = new ViewHeaderHolder(view);

        return viewHolder;
    }

    /**
     * Recomputes the id from the position so the header text matches the half that the position
     * falls in.
     */
    @Override
    public void onBindHeaderViewHolder(TaxPersonItemAdapter.ViewHeaderHolder holder, int position) {
        long headerId = getHeaderId(position);
        Logger.i(TAG, "position:" + position + "  headerId:" + headerId);

        if (headerId == 1) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tvPaid.setText("全月应税所得=X\n(含税/元)");

        } else if (headerId == 2) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tvPaid.setText("全月应税所得=X\n(不含税/元)");
        }
    }

    /**
     * Each child is shown once per section, hence the doubling.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.child.size() * 2;
    }

    /**
     * 列表单元布局
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGrade;
        TextView tvPaid;
        TextView tvRate;
        TextView tvCoefficient;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGrade = (TextView) itemView.findViewById(R.id.tv_grade);
            tvPaid = (TextView) itemView.findViewById(R.id.tv_paid);
            tvRate = (TextView) itemView.findViewById(R.id.tv_tax_rate);
            tvCoefficient = (TextView) itemView.findViewById(R.id.tv_coefficient);
        }
    }

    /**
     * Header row holding only the column title that changes between the two sections.
     */
    public static class ViewHeaderHolder extends RecyclerView.ViewHolder {
        TextView tvPaid;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            tvPaid = (TextView) itemView.findViewById(R.id.tv_paid);

        }
    }
}
