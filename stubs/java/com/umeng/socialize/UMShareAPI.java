package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's entry point. No platform app is contacted: a sign-in answers
 * at once, on the main thread, with a fixed identity of the platform's account:
 * QQ: uid "stub-qq-uid", openid "stub-qq-openid", name "QQ用户";
 * WEIXIN and WEIXIN_CIRCLE (one account): uid "stub-weixin-uid", openid "stub-weixin-openid",
 * name "微信用户"; plus iconurl "", gender "男" and accessToken "stub-<platform>-token".
 * isInstall tells whether the platform's client package is installed on the device.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        // Umeng sends the user to the platform app to sign in; this answers at once with
        // identityOf.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, identityOf(platform));
        });
    }

    /** Nothing is pending on another app, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static Map<String, String> identityOf(SHARE_MEDIA platform) {
        String key = platform == SHARE_MEDIA.QQ ? "qq" : "weixin";
        Map<String, String> data = new HashMap<>();
        data.put("uid", "stub-" + key + "-uid");
        data.put("openid", "stub-" + key + "-openid");
        data.put("name", platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户");
        data.put("iconurl", "");
        data.put("gender", "男");
        data.put("accessToken", "stub-" + key + "-token");
        return data;
    }
}
