/*
 * RecyclerView adapter over BookData.Item entries that shows each item's zilei and opens
 * SubActivity on a tap. The whole item goes to SubActivity as an intent extra under
 * Constants.EXTRE_SUB. The activity is started from the context given to the constructor, not from
 * the row's view.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.SubActivity;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.ArrayList;

/**
 * The subjects (zilei) of one category; a tap opens SubActivity with the subject's entries.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private String TAG = "SubCategoryAdapter";
    private Context context;
    /**
     * Stored as passed in; a null list shows no rows.
     */
    private ArrayList<BookData.Item> mData;

    public SubCategoryAdapter(Context context, ArrayList<BookData.Item> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public SubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false);
        return new SubCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCategoryAdapter.ViewHolder holder, int position) {
        final BookData.Item item = mData.get(position);
        holder.tvSubCategory.setText(item.zilei);
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled view always opens its current item. The listener captures the final local
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, SubActivity.class);
                    intent.putExtra(Constants.EXTRE_SUB, item);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.i(TAG, "", e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubCategory = (TextView) itemView.findViewById(R.id.tv_sub_category);
        }
    }
}
