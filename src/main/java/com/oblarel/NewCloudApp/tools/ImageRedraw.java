/*
 * Renders each adapter row off-screen into its own bitmap and adds up their heights. It then
 * copies the rows in order into one bitmap of that total height and recycles each row bitmap once
 * it has been copied.
 */
package com.oblarel.NewCloudApp.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a whole list (every adapter row, not just the visible ones) into one tall bitmap.
 */
public class ImageRedraw {
    private static final ImageRedraw INSTANCE = new ImageRedraw();

    public static ImageRedraw getInstance() {
        return INSTANCE;
    }

    /** Rows stacked top to bottom on a white background; null when the list has no rows. */
    public Bitmap shotListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        int width = listView.getWidth();
        // Before the list has been laid out its width is 0, so the screen width is used instead.
        if (width <= 0) {
            width = listView.getResources().getDisplayMetrics().widthPixels;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets each row take its natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        List<Bitmap> rows = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView builds a new view for every row, whether or not that row
            // is on screen.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            int h = row.getMeasuredHeight();
            // Rows of zero height are skipped; if every row is skipped, the check below returns
            // null.
            if (h <= 0) {
                continue;
            }
            // The row needs a layout before draw, or it would draw at zero size.
            row.layout(0, 0, width, h);
            Bitmap b = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(b));
            rows.add(b);
            total += h;
        }
        if (total == 0) {
            return null;
        }
        // Each pixel takes 4 bytes, so a width of 1080 and a total of 5000 needs 1080×5000×4 =
        // 21,600,000 bytes.
        Bitmap result = Bitmap.createBitmap(width, total, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap b : rows) {
            canvas.drawBitmap(b, 0, top, null);
            top += b.getHeight();
            // Each row bitmap is recycled once copied, so only the result stays in memory.
            b.recycle();
        }
        return result;
    }
}
