package com.yanzhenjie.nohttp;

/** Stand-in for NoHttp: the HTTP methods a request can use. */
public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /** True when the parameters travel in the body rather than in the query string. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}
