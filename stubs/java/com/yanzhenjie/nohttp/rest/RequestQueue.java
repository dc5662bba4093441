package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for NoHttp's request queue: runs requests on background threads and reports
 * onStart, then onSucceed (any HTTP status) or onFailed (I/O or parse error), then onFinish,
 * on the main thread. Cancelled requests report nothing more.
 */
public class RequestQueue {
    private final OkHttpClient client;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp-request");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Call> running = Collections.synchronizedSet(new HashSet<Call>());
    private final AtomicInteger added = new AtomicInteger();
    private volatile int cancelledUpTo;

    public RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final int id = added.incrementAndGet();
        executor.execute(() -> {
            if (id <= cancelledUpTo) {
                return;
            }
            main.post(() -> listener.onStart(what));
            Call call = null;
            int code = 0;
            Response<T> response;
            boolean ok;
            try {
                call = client.newCall(request.build());
                running.add(call);
                try (okhttp3.Response raw = call.execute()) {
                    code = raw.code();
                    response = new Response<>(request.parse(raw.body().bytes()), code);
                }
                ok = true;
            } catch (Exception e) {
                response = new Response<>(null, code);
                ok = false;
            } finally {
                if (call != null) {
                    running.remove(call);
                }
            }
            if (id <= cancelledUpTo) {
                return;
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

    /** Cancels every request added so far, waiting or running. */
    public void cancelAll() {
        cancelledUpTo = added.get();
        synchronized (running) {
            for (Call call : running) {
                call.cancel();
            }
        }
    }

    /** Cancels everything and accepts no more requests. */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
