package com.huawei.hms.api;

/**
 * Stand-in for the Huawei HMS SDK: why a HuaweiApiClient could not connect.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
