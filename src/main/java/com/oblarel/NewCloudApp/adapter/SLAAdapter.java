/*
 * Binds one ledger row whose infoType chooses what is shown. Type 1 shows the voucher header (date
 * and name) and a single line labelled debit or credit. Types 0, 2 and 3 hide the header and show
 * the debit block instead. All four types also fill the balance direction and total. Values become
 * text through "" + value, so any null object among them would show as the word null.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.SLAModel;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

public class SLAAdapter extends SingleAdapter<SLAModel.RowsBean> {

    public SLAAdapter( Context context,List<SLAModel.RowsBean> data, int layoutResId) {
        super( context,data, layoutResId);
    }

    @Override
    protected void bindData(ViewHolder holder, SLAModel.RowsBean item, int position) {
        // All views are fetched up front, although each case uses only some of them.
        RelativeLayout v_next=(RelativeLayout)holder.getView(R.id.v_next);
        TextView V_DATE =(TextView) holder.getView(R.id.V_DATE);
        TextView VG_NAME =(TextView) holder.getView(R.id.VG_NAME);
        RelativeLayout rl_debit =(RelativeLayout)holder.getView(R.id.rl_debit);
        TextView tv_one_debit =(TextView) holder.getView(R.id.tv_one_debit);
        TextView tv_two_debit =(TextView) holder.getView(R.id.tv_two_debit);
        TextView tv_three_debit =(TextView) holder.getView(R.id.tv_three_debit);
        TextView tv_four_debit =(TextView) holder.getView(R.id.tv_four_debit);
        RelativeLayout rl_credit =(RelativeLayout)holder.getView(R.id.rl_credit);
        TextView tv_one_credit =(TextView) holder.getView(R.id.tv_one_credit);
        TextView iv_two_credit =(TextView) holder.getView(R.id.iv_two_credit);
        TextView tv_three_credit =(TextView) holder.getView(R.id.tv_three_credit);
        TextView iv_four_credit =(TextView) holder.getView(R.id.iv_four_credit);
        RelativeLayout rl_balance =(RelativeLayout)holder.getView(R.id.rl_balance);
        TextView tv_two_balance =(TextView) holder.getView(R.id.tv_two_balance);
        TextView tv_three_balance =(TextView) holder.getView(R.id.tv_three_balance);
        TextView tv_four_balance =(TextView) holder.getView(R.id.tv_four_balance);
        // An infoType outside 0 to 3 leaves every view as it was.
        switch (item.getInfoType()){
            case 0:
                // Unlike cases 2 and 3, this case does not blank the third debit and credit
                // columns.
                v_next.setVisibility(View.GONE);
                tv_one_debit.setText(""+item.getDESCRIPTION());
                tv_four_debit.setText(""+item.getDEBIT());
                iv_four_credit.setText(""+item.getCREDIT());
                tv_three_balance.setText(""+item.getDIRECTION());
                tv_four_balance.setText(""+item.getTOTAL());
                rl_debit.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Only a non-empty date is parsed; otherwise V_DATE keeps its previous text.
                if(item.getV_DATE()!=null&&!item.getV_DATE().equals("")){
                    String tim=item.getV_DATE();
                    // Drops the first six and last two characters to leave the stamp; only the
                    // conversion sits inside the try, so a failed conversion is logged and V_DATE
                    // stays unchanged.
                    String stamp =tim.substring(6, tim.length() - 2);
                    try {
                        V_DATE.setText(DateUtil.stampToDate(stamp));
                    }catch (Exception e){
                        Log.e("error",""+e);
                    }
                }
                v_next.setVisibility(View.VISIBLE);
                rl_debit.setVisibility(View.GONE);
                VG_NAME.setText(""+item.getVG_NAME());
                tv_one_credit.setText(""+item.getDESCRIPTION());
                // With credit 0 the line is a debit, and with debit 0 it is a credit. If both are
                // 0 the second check wins, showing 贷方 with 0. If neither is 0, neither the label
                // nor the amount is set.
                if(item.getCREDIT()==0){
                    iv_two_credit.setText("借方");
                    iv_four_credit.setText(""+item.getDEBIT());
                }
                if(item.getDEBIT()==0){
                    iv_two_credit.setText("贷方");
                    iv_four_credit.setText(""+item.getCREDIT());
                }
                tv_three_credit.setText("");
                tv_three_balance.setText(""+item.getDIRECTION());
                tv_four_balance.setText(""+item.getTOTAL());
                break;
            // Cases 2 and 3 are identical: the debit block is shown and its third columns are
            // blanked.
            case 2:
                v_next.setVisibility(View.GONE);
                rl_debit.setVisibility(View.VISIBLE);
                tv_one_debit.setText(""+item.getDESCRIPTION());
                tv_three_debit.setText("");
                tv_three_credit.setText("");
                tv_four_debit.setText(""+item.getDEBIT());
                iv_four_credit.setText(""+item.getCREDIT());
                tv_three_balance.setText(""+item.getDIRECTION());
                tv_four_balance.setText(""+item.getTOTAL());
                break;
            case 3:
                v_next.setVisibility(View.GONE);
                rl_debit.setVisibility(View.VISIBLE);
                tv_one_debit.setText(""+item.getDESCRIPTION());
                tv_three_debit.setText("");
                tv_three_credit.setText("");
                tv_four_debit.setText(""+item.getDEBIT());
                iv_four_credit.setText(""+item.getCREDIT());
                tv_three_balance.setText(""+item.getDIRECTION());
                tv_four_balance.setText(""+item.getTOTAL());
                break;
        }

    }
}
