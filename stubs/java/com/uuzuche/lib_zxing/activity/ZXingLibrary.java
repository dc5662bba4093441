package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/**
 * Stand-in for lib_zxing's set-up. The real one sizes the camera scan frame from the screen; the
 * stand-in scan screen has no frame, so there is nothing to set up.
 */
public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
