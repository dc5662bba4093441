package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's global switches: only the log flag the app sets.
 */
public class Config {
    public static boolean DEBUG = false;
}
