package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share request. No platform app is contacted: share() reports
 * onStart and then onResult with the platform to the callback, on the main thread (onError if no
 * platform or nothing to share was set).
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        final boolean complete = p != null && media != null;
        if (l == null) {
            return;
        }
        // Unlike Umeng, no platform app opens: onResult follows onStart with no user action.
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(p);
            if (complete) {
                l.onResult(p);
            } else {
                l.onError(p, new IllegalStateException("share needs a platform and a media"));
            }
        });
    }
}
