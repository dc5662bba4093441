package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for the Flyme (Meizu) push SDK: there is no push server. register gives this app a push
 * id ("mz-" + package name) that getPushId returns afterwards (null before); subscribing an alias
 * is accepted and does nothing.
 */
public class PushManager {
    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        // Unlike Flyme, which reports the id later through the receiver's onRegisterStatus, this
        // sets it at once.
        pushId = "mz-" + context.getPackageName();
    }

    public static String getPushId(Context context) {
        return pushId;
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }
}
