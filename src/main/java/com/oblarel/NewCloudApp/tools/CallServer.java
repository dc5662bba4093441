/*
 * Creates one NoHttp request queue on the first getInstance call and hands every request to it;
 * what is passed through so the listener can tell which request answered.
 */
package com.oblarel.NewCloudApp.tools;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The app's single NoHttp request queue. Listeners are called on the main thread.
 */
public class CallServer {
    private static CallServer instance;
    private final RequestQueue queue;

    private CallServer() {
        queue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized, so two threads making the first call at once cannot build two queues.
     */
    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        queue.add(what, request, listener);
    }
}
