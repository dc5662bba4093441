package com.oblarel.NewCloudApp.tools;

import android.util.Log;

/**
 * App log: forwards to android.util.Log. Always on, so the host's log shows the app's trace.
 */
public class Logger {

    public static void i(String tag, String msg) {
        // String.valueOf makes a null msg log as "null" rather than reaching Log as null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
