package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Stand-in for NoHttp's request queue: runs requests on background threads and reports
 * onStart, then onSucceed (any HTTP status) or onFailed (I/O or parse error), then onFinish,
 * on the main thread.
 */
public class RequestQueue {
    private final OkHttpClient client;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp-request");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(() -> {
            main.post(() -> listener.onStart(what));
            int code = 0;
            Response<T> response;
            boolean ok;
            try (okhttp3.Response raw = client.newCall(request.build()).execute()) {
                code = raw.code();
                response = new Response<>(request.parse(raw.body().bytes()), code);
                ok = true;
            } catch (Exception e) {
                response = new Response<>(null, code);
                ok = false;
            }
            final Response<T> result = response;
            final boolean succeed = ok;
            main.post(() -> {
                if (succeed) {
                    listener.onSucceed(what, result);
                } else {
                    listener.onFailed(what, result);
                }
                listener.onFinish(what);
            });
        });
    }
}
