package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK: there is no push server; registration and alias calls are
 * accepted and do nothing.
 */
public class MiPushClient {
    public static void registerPush(Context context, String id, String key) {
    }

    public static void setAlias(Context context, String newAlias, String category) {
    }
}
