package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Orders;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.standin.OrdersApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Test
    public void ordersAreListedAndOpenTheCoursePlayerOrTheOrderPage() {
        // placeOrder returns the new order number, which is used both to find the row and to build
        // the expected URL.
        int book = OrdersApi.of(ServerRule.server()).placeOrder("13800138000", 303);
        ServerRule.logIn("13800138000", "abc123456");
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv_myorders);
        ServerRule.await(() -> lv.getAdapter() != null);
        // Rows are found by order number, so the test does not depend on the order in which the
        // list is sorted.
        int course = position(lv, 10001);
        int other = position(lv, book);

        View row = lv.getAdapter().getView(course, null, lv);
        assertEquals("零基础学会计：从凭证到报表", text(row, R.id.tv_orders_title));
        assertEquals("¥199.0", text(row, R.id.tv_orders_price));
        // The mask view is visible on the course order's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_mask).getVisibility());
        assertEquals("¥39.8", text(lv.getAdapter().getView(other, null, lv), R.id.tv_orders_price));

        // Order 10001 opens RecordedVideoCourseActivity, carrying orderSn 10001 and prodId 201.
        lv.performItemClick(null, course, course);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordedVideoCourseActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(10001, player.getIntExtra("orderSn", 0));
        assertEquals(201, player.getIntExtra("prodId", 0));

        lv.performItemClick(null, other, other);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
        // The expected url is OrderCourseDetailUrl, then the new order number, then
        // "&productId=303".
        assertEquals(Config.OrderCourseDetailUrl + book + "&productId=303", page.getStringExtra("url"));
    }

    private static int position(ListView lv, int orderSn) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Orders) lv.getAdapter().getItem(i)).getOrder().getOrderSn() == orderSn) return i;
        }
        throw new AssertionError("order " + orderSn + " not listed");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
