package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for NoHttp's download queue: streams the body into a ".nohttp" part file next to the
 * target, renames it when complete, and reports through the listener on the main thread.
 * A non-2xx status is reported as an error.
 */
public class DownloadQueue {
    private final OkHttpClient client;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp-download");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadQueue(OkHttpClient client) {
        this.client = client;
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(() -> {
            try {
                File file = new File(request.fileFolder, request.fileName);
                File part = new File(request.fileFolder, request.fileName + ".nohttp");
                if (file.exists()) {
                    if (!request.isDeleteOld) {
                        main.post(() -> listener.onFinish(what, file.getAbsolutePath()));
                        return;
                    }
                    file.delete();
                }
                if (!request.isRange || request.isDeleteOld) {
                    part.delete();
                }
                long have = part.exists() ? part.length() : 0;
                okhttp3.Request.Builder builder = request.build().newBuilder();
                if (have > 0) {
                    builder.header("Range", "bytes=" + have + "-");
                }
                try (Response raw = client.newCall(builder.build()).execute()) {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code());
                    }
                    boolean resume = have > 0 && raw.code() == 206;
                    final long range = resume ? have : 0;
                    long length = raw.body().contentLength();
                    final long all = length < 0 ? 0 : range + length;
                    final Headers headers = new Headers(raw.code());
                    main.post(() -> listener.onStart(what, resume, range, headers, all));
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    long count = range;
                    long begin = SystemClock.elapsedRealtime();
                    int lastPercent = -1;
                    try (InputStream in = raw.body().byteStream();
                         OutputStream out = new FileOutputStream(part, resume)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            count += n;
                            int percent = all > 0 ? (int) (count * 100 / all) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                long ms = Math.max(1, SystemClock.elapsedRealtime() - begin);
                                final long done = count;
                                final long speed = (count - range) * 1000 / ms;
                                main.post(() -> listener.onProgress(what, percent, done, speed));
                            }
                        }
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot write " + file);
                }
                main.post(() -> listener.onFinish(what, file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> listener.onDownloadError(what, e));
            }
        });
    }
}
