/*
 * Shows a dialog whose window background is transparent and whose content is the
 * sweet_alert_dialog layout. The type is read only in the constructor, where it decides whether
 * the spinner shows, and setTitleText sets the text and returns the dialog so calls can be
 * chained.
 */
package com.oblarel.NewCloudApp.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;

/**
 * Small alert dialog: a title and, for PROGRESS_TYPE, a spinner above it.
 */
public class SweetAlertDialog extends Dialog {

    public static final int PROGRESS_TYPE = 5;

    private final TextView titleText;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        // With the window background transparent, only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleText = (TextView) findViewById(R.id.sweet_alert_title);
        // Any type other than PROGRESS_TYPE removes the spinner from the layout.
        findViewById(R.id.sweet_alert_progress)
                .setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }
}
