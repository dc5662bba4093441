package com.yanzhenjie.nohttp;

/** Stand-in for NoHttp's response headers: carries the HTTP status code. */
public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
