/*
 * Shows tax search results in which each SearchTaxQuery row points back into the full TaxQuery
 * list through inPosition and displays that entry's shuizhong as the category name. Each row's
 * type, count and state values choose which of the category block, title strip and added-tax block
 * are visible. A row can show a category alone, a category with its title strip and first
 * added-tax match, or an added-tax match alone beneath a preceding category row. The full list is
 * fixed at construction, while setData replaces the results and redraws them.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SearchTaxQuery;
import com.oblarel.NewCloudApp.beans.TaxQuery;

import java.util.ArrayList;
import java.util.List;

public class TaxQuerySearchAdapter extends RecyclerView.Adapter<TaxQuerySearchAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Search results; may be null, which getItemCount reports as zero rows.
     */
    private ArrayList<SearchTaxQuery> mData;
    /**
     * Full tax list that each result's inPosition indexes; it must stay aligned with the results
     * passed to setData.
     */
    private List<TaxQuery> mTaxQuerieList;

    public TaxQuerySearchAdapter(Context context, List<TaxQuery> taxQuerieList) {
        mContext = context;
        mTaxQuerieList = taxQuerieList;
    }

    public void setData(ArrayList<SearchTaxQuery> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_query_search, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SearchTaxQuery data = mData.get(position);
        // The category name is looked up before branching, so every row needs a valid inPosition
        // even when its category block ends up hidden.
        String species = mTaxQuerieList.get(data.inPosition).shuizhong;
        // Type 1 rows show only the category block, with a spacer above every such row except the
        // one at position 0.
        if (data.type==1){
            holder.vEmpty.setVisibility(position==0?View.GONE:View.VISIBLE);
            holder.rlEntry.setVisibility(View.VISIBLE);
            holder.llTitle.setVisibility(View.GONE);
            holder.llAddedTax.setVisibility(View.GONE);
            holder.tvEntryCategory.setText(species);
        }
        // A count of 0 gives the same category-only layout, whatever the type.
        if (data.count==0){
            holder.rlEntry.setVisibility(View.VISIBLE);
            holder.llTitle.setVisibility(View.GONE);
            holder.llAddedTax.setVisibility(View.GONE);
            holder.tvEntryCategory.setText(species);
        }else if (data.count == 1 && data.type==0&&data.state==0){
            holder.rlEntry.setVisibility(View.VISIBLE);
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.llAddedTax.setVisibility(View.VISIBLE);
            holder.tvEntryCategory.setText(species);
            holder.tvAddedTaxTitle.setText(data.addedTax.shuimu);
            holder.tvAddedTaxRate.setText(data.addedTax.shuilv);
        }else if (data.count==1&&data.type==0&&data.state==1){
            holder.rlEntry.setVisibility(View.GONE);
            holder.llTitle.setVisibility(View.GONE);
            holder.llAddedTax.setVisibility(View.VISIBLE);
            holder.tvAddedTaxTitle.setText(data.addedTax.shuimu);
            holder.tvAddedTaxRate.setText(data.addedTax.shuilv);
        }

        holder.rlEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlOther;
        RelativeLayout rlEntry;
        TextView tvOtherCategory;
        TextView tvOtherContain;
        LinearLayout llTitle;
        LinearLayout llAddedTax;
        TextView tvAddedTaxTitle;
        TextView tvAddedTaxRate;
        TextView tvEntryCategory;
        View vEmpty;

        /**
         * Looks up every view of item_sub_search's counterpart layout once per inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            vEmpty = itemView.findViewById(R.id.v_empty);
            rlOther = (RelativeLayout) itemView.findViewById(R.id.rl_other);
            rlEntry = (RelativeLayout) itemView.findViewById(R.id.rl_entry);
            tvEntryCategory = (TextView) itemView.findViewById(R.id.tv_entry_category);
            tvOtherCategory = (TextView) itemView.findViewById(R.id.tv_other_category);
            tvOtherContain = (TextView) itemView.findViewById(R.id.tv_other_contain);
            llTitle = (LinearLayout) itemView.findViewById(R.id.ll_title);
            llAddedTax = (LinearLayout) itemView.findViewById(R.id.ll_added_tax);
            tvAddedTaxTitle = (TextView) itemView.findViewById(R.id.tv_added_tax_title);
            tvAddedTaxRate = (TextView) itemView.findViewById(R.id.tv_added_tax_rate);

        }

    }


}
