package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/** Stand-in for NoHttp's download callbacks, all called on the main thread. */
public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    /** isResume: appending to a partial file of rangeSize bytes; allCount: full size, 0 if unknown. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress in percent, fileCount bytes written so far, speed in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    /** Never called here: nothing cancels a download. */
    void onCancel(int what);
}
