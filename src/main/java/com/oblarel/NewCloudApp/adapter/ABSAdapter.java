/*
 * Binds ABSModel.RowsBean items into list rows. bindData writes the code, the name and six amount
 * columns. getClickableHtml and setLinkClickable turn any links in the name's HTML into spans
 * drawn in the absId color without underline. An amount of exactly zero shows a dash, and any
 * other amount is rounded to two decimals and shown with grouping separators. The stored context
 * serves every color lookup.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.ABSModel;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 *
 * 会计科目余额表适配器
 *
 */
public class ABSAdapter extends SingleAdapter<ABSModel.RowsBean> {
    private Context context;

    public ABSAdapter(Context context, List<ABSModel.RowsBean> data, int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
    }

    @Override
    protected void bindData(ViewHolder holder, final ABSModel.RowsBean item, final int position) {
        TextView ASUB_ID = (TextView) holder.getView(R.id.ASUB_ID);
        TextView ASUB_NAME = (TextView) holder.getView(R.id.ASUB_NAME);
        TextView INITIAL_DEBIT = (TextView) holder.getView(R.id.INITIAL_DEBIT);
        TextView INITIAL_CREDIT = (TextView) holder.getView(R.id.INITIAL_CREDIT);
        TextView DEBIT = (TextView) holder.getView(R.id.DEBIT);
        TextView CREDIT = (TextView) holder.getView(R.id.CREDIT);
        TextView TOTAL_DEBIT = (TextView) holder.getView(R.id.TOTAL_DEBIT);
        TextView TOTAL_CREDIT = (TextView) holder.getView(R.id.TOTAL_CREDIT);

        // The name is parsed as HTML rather than set as plain text, so markup and links in it take
        // effect.
        ASUB_NAME.setText(getClickableHtml(item.getASUB_NAME()));

        // A zero ASUB_ID marks a row without a code: the code view is hidden and the name is not
        // tinted.
        if (item.getASUB_ID() == 0) {
            ASUB_ID.setVisibility(View.GONE);
            ASUB_NAME.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        } else {
            ASUB_ID.setVisibility(View.VISIBLE);
            // The pattern has no fraction part and no grouping, so ASUB_CODE prints as a plain
            // whole number, rounded if it has a fraction.
            DecimalFormat abc = new DecimalFormat("######0");
            ASUB_ID.setText(abc.format(item.getASUB_CODE()) + "");
            ASUB_NAME.setTextColor(ContextCompat.getColor(context, R.color.absId));
        }
        // Each amount takes two passes. df rounds to two decimals using DecimalFormat's default
        // half-even rounding, and its US symbols guarantee a '.' that Double.parseDouble accepts.
        // format then adds grouping, and the result shows two decimals. Example: 1234.567 →
        // "1234.57" → 1234.57 → "1,234.57".
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        NumberFormat format = NumberFormat.getInstance(Locale.CHINA);
        format.setMaximumFractionDigits(3);
        format.setMinimumFractionDigits(2);

        // Only an exact 0.0 shows the dash. A nonzero value that rounds to zero, such as 0.001,
        // goes through the formatter and shows "0.00". The same rule holds for the five columns
        // below.
        if (item.getINITIAL_DEBIT() == 0.00) {
            INITIAL_DEBIT.setText("—");
        } else {
            INITIAL_DEBIT.setText(format.format(Double.parseDouble(df.format(item.getINITIAL_DEBIT()))) + "");
        }

        if (item.getINITIAL_CREDIT() == 0.00) {
            INITIAL_CREDIT.setText("—");
        } else {
            INITIAL_CREDIT.setText(format.format(Double.parseDouble(df.format(item.getINITIAL_CREDIT()))) + "");
        }

        if (item.getDEBIT() == 0.00) {
            DEBIT.setText("—");
        } else {
            DEBIT.setText(format.format(Double.parseDouble(df.format(item.getDEBIT()))) + "");
        }

        if (item.getCREDIT() == 0.00) {
            CREDIT.setText("—");
        } else {
            CREDIT.setText(format.format(Double.parseDouble(df.format(item.getCREDIT()))) + "");
        }

        if (item.getTOTAL_DEBIT() == 0.00) {
            TOTAL_DEBIT.setText("—");
        } else {
            TOTAL_DEBIT.setText(format.format(Double.parseDouble(df.format(item.getTOTAL_DEBIT()))) + "");
        }

        if (item.getTOTAL_CREDIT() == 0.00) {
            TOTAL_CREDIT.setText("—");
        } else {
            TOTAL_CREDIT.setText(format.format(Double.parseDouble(df.format(item.getTOTAL_CREDIT()))) + "");
        }


    }

    /**
     * Lays a ClickableSpan over the same range, with the same flags, as urlSpan. The URLSpan
     * itself is left in the builder. The new span's onClick prints the link target to standard
     * output.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();
                System.out.println(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context,R.color.absId));
                ds.setUnderlineText(false);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Html.fromHtml's result is copied into a mutable builder so that spans can be added. Each
     * URLSpan found over the whole text is passed to setLinkClickable, and text without links
     * comes back unchanged.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
