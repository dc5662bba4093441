package com.yanzhenjie.nohttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Stand-in for NoHttp: global setup (one OkHttp client with an in-memory cookie jar shared by
 * every request) and the factories for queues and requests.
 */
public class NoHttp {
    private static final CookieJar COOKIES = new MemoryCookieJar();
    private static OkHttpClient sClient;
    private static DownloadQueue sDownloadQueue;

    public static void initialize(Context context) {
        initialize(context, new Config());
    }

    /** Each call applies its config (the context is not needed); queues made afterwards use it. */
    public static synchronized void initialize(Context context, Config config) {
        sClient = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .cookieJar(COOKIES)
                .addInterceptor(chain -> {
                    Logger.d(chain.request().method() + " " + chain.request().url());
                    return chain.proceed(chain.request());
                })
                .build();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().cookieJar(COOKIES).build();
        }
        return sClient;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(client());
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(client());
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) {
            sDownloadQueue = newDownloadQueue();
        }
        return sDownloadQueue;
    }

    /** A request whose body is decoded into a Bitmap (null if it is not an image). */
    public static Request<Bitmap> createImageRequest(String url, RequestMethod method) {
        return new Request<Bitmap>(url, method) {
            @Override
            protected Bitmap parse(byte[] body) {
                return BitmapFactory.decodeByteArray(body, 0, body.length);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static class Config {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        /**
         * The executor argument is ignored, so every request goes through the one OkHttp client.
         * NoHttp instead switches its network layer to the executor passed in.
         */
        public Config setNetworkExecutor(OkHttpNetworkExecutor executor) {
            return this;
        }

        /** Connect timeout in milliseconds. */
        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }
    }

    /** Keeps the server's cookies for the life of the process and sends them back where they match. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            for (Cookie c : received) {
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                        it.remove();
                    }
                }
                if (c.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(c);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                if (c.expiresAt() <= System.currentTimeMillis()) {
                    it.remove();
                } else if (c.matches(url)) {
                    out.add(c);
                }
            }
            return out;
        }
    }
}
