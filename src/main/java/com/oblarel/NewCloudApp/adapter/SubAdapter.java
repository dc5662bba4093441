/*
 * Shows a list of BookData.Detail entries as rows holding a title plus two multi-line text blocks
 * built from each entry's jie and dai lists. The list comes from the constructor or from setData,
 * which replaces it and redraws every row, and binding joins each list's strings with newlines.
 */
package com.oblarel.NewCloudApp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.BookData;

import java.util.ArrayList;

public class SubAdapter extends RecyclerView.Adapter<SubAdapter.ViewHolder>{
    /**
     * Current rows; may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<BookData.Detail> mData;
    private String borrowDesc;
    String loadDesc;

    public  SubAdapter(ArrayList<BookData.Detail> data){
        this.mData = data;
    }


    /**
     * Swaps in the new list reference and redraws all rows; passing null leaves the list showing
     * nothing.
     */
    public void setData(ArrayList<BookData.Detail> searchAddedTaxList) {
        this.mData = searchAddedTaxList;
        notifyDataSetChanged();

    }

    @Override
    public SubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubAdapter.ViewHolder holder, int position) {
        // Each detail must carry at least one jie and one dai element, because element 0 of each
        // is read before any size check.
        final BookData.Detail detail = mData.get(position);
        holder.tvTitle.setText(detail.shumu);
        borrowDesc = detail.jie.get(0).j;
        loadDesc = detail.dai.get(0).d;
        // Starts at index 1 because element 0 already seeded the text; for example jie values A,
        // B, C become "A\nB\nC".
        for (int i = 1; i < detail.jie.size(); i++) {
            borrowDesc += "\n" + detail.jie.get(i).j;
        }
        for (int i = 1; i < detail.dai.size(); i++) {
            loadDesc += "\n" + detail.dai.get(i).d;
        }
        holder.tvBorrow.setText(borrowDesc);
        holder.tvLoan.setText(loadDesc);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 列表单元布局
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvBorrow;
        TextView tvLoan;

        /**
         * Looks up the three text views once per inflated item_sub row so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvBorrow = (TextView)itemView.findViewById(R.id.tv_borrow);
            tvLoan = (TextView)itemView.findViewById(R.id.tv_loan);
        }





    }
}
