/*
 * Looks up six views in the activity's layout, casts each into the matching field of the target
 * activity, and gives back, forwarding and timeSelect click listeners that all forward to
 * onViewClicked. bind must run after the layout is set, and unbind clears the same six fields.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblarel.NewCloudApp.accountant.R;

public class SubsidiaryLedgerActivity$$ViewBinder<T extends SubsidiaryLedgerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the layout, so
    // every view listed here must exist.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // reaches onViewClicked once.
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
    // time gets no listener here; the activity attaches its own in setListener.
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
    // The layout's listView id is bound to the pullListView field.
    view = finder.findRequiredView(source, R.id.listView, "field 'pullListView'");
    target.pullListView = finder.castView(view, R.id.listView, "field 'pullListView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any later use of these fields in the activity sees null.
    target.back = null;
    target.forwarding = null;
    target.time = null;
    target.timeSelect = null;
    target.pullListView = null;
    target.title = null;
  }
}
