package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblarel.NewCloudApp.accountant.BaseApplication;

/**
 * Static access to the app's preferences file "lemonacc" (the same file the activities open
 * directly). Writes use commit(), so they are on disk when the call returns. Before the
 * application has started, reads give the default and writes are dropped.
 */
public class SpUtils {
    public static final String FILE_NAME = "lemonacc";

    private static SharedPreferences prefs() {
        BaseApplication app = BaseApplication.getApplication();
        // Null before the application object exists; every caller then falls back or drops the
        // write.
        return app == null ? null : app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit() writes on the calling thread and blocks until the file is on disk.
            sp.edit().putString(key, value).commit();
        }
    }

    public static boolean getBoolen(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void setBoolen(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    /** Removes every key of the file. */
    public static void clear() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // Also removes the keys that the activities write to this file directly.
            sp.edit().clear().commit();
        }
    }
}
