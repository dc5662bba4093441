/*
 * Shows a short, centered toast whose body is a drawable resource rather than text, placed in the
 * image view of a shared dialog layout.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.accountant.R;

/**
 * <pre>
 *     desc   : 吐司相关工具类
 * </pre>
 */
public class ToastUtils {

  public static void makeText(Context context, int id) {

    Drawable drawable = ContextCompat.getDrawable(context,id);
    // When the drawable lookup yields null, no toast is built or shown.
    if(drawable != null){

      View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null);
      ImageView message = (ImageView) view.findViewById(R.id.message);
      message.setImageDrawable(drawable);

      // A toast created with new has no view of its own, so setView must run before show.
      Toast toast = new Toast(context);
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getHeight();
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(view);
      toast.show();
    }
  }

}
