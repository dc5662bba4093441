package com.tencent.bugly.nativecrashreport;

/**
 * Define the string id used by the native crash SDK.
 * 
 */
public final class R
{
    public static final class string
    {
        public static final int app_name = 0x7f0a00b0;
    }
}
