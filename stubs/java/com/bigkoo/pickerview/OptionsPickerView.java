package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView: a one-column option picker. Items are labelled by
 * IPickerViewData.getPickerViewText() or toString(); the chosen index is kept for the next show.
 */
public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setDividerType(WheelView.DividerType type) {
            dividerType = type;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private int selected;

    private OptionsPickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
    }

    public void setPicker(List<T> items) {
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        wheel(0).setItems(labels);
        wheel(0).setCurrentItem(Math.min(selected, labels.size() - 1));
    }

    @Override
    public void returnData() {
        selected = wheel(0).getCurrentItem();
        if (listener != null) {
            // This stub builds only one column, so options2 and options3 are always 0; the
            // library's picker can fill up to three columns, linked or not.
            listener.onOptionsSelect(selected, 0, 0, root);
        }
    }
}
