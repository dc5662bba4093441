package com.oblarel.NewCloudApp.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one layout; its views can be looked up before it is shown.
 */
public class CommenDialog {

    private final Dialog dialog;

    public CommenDialog(Context context, int layoutResId) {
        // The default theme is the platform dialog theme.
        this(context, layoutResId, android.R.style.Theme_Dialog);
    }

    public CommenDialog(Context context, int layoutResId, int themeResId) {
        dialog = new Dialog(context, themeResId);
        // requestWindowFeature must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** Looks the id up in the dialog's current content (callers may replace it). */
    public View getView(int id) {
        // The lookup is in the window, so it finds views even in content set after construction.
        return dialog.getWindow().findViewById(id);
    }
}
