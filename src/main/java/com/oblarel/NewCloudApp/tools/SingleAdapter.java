/*
 * Adapts a list to rows that share one layout. getView inflates a row only when no recycled view
 * is passed, and it keeps a ViewHolder in the row's tag, so each later bind reuses the views found
 * earlier. Subclasses fill the row in bindData, fetching views through holder.getView(id) and
 * images through setImageBitmap.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List adapter for rows of one layout: subclasses only bind an item to the row's views.
 */
public abstract class SingleAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected int layoutResId;

    public SingleAdapter(Context context, List<T> list, int layoutResId) {
        this.context = context;
        this.list = list;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem about it.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so nothing is inflated or looked
        // up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bindData runs for every row shown, recycled or new, so it must set every view it uses.
        bindData(holder, getItem(position), position);
        return convertView;
    }

    protected abstract void bindData(ViewHolder holder, T item, int position);

    /** Loads the picture at url into the view. */
    protected void setImageBitmap(ImageView imageView, String url) {
        // Glide loads the image off the main thread and cancels an earlier load into the same
        // view, which matters for recycled rows.
        Glide.with(context).load(url).into(imageView);
    }

    /** A row's views, each looked up once. */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            // An id that is not in the row is stored as null, so it is searched again on each call
            // and still returns null.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
