package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Invoice;

import java.util.List;

/**
 * The goods lines of an invoice: name, model and unit, quantity × unit price, amount, tax rate and
 * tax, each shown with the server's display string.
 */
public class InvoiceDetailLvAdapter extends BaseAdapter {

    private Context context;
    private List<Invoice.DlistEntity> list;

    public InvoiceDetailLvAdapter(Context context, List<Invoice.DlistEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Invoice.DlistEntity line = list.get(position);
        holder.tvContent.setText(text(line.getContent()));
        String spec = text(line.getXinghao());
        String unit = text(line.getDanwei());
        holder.tvSpec.setText(spec.length() == 0 || unit.length() == 0 ? spec + unit : spec + " / " + unit);
        holder.tvMount.setText(text(line.getMountShow()) + " × " + text(line.getPriceShow()));
        holder.tvAmount.setText(text(line.getAmountShow()));
        holder.tvTaxRate.setText(text(line.getTaxRateShow()));
        holder.tvTax.setText(text(line.getTaxMountShow()));
        return convertView;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    class ViewHolder {
        TextView tvContent, tvSpec, tvMount, tvAmount, tvTaxRate, tvTax;

        public ViewHolder(View view) {
            tvContent = (TextView) view.findViewById(R.id.tv_invoice_detail_content);
            tvSpec = (TextView) view.findViewById(R.id.tv_invoice_detail_spec);
            tvMount = (TextView) view.findViewById(R.id.tv_invoice_detail_mount);
            tvAmount = (TextView) view.findViewById(R.id.tv_invoice_detail_amount);
            tvTaxRate = (TextView) view.findViewById(R.id.tv_invoice_detail_tax_rate);
            tvTax = (TextView) view.findViewById(R.id.tv_invoice_detail_tax);
        }
    }
}
