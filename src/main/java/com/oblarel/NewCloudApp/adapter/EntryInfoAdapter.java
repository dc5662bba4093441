/*
 * Shows one row per child category of the BookData given to setData, with each row displaying that
 * category's leibie text. Tapping a row starts SubCategoryActivity and passes the category object
 * under Constants.CATEGORY. Until setData is called the adapter reports no rows.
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
import com.oblarel.NewCloudApp.activity.SubCategoryActivity;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;

public class EntryInfoAdapter extends RecyclerView.Adapter<EntryInfoAdapter.ViewHolder> {

    private String TAG = "EntryInfoAdapter";
    private Context context;
    private BookData mData;

    /**
     * Replaces the whole data set and asks the view to redraw every row, so callers need not
     * notify separately.
     */
    public void setData(BookData data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public EntryInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EntryInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry_info, parent, false);
        EntryInfoAdapter.ViewHolder viewHolder = new EntryInfoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // With data set, mData.children must be non-null because its size is read directly.
        return mData == null ? 0 : mData.children.size();
    }

    @Override
    public void onBindViewHolder(EntryInfoAdapter.ViewHolder holder, int position) {
        // mData is non-null here because getItemCount returns 0 until data is set, so no row is
        // bound before then.
        final BookData.Category category = mData.children.get(position);
        holder.tvEntryCategory.setText(category.leibie);
        // The listener captures this position's category and is replaced whenever the holder is
        // rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the intent is logged at info level and
                // the tap is otherwise ignored.
                try {
                    Intent intent = new Intent(context, SubCategoryActivity.class);
                    intent.putExtra(Constants.CATEGORY, category);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.i(TAG, "", e);
                }
            }
        });
    }

    /**
     * Holds the category text view, looked up once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvEntryCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvEntryCategory = (TextView) itemView.findViewById(R.id.tv_entry_category);
        }
    }
}
