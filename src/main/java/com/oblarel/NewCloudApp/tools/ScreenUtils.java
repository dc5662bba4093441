/*
 * Captures an activity's whole window as a bitmap and cuts off the rows above the visible display
 * frame.
 */
package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ScreenUtils {

    /** The activity's window drawn into a bitmap, without the status bar strip at the top. */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // A window not yet laid out has zero size, and Bitmap.createBitmap would throw on it.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // Clamping keeps at least one row: with height 1920 and frame.top 72, the crop keeps 1848
        // rows.
        int top = Math.max(0, Math.min(frame.top, height - 1));
        if (top == 0) {
            return full;
        }
        Bitmap cropped = Bitmap.createBitmap(full, 0, top, width, height - top);
        if (cropped != full) {
            full.recycle();
        }
        return cropped;
    }
}
