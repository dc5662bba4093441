package com.alivc.player;

import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's log helper: writes to android.util.Log.
 */
public class VcPlayerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
