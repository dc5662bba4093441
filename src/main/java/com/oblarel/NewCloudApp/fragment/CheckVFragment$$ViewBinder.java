/*
 * Wires the fragment's listView field to the view with id listView found in the given source, with
 * findRequiredView failing if that view is absent, and sets the field back to null on unbind.
 */
package com.oblarel.NewCloudApp.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.oblarel.NewCloudApp.accountant.R;

public class CheckVFragment$$ViewBinder<T extends CheckVFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
