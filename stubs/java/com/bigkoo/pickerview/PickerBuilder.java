package com.bigkoo.pickerview;

import android.content.Context;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Stand-in for Android-PickerView: the look settings shared by the two picker builders.
 */
abstract class PickerBuilder<B extends PickerBuilder<B>> {

    final Context context;
    int submitColor = 0xFF057DFF;
    int cancelColor = 0xFF057DFF;
    int titleBgColor = 0xFFF5F5F5;
    int dividerColor = 0xFFD5D5D5;
    float lineSpacing = 1.6f;
    WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    int layoutRes;
    CustomListener customListener;

    PickerBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setSubmitColor(int color) {
        submitColor = color;
        return self();
    }

    public B setCancelColor(int color) {
        cancelColor = color;
        return self();
    }

    public B setTitleBgColor(int color) {
        titleBgColor = color;
        return self();
    }

    public B setDividerColor(int color) {
        dividerColor = color;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        return self();
    }
}
