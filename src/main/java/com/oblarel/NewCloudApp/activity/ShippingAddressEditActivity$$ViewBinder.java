/*
 * Wires ShippingAddressEditActivity's ten view fields to their layout views on bind and clears
 * them on unbind. Each field is looked up by id and cast to the field's declared type. The back
 * and sure views also get click listeners that both call the activity's single onViewClicked
 * handler, which tells them apart by id.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblarel.NewCloudApp.accountant.R;

public class ShippingAddressEditActivity$$ViewBinder<T extends ShippingAddressEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.prizeImg, "field 'prizeImg'");
    target.prizeImg = finder.castView(view, R.id.prizeImg, "field 'prizeImg'");
    view = finder.findRequiredView(source, R.id.prizeTitle, "field 'prizeTitle'");
    target.prizeTitle = finder.castView(view, R.id.prizeTitle, "field 'prizeTitle'");
    view = finder.findRequiredView(source, R.id.prizeCost, "field 'prizeCost'");
    target.prizeCost = finder.castView(view, R.id.prizeCost, "field 'prizeCost'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.item, "field 'item'");
    target.item = finder.castView(view, R.id.item, "field 'item'");
    view = finder.findRequiredView(source, R.id.virtualItems, "field 'virtualItems'");
    target.virtualItems = finder.castView(view, R.id.virtualItems, "field 'virtualItems'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure' and method 'onViewClicked'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field lets the activity drop its references to the view hierarchy; the
    // fields must not be used after this.
    target.back = null;
    target.prizeImg = null;
    target.prizeTitle = null;
    target.prizeCost = null;
    target.name = null;
    target.phone = null;
    target.address = null;
    target.item = null;
    target.virtualItems = null;
    target.sure = null;
  }
}
