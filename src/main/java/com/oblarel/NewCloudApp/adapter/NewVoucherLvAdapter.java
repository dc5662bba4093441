/*
 * Adapter for voucher line rows backed by a list of VoucherLineData. getView inflates
 * item_lv_newvoucher only when no view is recycled, caches its child views in a ViewHolder kept in
 * the view tag, and attaches click and switch listeners. Clicking the last row appends an empty
 * VoucherLineData and redraws, which adds a new row at the end; the other listeners only write log
 * entries.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.VoucherLineData;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.VoucherSwitchView;

import java.util.List;

public class NewVoucherLvAdapter extends BaseAdapter {
    private Context context;
    private List<VoucherLineData> list=null;
    private String TAG="CollectLvAdapter";
    private int index_quantity=-1; //数量
    private int index_price=-1;//单价
    private int index_fcamount=-1;
    private int index_fcrate=-1;
    private int index_money=-1;//金额

    public NewVoucherLvAdapter(Context context, List<VoucherLineData> list){
        this.context =context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // Returns 0 when no list was given, and logs the count on every call.
        int count=0;
        if(list!=null){
            count = list.size();
        }

        Logger.e("nmmdata","----"+count);
        return count;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final int pos=position;
        int view_type = getItemViewType(pos);
        final VoucherLineData d=list.get(pos);
        boolean isDebit=d.isDEBIT();
        // holder is a field, so it is cleared and reassigned on every call and refers to the row
        // being bound only during this call.
        holder=null;
            // A new view gets its ViewHolder stored in the tag; a recycled view reuses the stored
            // one.
            if(convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.item_lv_newvoucher,viewGroup,false);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            // The listener is replaced on each bind and compares its captured position with the
            // list size at click time, so only the current last row appends a blank line and the
            // list grows from its end.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(position==list.size()-1){
                        VoucherLineData  data=new VoucherLineData();
                        list.add(data);
                        notifyDataSetChanged();
                    }
                }
            });

            // Taps on the more button and the description are only logged; no row data changes.
            holder.ibtn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("nmmvoucher","============");
                }
            });
            holder.tv_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("nmmvoucher","tv_description============");
                }
            });
            if(holder.sw_money.isChecked()){
                holder.sw_money.isCheck();
            }
            // Returning false leaves the touch unconsumed so the switch still handles it.
            holder.sw_money.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.e("nmmvoucher","sw_money============");
                    return false;
                }
            });

            // Logs each checked change of the switch; no row data is updated here.
            holder.sw_money.setOnCheckedChangeListener(new VoucherSwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    Logger.e("nmmvoucher","sw_money============"+isChecked);
                }
            });

        return convertView;
    }
    ViewHolder holder;
    /**
     * Static, so it holds no reference to the adapter; every child view is looked up once per
     * inflated row in the constructor.
     */
    private static class ViewHolder
    {
        LinearLayout   ll_sub,ll_qa,ll_fc;
        TextView       tv_description; //摘要
        TextView       tv_sub,tv_fccode; //科目，外币代码
        EditText  et_quantity,et_price,et_fcamount,et_fcrate,et_money;
        TextView            tv_aa1,tv_aa2,tv_aa3,tv_aa4,tv_aa5; //辅助信息
        TextView tv_aa1_content,tv_aa2_content,tv_aa3_content,tv_aa4_content,tv_aa5_content; //辅助核算具体内容
        /**
         * Containers for the five auxiliary rows, paired by number with tv_aaN and tv_aaN_content.
         */
        LinearLayout ll_aa1,ll_aa2,ll_aa3,ll_aa4,ll_aa5;
        VoucherSwitchView sw_money;
        ImageButton        ibtn_more; //操作
        public ViewHolder(View convertView)
        {
            ll_sub=(LinearLayout)convertView.findViewById(R.id.ll_item_voucher_sub);
            ll_qa = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_qa);
            ll_fc = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_fc);
            tv_description = (TextView)convertView.findViewById(R.id.tv_item_voucher_description);
            tv_sub = (TextView) convertView.findViewById(R.id.tv_item_voucher_sub);
            tv_fccode = (TextView)convertView.findViewById(R.id.tv_item_voucher_fccode);
            et_quantity = (EditText)convertView.findViewById(R.id.et_item_voucher_quantity);
            et_price = (EditText)convertView.findViewById(R.id.et_item_voucher_price);
            et_fcamount = (EditText)convertView.findViewById(R.id.et_item_voucher_fcamount);
            et_fcrate = (EditText)convertView.findViewById(R.id.et_item_voucher_fcrate);
            et_money = (EditText)convertView.findViewById(R.id.et_item_voucher_money);
            ibtn_more = (ImageButton)convertView.findViewById(R.id.ibtn_item_more);
            ll_aa1 = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_aa1);
            ll_aa2 = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_aa2);
            ll_aa3 = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_aa3);
            ll_aa4 = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_aa4);
            ll_aa5 = (LinearLayout)convertView.findViewById(R.id.ll_item_voucher_aa5);
            tv_aa1 = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa1);
            tv_aa2 = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa2);
            tv_aa3 = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa3);
            tv_aa4 = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa4);
            tv_aa5 = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa5);

            tv_aa1_content = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa1_content);
            tv_aa2_content = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa2_content);
            tv_aa3_content = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa3_content);
            tv_aa4_content = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa4_content);
            tv_aa5_content = (TextView)convertView.findViewById(R.id.tv_item_voucher_aa5_content);

            // The money switch is the custom VoucherSwitchView, whose checked changes reach the
            // listener set in getView.
            sw_money = (VoucherSwitchView)convertView.findViewById(R.id.sw_item_voucher_money);
        }
    }
}
