package com.oblarel.NewCloudApp.tools;

import android.graphics.Bitmap;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

/**
 * Downloads an image through the app's request queue. The callback runs on the main thread and
 * only when an image arrived; callers cache it themselves (SDCardHelper.saveFileToSDCard).
 */
public class NUtils {

    public interface CallBitmap {
        void responseBitmap(int what, String url, Bitmap bitmap);
    }

    public static void get(int what, final String url, final CallBitmap callBitmap) {
        // For a null or empty url nothing is queued and the callback never fires.
        if (url == null || url.isEmpty()) {
            return;
        }
        CallServer.getInstance().request(what, NoHttp.createImageRequest(url, RequestMethod.GET),
                new SimpleResponseListener<Bitmap>() {
                    @Override
                    public void onSucceed(int what, Response<Bitmap> response) {
                        // A failed or undecodable download leads to no call at all, so callers
                        // must not wait on one.
                        Bitmap bitmap = response.get();
                        if (bitmap != null && callBitmap != null) {
                            callBitmap.responseBitmap(what, url, bitmap);
                        }
                    }
                });
    }
}
