package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: common part of the status reports (code "200" = success).
 */
public class BasicPushStatus {
    private final String code;
    private final String message;

    public BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
