/*
 * Binds one red-packet record row, showing its kind, creation date and signed amount. The text and
 * sign are chosen from the packet type and, for withdrawals, from the receive status.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.RedPacketCodes;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketRecordAdapter extends SingleAdapter<RedPacketCodes.DataBean.RedPacketsBean> {
    Context context;

    public RedPacketRecordAdapter(Context context, List<RedPacketCodes.DataBean.RedPacketsBean> data, int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, RedPacketCodes.DataBean.RedPacketsBean item, int position) {
        TextView type =(TextView) holder.getView(R.id.type);
        TextView date =(TextView) holder.getView(R.id.date);
        TextView num =(TextView) holder.getView(R.id.num);
        // The raw date is set first, so packet types outside the cases still show something; every
        // listed case overwrites it with the DateUtil form, and unlisted types leave the type and
        // amount views untouched.
        date.setText(item.getCreateDate());
        switch (item.getPacketType()) {
            // Codes 1010, 1020 and 1030 render identically, as system packets with a plus sign.
            case 1010:
                type.setText("系统红包");
                date.setText(DateUtil.longStringToStr(item.getCreateDate()));
                // The pattern keeps at least one integer digit and exactly two decimals, e.g. 5
                // becomes 5.00 and 0.5 becomes 0.50.
                DecimalFormat df1010 =new DecimalFormat("######0.00");
                num.setText("+"+df1010.format(item.getAmount()));
                break;
            case 1020:
                type.setText("系统红包");
                date.setText(DateUtil.longStringToStr(item.getCreateDate()));
                DecimalFormat df1020 =new DecimalFormat("######0.00");
                num.setText("+"+df1020.format(item.getAmount()));
                break;
            case 1030:
                type.setText("系统红包");
                date.setText(DateUtil.longStringToStr(item.getCreateDate()));
                DecimalFormat df1030 =new DecimalFormat("######0.00");
                num.setText("+"+df1030.format(item.getAmount()));
                break;
            case 9000://提现
                DecimalFormat df9000 =new DecimalFormat("######0.00");
                // Status 0 is a failed withdrawal, so the amount is shown as a positive return
                // whatever its sign, e.g. -12.5 becomes +12.50.
                if(item.getReceiveStatus()==0){
                        type.setText("提现失败");
                    if(item.getAmount()<0) {
                        double shiAmount=0 - item.getAmount();
                        num.setText("+" +df9000.format(shiAmount));
                    }
                    else{
                        num.setText("+" + df9000.format(item.getAmount()));
                    }
                }
                else {

                    type.setText("提现");
                    // Only successful withdrawals get this colour, and their amount keeps its own
                    // sign, so -12.5 shows as -12.50.
                    num.setTextColor(ContextCompat.getColor(context, com.uuzuche.lib_zxing.R.color.viewfinder_laser));
                    num.setText("" + df9000.format(item.getAmount()));
                }
                date.setText(DateUtil.longStringToStr(item.getCreateDate()));
                break;


        }
    }
}
