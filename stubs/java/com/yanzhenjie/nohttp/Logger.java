package com.yanzhenjie.nohttp;

import android.util.Log;

/** Stand-in for NoHttp's logger: logs each request when debug is on. */
public class Logger {
    private static boolean sDebug;
    private static String sTag = "NoHttp";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
