package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView: a bottom dialog with a title bar (the builder's custom layout,
 * or cancel/confirm buttons) above a row of picker columns.
 */
abstract class PickerDialog {

    final Context context;
    final LinearLayout root;
    private final LinearLayout row;
    private final List<WheelView> wheels = new ArrayList<>();
    private final PickerBuilder<?> style;
    private Dialog dialog;

    PickerDialog(PickerBuilder<?> style) {
        this.style = style;
        context = style.context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        View bar = style.layoutRes != 0
                ? LayoutInflater.from(context).inflate(style.layoutRes, root, false) : defaultBar();
        root.addView(bar);
        row = new LinearLayout(context);
        root.addView(row);
        if (style.customListener != null) {
            style.customListener.customLayout(bar);
        }
    }

    /** Sends the current selection to the listener. */
    public abstract void returnData();

    public void show() {
        if (dialog == null) {
            // This stub always shows the picker in a Dialog pinned to the bottom, while the
            // library by default adds its view to the activity's decor view and uses a dialog only
            // when asked.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The index-th column, created on first use. */
    WheelView wheel(int index) {
        while (wheels.size() <= index) {
            WheelView w = new WheelView(context);
            row.addView(w, new LinearLayout.LayoutParams(0, dp(220), 1f));
            wheels.add(w);
        }
        WheelView w = wheels.get(index);
        w.setDivider(style.dividerColor, style.dividerType);
        w.setLineSpacingMultiplier(style.lineSpacing);
        return w;
    }

    private View defaultBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(style.titleBgColor);
        TextView cancel = barButton("取消", style.cancelColor);
        TextView submit = barButton("确定", style.submitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        return bar;
    }

    private TextView barButton(String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(color);
        t.setPadding(dp(16), dp(12), dp(16), dp(12));
        return t;
    }

    int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
