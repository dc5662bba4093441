package com.yanzhenjie.nohttp.rest;

/** Stand-in for NoHttp's request callbacks, all called on the main thread. */
public interface OnResponseListener<T> {
    void onStart(int what);

    /** Called for every HTTP answer, whatever its status. */
    void onSucceed(int what, Response<T> response);

    /** Called when no answer could be read (I/O or parse error). */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
