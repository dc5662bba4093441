/*
 * Binds the back button, the "more" image and the view pager of CheckVoucherActivity by id. Clicks
 * on the first two are routed to its onViewClicked through debouncing listeners, and unbind clears
 * the three fields again.
 */
package com.oblarel.NewCloudApp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class CheckVoucherActivity$$ViewBinder<T extends CheckVoucherActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with this description when the id is absent from the layout, so
        // the text names both the field and the method that depend on it.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'onViewClicked'");
        target.more = finder.castView(view, R.id.more, "field 'more'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    }

    @Override public void unbind(T target) {
        // Only the field references are cleared; the click listeners attached in bind remain on
        // the views.
        target.back = null;
        target.more = null;
        target.viewPager = null;
    }
}
