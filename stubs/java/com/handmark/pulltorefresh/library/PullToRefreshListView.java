package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for Android-PullToRefresh: a ListView that can be pulled at its ends.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The library gives this inner list the id android.R.id.list; here the inner list has no
        // id.
        ListView list = new ListView(context, attrs);
        // The wrapper keeps the id and padding given in XML.
        list.setId(NO_ID);
        list.setPadding(0, 0, 0, 0);
        // As in the library, the list's row 0 is the (here empty) pull-down header.
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // Row 1 at the top counts too: the empty header row 0 is then just above it.
        return lv.getChildCount() == 0
                || (lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int n = lv.getChildCount();
        return n == 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }

    @Override
    protected void keepEndInView() {
        ListView lv = getRefreshableView();
        if (lv.getCount() > 0) {
            lv.setSelection(lv.getCount() - 1);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
