/*
 * ButterKnife binder that, at bind time, finds the back button and list view for
 * MyRedpacketRecords, assigns them to its fields and hooks up its back-button handler; unbind
 * clears both fields.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class MyRedpacketRecords$$ViewBinder<T extends MyRedpacketRecords> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id. Clicks go through
    // DebouncingOnClickListener, which drops repeat clicks that arrive in quick succession, before
    // they reach onViewClicked.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.ibtnBack = null;
    target.listView = null;
  }
}
