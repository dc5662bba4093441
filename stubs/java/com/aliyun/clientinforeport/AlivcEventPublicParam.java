package com.aliyun.clientinforeport;

import android.content.Context;

/**
 * Stand-in for the Aliyun client event report's public parameters: the app that reports. The
 * stand-in player sends no events.
 */
public class AlivcEventPublicParam {

    private final String appName;

    public AlivcEventPublicParam(Context context) {
        this.appName = context.getPackageName();
    }
}
