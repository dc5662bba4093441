/*
 * SingleAdapter that binds one Invoice.DlistEntity per row into six TextViews. text() turns each
 * null field into an empty string before it is joined or shown.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Invoice;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

/**
 * The goods lines of an invoice: name, model and unit, quantity × unit price, amount, tax rate and
 * tax, each shown with the server's display string.
 */
public class InvoiceDetailLvAdapter extends SingleAdapter<Invoice.DlistEntity> {

    public InvoiceDetailLvAdapter(Context context, List<Invoice.DlistEntity> list) {
        super(context, list, R.layout.item_invoice_detail);
    }

    @Override
    protected void bindData(ViewHolder holder, Invoice.DlistEntity line, int position) {
        String spec = text(line.getXinghao());
        String unit = text(line.getDanwei());
        setText(holder, R.id.tv_invoice_detail_content, text(line.getContent()));
        // The " / " separator appears only when both parts are present. "M1" and "pcs" give "M1 /
        // pcs", "M1" alone gives "M1", and two empty parts give an empty line.
        setText(holder, R.id.tv_invoice_detail_spec, spec.length() == 0 || unit.length() == 0 ? spec + unit : spec + " / " + unit);
        // With those two display strings the line reads like "3 × 10.00"; a missing part leaves "
        // × " with only one side.
        setText(holder, R.id.tv_invoice_detail_mount, text(line.getMountShow()) + " × " + text(line.getPriceShow()));
        setText(holder, R.id.tv_invoice_detail_amount, text(line.getAmountShow()));
        setText(holder, R.id.tv_invoice_detail_tax_rate, text(line.getTaxRateShow()));
        setText(holder, R.id.tv_invoice_detail_tax, text(line.getTaxMountShow()));
    }

    private static void setText(ViewHolder holder, int id, String text) {
        ((TextView) holder.getView(id)).setText(text);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
