/*
 * Reads the visible text of every laid-out row of a RecyclerView, one string per row, so tests can
 * compare list contents.
 */
package com.oblarel.NewCloudApp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Lays a list out tall enough for every row and reads the texts each row shows. */
final class Rows {

    private Rows() {
    }

    static List<String> of(RecyclerView list) {
        // An exact 1080 by 20000 px size lays out rows well past a normal screen so they are
        // counted too; any row beyond 20000 px would still be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)).trim());
        }
        return rows;
    }

    private static String text(View view) {
        // Hidden or gone views add nothing, and each TextView adds its text plus a space. A row
        // therefore reads as its texts joined by spaces, which the caller trims.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
