package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens an attachment of a web page (its URL) in an app that can view it.
 */
public class ShowUtil {

    /**
     * The constructor does all the work and keeps no state. A null or empty URL only shows a
     * toast.
     */
    public ShowUtil(Activity activity, String url, String title) {
        if (url == null || url.isEmpty()) {
            Toast.makeText(activity, "附件地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the URI. The toast names the title, or the URL
            // when there is no title.
            Toast.makeText(activity, "没有可以打开附件的应用：" + (title == null ? url : title),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
