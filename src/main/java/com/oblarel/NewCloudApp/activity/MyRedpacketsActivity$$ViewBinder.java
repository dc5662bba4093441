/*
 * Binds the views of MyRedpacketsActivity's layout to the activity's fields and sends clicks on
 * five of them to onViewClicked. bind looks up each id in source through the finder, which throws
 * when a required view is absent. It casts each view into its field and installs a debouncing
 * listener on each clickable one. unbind clears the same seven fields again.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class MyRedpacketsActivity$$ViewBinder<T extends MyRedpacketsActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the id is missing from source,
    // so that the error names the field and the method that needed the view.
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack' and method 'onViewClicked'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    view = finder.findRequiredView(source, R.id.redPacketRecords, "field 'redPacketRecords' and method 'onViewClicked'");
    target.redPacketRecords = finder.castView(view, R.id.redPacketRecords, "field 'redPacketRecords'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    // moneyLeft and message only get fields; no listener is set on them.
    view = finder.findRequiredView(source, R.id.moneyLeft, "field 'moneyLeft'");
    target.moneyLeft = finder.castView(view, R.id.moneyLeft, "field 'moneyLeft'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.redPacketReads, "field 'redPacketReads' and method 'onViewClicked'");
    target.redPacketReads = finder.castView(view, R.id.redPacketReads, "field 'redPacketReads'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    view = finder.findRequiredView(source, R.id.withDraw, "field 'withDraw' and method 'onViewClicked'");
    target.withDraw = finder.castView(view, R.id.withDraw, "field 'withDraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    view = finder.findRequiredView(source, R.id.getRedPacket, "field 'getRedPacket' and method 'onViewClicked'");
    target.getRedPacket = finder.castView(view, R.id.getRedPacket, "field 'getRedPacket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Clears exactly the fields bind set, so the activity keeps no view references after unbinding;
   * the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.ibtnBack = null;
    target.redPacketRecords = null;
    target.moneyLeft = null;
    target.message = null;
    target.redPacketReads = null;
    target.withDraw = null;
    target.getRedPacket = null;
  }
}
