/*
 * Fills one voucher-line row of a list with its description, account name, a debit or credit label
 * with its amount, optional quantity and foreign-currency lines, a joined list of auxiliary items,
 * a divider and optional backgrounds. The inherited SingleAdapter calls bindData once per row. To
 * decide the divider, bindData reads the element before the current one in the list it was built
 * with, so that list must stay in row order.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CheckVoucherModel;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class FCVAdapter extends SingleAdapter<CheckVoucherModel.VouchersBean.VoucherlineBean> {
    private Context context;
    /**
     * Kept alongside the list handed to super so that bindData can look at the row before the
     * current one.
     */
    private List<CheckVoucherModel.VouchersBean.VoucherlineBean> data;

    public FCVAdapter(Context context, List<CheckVoucherModel.VouchersBean.VoucherlineBean> data, int layoutId) {
        super(context, data, layoutId);
        this.data = data;
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, CheckVoucherModel.VouchersBean.VoucherlineBean who, int position) {
        // df rounds each amount to two decimals with a dot separator so it can be parsed back. nf
        // then prints it with grouping and at least two fraction digits, e.g. 1234.5 becomes
        // "1234.50" and then "1,234.50".
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        NumberFormat nf = NumberFormat.getInstance(Locale.CHINA);
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(2);
        TextView DESCRIPTION = (TextView) holder.getView(R.id.DESCRIPTION);//摘要
        TextView ASUB_NAME = (TextView) holder.getView(R.id.ASUB_NAME);//科目名称
        TextView debit = (TextView) holder.getView(R.id.debit);//借贷
        TextView debit_num = (TextView) holder.getView(R.id.debit_num);//借贷数量
        TextView QUANTITYACCOUNTING = (TextView) holder.getView(R.id.QUANTITYACCOUNTING);//数量核算
        TextView FOREIGNCURRENCY = (TextView) holder.getView(R.id.FOREIGNCURRENCY);//外币核算
        TextView longMessage = (TextView) holder.getView(R.id.longMessage);//核算项目
        LinearLayout top = (LinearLayout) holder.getView(cn.pedant.SweetAlert.R.id.top);//分割线
        RelativeLayout second = (RelativeLayout) holder.getView(R.id.second);
        LinearLayout third = (LinearLayout) holder.getView(R.id.third);

        DESCRIPTION.setText(who.getDESCRIPTION() + "");
        ASUB_NAME.setText(who.getASUB_AANAME() + "");
        // A debit that rounds to zero picks the credit side. A debit of 0.004 formats as "0.00",
        // equals 0, and the row shows 贷 with the credit amount. Any other debit shows 借 with the
        // debit amount.
        if (Double.parseDouble(df.format(who.getDEBIT())) == 0) {
            debit.setText("贷");
            debit_num.setText(nf.format(Double.parseDouble(df.format(who.getCREDIT()))));
        } else {
            debit.setText("借");
            debit_num.setText(nf.format(Double.parseDouble(df.format(who.getDEBIT()))));
        }
        if (who.getQUANTITYACCOUNTING().equals("1")) {
            QUANTITYACCOUNTING.setVisibility(View.VISIBLE);
            // Text is set unless both quantity and price are zero; then the view stays visible
            // with whatever text it had.
            if(who.getQUANTITY()!=0||who.getPRICE()!=0){
                QUANTITYACCOUNTING.setText("数量：" + nf.format(Double.parseDouble(df.format(who.getQUANTITY()))) + "单价：" + nf.format(Double.parseDouble(df.format(who.getPRICE()))));
            }
        } else {
            QUANTITYACCOUNTING.setVisibility(View.GONE);
        }
        if (who.getFOREIGNCURRENCY().equals("1")) {
            FOREIGNCURRENCY.setVisibility(View.VISIBLE);
            // If any of code, amount or rate is null, the view stays visible with its previous
            // text. Amount and rate are strings, so non-numeric values make Double.parseDouble
            // throw NumberFormatException.
            if(who.getFC_CODE()==null||who.getFC_AMOUNT()==null||who.getFC_RATE()==null){

            }else{
                FOREIGNCURRENCY.setText("币别：" + who.getFC_CODE() + "原币：" + nf.format(Double.parseDouble(df.format(Double.parseDouble(who.getFC_AMOUNT())))) + "汇率：" + nf.format(Double.parseDouble(df.format(Double.parseDouble(who.getFC_RATE())))));
            }
        } else {
            FOREIGNCURRENCY.setVisibility(View.GONE);
        }
        if(who.getAaDetail()==null||who.getAaDetail().size()==0){
            longMessage.setVisibility(View.GONE);
        }else{
            String message = "";
            longMessage.setVisibility(View.VISIBLE);
            // Each entry becomes "type:number name", and entries are appended with nothing between
            // them.
            for(int i = 0;i<who.getAaDetail().size();i++){
                message=message+who.getAaDetail().get(i).getTypeName()+":"+who.getAaDetail().get(i).getAANum()+" "+who.getAaDetail().get(i).getAAName();
            }
            longMessage.setText(""+message);
        }
        // The divider opens a group. It shows on the first row and on any row whose description
        // differs from the row above, and it hides on rows that repeat the previous description.
        if (position==0){
            top.setVisibility(View.VISIBLE);
        }else if(who.getDESCRIPTION().equals(data.get(position-1).getDESCRIPTION())){
            top.setVisibility(View.GONE);
        }else{
            top.setVisibility(View.VISIBLE);
        }
        // A zero resource id means no background. Nothing resets the background, so a recycled row
        // keeps the one it had.
        if(who.getBg_one()!=0){
            DESCRIPTION.setBackground(ContextCompat.getDrawable(context,who.getBg_one()));
        }
        if(who.getBg_two()!=0){
            second.setBackground(ContextCompat.getDrawable(context,who.getBg_two()));
        }
        if(who.getBg_three()!=0){
            third.setBackground(ContextCompat.getDrawable(context,who.getBg_three()));
        }
    }
}
