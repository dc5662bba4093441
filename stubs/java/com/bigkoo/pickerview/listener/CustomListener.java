package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView: receives the inflated custom picker layout to wire its views.
 */
public interface CustomListener {

    void customLayout(View v);
}
