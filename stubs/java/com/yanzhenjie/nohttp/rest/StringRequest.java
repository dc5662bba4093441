package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

/** Stand-in for NoHttp's text request: the body decoded as UTF-8. */
public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    /**
     * Always decodes as UTF-8, whereas NoHttp's StringRequest uses the charset named in the
     * Content-Type header.
     */
    @Override
    protected String parse(byte[] body) {
        return new String(body, Charset.forName("UTF-8"));
    }
}
