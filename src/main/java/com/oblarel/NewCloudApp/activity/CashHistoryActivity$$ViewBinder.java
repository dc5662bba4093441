/*
 * Connects CashHistoryActivity's annotated fields to views in its layout. bind looks up each view
 * by id, casts it and stores it on the target, and routes clicks on back to onViewClicked; unbind
 * clears the same two fields.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.accountant.R;

public class CashHistoryActivity$$ViewBinder<T extends CashHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not found, and its message names the field and the
        // method.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        // The debouncing listener ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.back = null;
        target.listView = null;
    }
}
