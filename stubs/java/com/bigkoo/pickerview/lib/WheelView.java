package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Stand-in for Android-PickerView: one picker column, here a single-choice list whose checked
 * row is the current item.
 */
public class WheelView extends ListView {

    /** FILL draws the divider across the column, WRAP indents it from both sides. */
    public enum DividerType { FILL, WRAP }

    private float lineSpacing = 1.6f;

    /**
     * The library's WheelView is a custom-drawn scrolling wheel; here a column is a single-choice
     * ListView, so the current item is simply its checked row, and taps rather than a wheel spin
     * change it.
     */
    public WheelView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setDivider(int color, DividerType type) {
        Drawable line = new ColorDrawable(color);
        int inset = type == DividerType.WRAP ? (int) (24 * getResources().getDisplayMetrics().density) : 0;
        setDivider(new InsetDrawable(line, inset, 0, inset, 0));
        setDividerHeight(1);
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setItems(List<String> items) {
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                int pad = (int) (row.getResources().getDisplayMetrics().scaledDensity * 16 * (lineSpacing - 1) / 2);
                row.setPadding(row.getPaddingLeft(), pad, row.getPaddingRight(), pad);
                return row;
            }
        });
    }

    public int getCurrentItem() {
        int pos = getCheckedItemPosition();
        return pos == INVALID_POSITION ? 0 : pos;
    }

    public void setCurrentItem(int position) {
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
            setItemChecked(position, true);
            setSelection(Math.max(0, position - 2));
        }
    }
}
