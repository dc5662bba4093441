package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/** Stand-in for NoHttp's response: the parsed result and the HTTP status (0 when none came). */
public class Response<T> {
    private final T result;
    private final Headers headers;

    Response(T result, int responseCode) {
        this.result = result;
        this.headers = new Headers(responseCode);
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }

    public Headers getHeaders() {
        return headers;
    }
}
