/*
 * Connects AccountBalanceSheetActivity's annotated fields to the views in its layout and sends
 * their clicks to one handler. bind looks up each id with findRequiredView and casts it into the
 * matching target field. For back, forwarding, all, firstStep and timeSelect it also installs a
 * DebouncingOnClickListener that calls onViewClicked with the tapped view; time and listView get
 * no listener. unbind clears each field that bind set, so the target stops holding the views.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class AccountBalanceSheetActivity$$ViewBinder<T extends AccountBalanceSheetActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        View view;
        // The description string is what ButterKnife reports if the id is not found in source, so
        // every id bound here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // previous one, so a fast double tap runs onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.forwarding, "field 'forwarding' and method 'onViewClicked'");
        target.forwarding = finder.castView(view, R.id.forwarding, "field 'forwarding'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.all, "field 'all' and method 'onViewClicked'");
        target.all = finder.castView(view, R.id.all, "field 'all'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.firstStep, "field 'firstStep' and method 'onViewClicked'");
        target.firstStep = finder.castView(view, R.id.firstStep, "field 'firstStep'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // time only displays the period label and takes no clicks; taps that open the picker are
        // handled by timeSelect.
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, R.id.timeSelect, "field 'timeSelect' and method 'onViewClicked'");
        target.timeSelect = finder.castView(view, R.id.timeSelect, "field 'timeSelect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // This must clear the same fields that bind sets; a field bound above but left out here
        // keeps its view referenced after unbind.
        target.back = null;
        target.forwarding = null;
        target.all = null;
        target.firstStep = null;
        target.time = null;
        target.timeSelect = null;
        target.listView = null;
    }
}
