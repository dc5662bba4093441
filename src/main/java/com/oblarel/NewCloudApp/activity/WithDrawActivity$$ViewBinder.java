/*
 * Butterknife view binder for WithDrawActivity. bind looks up four required views by id in source,
 * casts each into the matching target field, and gives the back and withdraw views debouncing
 * click listeners that forward to target.onViewClicked. The string argument names the field or
 * method in the error raised when a view is absent. unbind sets all four fields back to null.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class WithDrawActivity$$ViewBinder<T extends WithDrawActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
        target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.amount, "field 'amount'");
        target.amount = finder.castView(view, R.id.amount, "field 'amount'");
        view = finder.findRequiredView(source, R.id.alipayCount, "field 'alipayCount'");
        target.alipayCount = finder.castView(view, R.id.alipayCount, "field 'alipayCount'");
        view = finder.findRequiredView(source, R.id.withDraw, "field 'withDraw' and method 'onViewClicked'");
        target.withDraw = finder.castView(view, R.id.withDraw, "field 'withDraw'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the references bind set, so the views can be released with the activity.
        target.ibtnBack = null;
        target.amount = null;
        target.alipayCount = null;
        target.withDraw = null;
    }
}
