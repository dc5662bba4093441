package com.oblarel.NewCloudApp.tools;

import android.app.Activity;

import com.oblarel.NewCloudApp.myInterface.ShareState;

/**
 * Share sheet for the red-packet pages: WeChat, Moments or QQ. Reports 1 success, 2 error or
 * 3 cancel to the ShareState; the work is done by {@link ShareDialog}.
 */
public class MsgDialog {

    /**
     * Same value as ShareDialog.WX_CRICLE, so callers of either class can pass it to shareFriends.
     */
    public static final int WX_CRICLE = ShareDialog.WX_CRICLE;

    /** Opens the sheet; the chosen platform shares the link. */
    public static void share(Activity activity, String thumbUrl, String url, String description, String title, ShareState shareState) {
        // Pure forwarding; the sheet, the sharing and the callbacks all belong to ShareDialog.
        ShareDialog.share(activity, thumbUrl, url, description, title, shareState);
    }

    /** Shares the link straight to one platform (ShareDialog.WX, WX_CRICLE or ShareDialog.QQ). */
    public static void shareFriends(Activity activity, String thumbUrl, String url, String description, String title, int style, ShareState shareState) {
        ShareDialog.shareFriends(activity, thumbUrl, url, description, title, style, shareState);
    }
}
