package com.oblarel.NewCloudApp.push;

import android.os.Build;

/**
 * Which vendor system the app runs on, to pick the push channel (from Build.MANUFACTURER and
 * Build.DISPLAY).
 */
public class SystemUtils {

    /**
     * A null manufacturer becomes "", so every contains() check fails instead of throwing. Lower
     * case lets "Xiaomi" and "XIAOMI" match alike.
     */
    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    /** Xiaomi's MIUI. */
    public static boolean isMIUI() {
        return manufacturer().contains("xiaomi");
    }

    /** Huawei's EMUI (Huawei and Honor devices). */
    public static boolean isEMUI() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor");
    }

    /** Meizu's Flyme. */
    public static boolean isMzSys() {
        // Flyme is also recognised by the build display string, which covers devices from other
        // makers.
        return manufacturer().contains("meizu")
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    /** None of the three. */
    public static boolean isOtherSys() {
        // A device that matches any of the three is not "other".
        return !isMIUI() && !isEMUI() && !isMzSys();
    }
}
