/*
 * Shows search results as two consecutive sections in one list: subCateList entries first under a
 * "科目" heading, then subList entries under a "分录" heading. Tapping a row opens SubActivity with
 * that row's BookData.Item. setData stores both lists and the keyword and clears the no-data flag,
 * while setNoData sets it, and getItemCount then returns zero. A position below subCateList's size
 * indexes subCateList; later positions index subList after subtracting that size. Only the first
 * row of each section shows its heading and divider line.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.SubActivity;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.ArrayList;

public class SubSearchAdapter extends RecyclerView.Adapter<SubSearchAdapter.ViewHolder> {
    private static final String TAG = "SubSearchAdapter";
    private Context context;
    /**
     * Set to true by the constructor, so the list stays empty until setData supplies results.
     */
    private boolean isNoData = false;
    private ArrayList<BookData.Item> subCateList;
    private ArrayList<BookData.Item> subList;
    /**
     * Search text; it is highlighted in category names and repeated in the contain line of entry
     * rows.
     */
    private String keyWord;

    public SubSearchAdapter(Context context) {
        this.context = context;
        isNoData = true;
    }

    public void setData(ArrayList<BookData.Item> subCateList, ArrayList<BookData.Item> subList, String keyWord) {
        this.subCateList = subCateList;
        this.subList = subList;
        this.keyWord = keyWord;
        isNoData = false;
        notifyDataSetChanged();

    }

    public void setNoData() {
        isNoData = true;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_search, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Each visibility starts as GONE, is chosen per case, then applied together after the
     * branches, so a recycled row view never keeps the previous row's visibility.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookData.Item item = null;
        int tvSubcateTtitle = View.GONE;
        int llContain = View.GONE;
        int viewLine = View.GONE;
        int viewBlank = View.GONE;

        // Both sections present: for example 2 categories and 3 entries give 5 rows, positions 0–1
        // from subCateList and 2–4 from subList at index position minus 2.
        if (subCateList.size() > 0 && subList.size() > 0) {

            Logger.i(TAG, "position:" + position + "  subCateList.size()  " + subCateList.size() + " subList.size() " + subList.size());
            // The first category row carries the section heading and divider, and the keyword is
            // highlighted inside the category name.
            if (position == 0) {
                item = subCateList.get(position);
                holder.tvSubcateTtitle.setText("科目");
                holder.tvSubTitle.setText(CommonUtils.getTextHighLight(item.zilei, keyWord));
                tvSubcateTtitle = View.VISIBLE;
                llContain = View.GONE;
                viewLine = View.VISIBLE;
                viewBlank = View.GONE;
            } else if (position > 0 && position < subCateList.size()) {
                item = subCateList.get(position);
                holder.tvSubTitle.setText(CommonUtils.getTextHighLight(item.zilei, keyWord));
                tvSubcateTtitle = View.GONE;
                llContain = View.GONE;
                viewLine = View.GONE;
                viewBlank = View.GONE;
            } else if (position == subCateList.size()) {
                item = subList.get(position - subCateList.size());
                holder.tvSubcateTtitle.setText("分录");
                holder.tvSubTitle.setText(item.zilei);
                holder.tvContain.setText(keyWord);
                tvSubcateTtitle = View.VISIBLE;
                llContain = View.VISIBLE;
                viewLine = View.VISIBLE;
                viewBlank = View.VISIBLE;
            } else {
                item = subList.get(position - subCateList.size());
                holder.tvSubTitle.setText(item.zilei);
                holder.tvContain.setText(keyWord);
                tvSubcateTtitle = View.GONE;
                llContain = View.VISIBLE;
                viewLine = View.GONE;
                viewBlank = View.GONE;
            }
        } else if (subCateList.size() == 0 && subList.size() > 0) {
            if (position == 0) {
                item = subList.get(position);
                holder.tvSubcateTtitle.setText("分录");
                holder.tvSubTitle.setText(item.zilei);
                holder.tvContain.setText(keyWord);
                tvSubcateTtitle = View.VISIBLE;
                llContain = View.VISIBLE;
                viewLine = View.VISIBLE;
                viewBlank = View.GONE;
            } else {
                item = subList.get(position);
                holder.tvSubTitle.setText(item.zilei);
                holder.tvContain.setText(keyWord);
                tvSubcateTtitle = View.GONE;
                llContain = View.VISIBLE;
                viewLine = View.GONE;
                viewBlank = View.GONE;
            }
        } else if (subCateList.size() > 0 && subList.size() == 0) {
            if (position == 0) {
                item = subCateList.get(position);
                holder.tvSubcateTtitle.setText("科目");
                holder.tvSubTitle.setText(item.zilei);
                tvSubcateTtitle = View.VISIBLE;
                llContain = View.GONE;
                viewLine = View.VISIBLE;
                viewBlank = View.GONE;
            } else {
                item = subCateList.get(position);
                holder.tvSubTitle.setText(CommonUtils.getTextHighLight(item.zilei, keyWord));
                tvSubcateTtitle = View.GONE;
                llContain = View.GONE;
                viewLine = View.GONE;
                viewBlank = View.GONE;
            }
        }
        holder.tvSubcateTtitle.setVisibility(tvSubcateTtitle);
        holder.viewLine.setVisibility(viewLine);
        holder.llContain.setVisibility(llContain);
        holder.viewBlank.setVisibility(viewBlank);
        // Copied into a final local so the click listener can capture it; every bind installs a
        // fresh listener, so a recycled view opens its current item.
        final BookData.Item finalItem = item;
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubActivity.class);
                // The tapped item travels to SubActivity under the EXTRE_SUB key.
                intent.putExtra(Constants.EXTRE_SUB, finalItem);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Zero while the no-data flag is set or either list is null. Otherwise it is the sum of both
     * sizes, spelled out per case, and two empty lists match no case and also give zero.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (!isNoData && subCateList != null && subList != null) {
            if (subCateList.size() > 0 && subList.size() > 0) {
                count = subCateList.size() + subList.size();
            } else if (subCateList.size() == 0 && subList.size() > 0) {
                count = subList.size();
            } else if (subCateList.size() > 0 && subList.size() == 0) {
                count = subCateList.size();
            }
        }
        return count;
    }

    /**
     * 列表单元布局
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        TextView tvSubcateTtitle;
        TextView tvSubTitle;
        TextView tvContain;
        View viewBlank;
        View viewLine;
        LinearLayout llContain;

        /**
         * Caches the row's views from item_sub_search so binding only sets text and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            llItem= (LinearLayout) itemView.findViewById(R.id.ll_item);
            tvSubcateTtitle = (TextView) itemView.findViewById(R.id.tv_subcate_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            tvContain = (TextView) itemView.findViewById(R.id.tv_contain);
            viewBlank = itemView.findViewById(R.id.view_blank);
            viewLine = itemView.findViewById(R.id.view_line);
            llContain = (LinearLayout) itemView.findViewById(R.id.ll_contain);
        }


    }
}
