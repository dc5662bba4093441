package com.yanzhenjie.nohttp.rest;

/** Stand-in for NoHttp: an OnResponseListener whose callbacks do nothing. */
public class SimpleResponseListener<T> implements OnResponseListener<T> {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
    }

    @Override
    public void onFailed(int what, Response<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
