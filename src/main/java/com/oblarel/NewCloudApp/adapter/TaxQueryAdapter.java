/*
 * Lists TaxQuery entries by their shuizhong name and, on tap, opens a detail activity chosen by
 * that name, passing the entry under Constants.taxQueryItem. The list's last element is never
 * shown as a row, because getItemCount returns one less than its size. The "个人所得税" branch also
 * passes the element after the tapped one as a second extra. A name matching none of the five
 * listed tax types opens TaxQueryItemActivity.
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
import com.oblarel.NewCloudApp.activity.TaxCarAndShipActivity;
import com.oblarel.NewCloudApp.activity.TaxLandAddActivity;
import com.oblarel.NewCloudApp.activity.TaxLandUseActivity;
import com.oblarel.NewCloudApp.activity.TaxPersonActivity;
import com.oblarel.NewCloudApp.activity.TaxQueryItemActivity;
import com.oblarel.NewCloudApp.activity.TaxShipActivity;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;

import java.io.Serializable;
import java.util.List;

public class TaxQueryAdapter extends RecyclerView.Adapter<TaxQueryAdapter.ViewHolder> {
    private List<TaxQuery> mData;
    private String TAG = "TaxQueryAdapter";
    /**
     * Used to build and start the detail activity intents.
     */
    private Context context;

    public TaxQueryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setData(List<TaxQuery> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * The entry is final so the click listener can capture it; the listener is replaced on every
     * bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TaxQuery taxQuery = mData.get(position);
        holder.tvEntryCategory.setText(taxQuery.shuizhong);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent;
                        // Names are compared exactly with equals, and the first match decides
                        // which activity opens.
                        if (taxQuery.shuizhong.equals("船舶吨税")){
                            intent = new Intent(context, TaxShipActivity.class);
                            intent.putExtra(Constants.taxQueryItem,taxQuery);
                        }else if (taxQuery.shuizhong.equals("城镇土地使用税")){
                            intent = new Intent(context, TaxLandUseActivity.class);
                            intent.putExtra(Constants.taxQueryItem,taxQuery);
                        }else if (taxQuery.shuizhong.equals("土地增值税")){
                            intent = new Intent(context, TaxLandAddActivity.class);
                            intent.putExtra(Constants.taxQueryItem,taxQuery);
                        }else if (taxQuery.shuizhong.equals("车船税")){
                            intent =new Intent(context, TaxCarAndShipActivity.class);
                            intent.putExtra(Constants.taxQueryItem,taxQuery);
                        }else if (taxQuery.shuizhong.equals("个人所得税")){
                            intent=new Intent(context,TaxPersonActivity.class);
                            intent.putExtra(Constants.taxQueryItem,taxQuery);
                            // position + 1 stays in range because rows stop one short of the
                            // list's end; with 6 entries, rows 0–4 exist and the farthest element
                            // read is index 5.
                            intent.putExtra(Constants.taxOtherItem,(Serializable)mData.get(position+1));
                        }else {
                            intent = new Intent(context, TaxQueryItemActivity.class);
                            intent.putExtra(Constants.taxQueryItem, taxQuery);
                        }
                    context.startActivity(intent);

                } catch (Exception e) {
                    Logger.i(TAG, "", e);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size()-1;
    }

    /**
     * 列表单元布局
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEntryCategory;


        public ViewHolder(View itemView) {
            super(itemView);
            tvEntryCategory = (TextView) itemView.findViewById(R.id.tv_entry_category);
        }


    }


}
