package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears framework references that keep a finished activity alive. Each fix is best effort: on a
 * system without the field it does nothing.
 */
public class CleanLeakUtils {

    /** Drops the input method manager's views that belong to destContext. */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is tried on its own, so a field this system lacks skips only that field.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object value = f.get(imm);
                // A view is cleared only if it belongs to destContext; views of other screens
                // stay.
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /** Huawei's GestureBoostManager keeps the last activity in a static instance. */
    public static void fixHuaWeiMemoryLeak(Context context) {
        // On systems without this class, the lookup throws and the method ends quietly.
        try {
            Class<?> cls = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = cls.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            Object manager = instanceField.get(null);
            if (manager == null) {
                return;
            }
            Field contextField = cls.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // The context is compared by identity and cleared only when it is this exact object.
            if (contextField.get(manager) == context) {
                contextField.set(manager, null);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Empties android.text.TextLine's static cache, which can hold spans of a finished screen. */
    public static void fixTextLineCacheLeak() {
        try {
            Field f = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            f.setAccessible(true);
            Object cached = f.get(null);
            if (cached instanceof Object[]) {
                Object[] array = (Object[]) cached;
                // The array itself serves as the lock. Its slots are nulled in place and the array
                // stays.
                synchronized (cached) {
                    for (int i = 0; i < array.length; i++) {
                        array[i] = null;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
