package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView: a date/time picker with one column for each field switched on
 * by setType (year, month, day, hour, minute, second). Fields without a column keep the value of
 * the date given to setDate (or now).
 */
public class TimePickerView extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Every row here carries its unit, so there is no separate centre label to place. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final WheelView[] columns = new WheelView[6];
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        int n = 0;
        for (int i = 0; i < 6; i++) {
            if (i < builder.type.length && builder.type[i]) {
                List<String> items = new ArrayList<>();
                for (int v = MIN[i]; v <= MAX[i]; v++) {
                    items.add(v + UNITS[i]);
                }
                columns[i] = wheel(n++);
                columns[i].setItems(items);
            }
        }
        setDate(date);
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        for (int i = 0; i < 6; i++) {
            if (columns[i] != null) {
                int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                columns[i].setCurrentItem(Math.max(MIN[i], Math.min(MAX[i], value)) - MIN[i]);
            }
        }
    }

    @Override
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        int day = columns[2] != null ? MIN[2] + columns[2].getCurrentItem() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (columns[i] != null && i != 2) {
                c.set(FIELDS[i], MIN[i] + columns[i].getCurrentItem() - (i == 1 ? 1 : 0));
            }
        }
        // A day past the chosen month's end (e.g. 31 in April) becomes its last day.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        date.setTimeInMillis(c.getTimeInMillis());
        if (listener != null) {
            // The view passed on is the picker's root, while the library passes the view given to
            // show(View), or null.
            listener.onTimeSelect(c.getTime(), root);
        }
    }
}
