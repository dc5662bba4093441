package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stand-in for NoHttp's request: url, method, parameters, headers and an optional raw JSON body.
 * GET/DELETE put the parameters in the query string; POST/PUT send them as a form body, unless a
 * JSON body is defined (then they go to the query string). GET sends no body.
 */
public abstract class Request<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private final okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
    private String jsonBody;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Turns the response body into the result handed to the listener. */
    protected abstract T parse(byte[] body) throws Exception;

    /** Adds a parameter; a null value is dropped. */
    public void add(String key, String value) {
        if (key != null && value != null) {
            params.add(new String[]{key, value});
        }
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    /** Replaces every value of the parameter. */
    public void set(String key, String value) {
        Iterator<String[]> it = params.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equals(key)) {
                it.remove();
            }
        }
        add(key, value);
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.add(key, value);
        }
    }

    public void setUserAgent(String userAgent) {
        headers.set("User-Agent", userAgent);
    }

    /** Sends the text as the body with Content-Type application/json. */
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    /** Builds the OkHttp request (used by the queues). */
    public okhttp3.Request build() throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Bad url: " + url);
        }
        boolean formBody = method.allowRequestBody() && jsonBody == null;
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (String[] p : params) {
            if (formBody) {
                form.add(p[0], p[1]);
            } else {
                urlBuilder.addQueryParameter(p[0], p[1]);
            }
        }
        RequestBody body = null;
        if (jsonBody != null && method != RequestMethod.GET) {
            body = RequestBody.create(JSON, jsonBody);
        } else if (formBody) {
            body = form.build();
        }
        return new okhttp3.Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .method(method.name(), body)
                .build();
    }
}
