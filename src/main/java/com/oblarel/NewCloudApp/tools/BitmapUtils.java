package com.oblarel.NewCloudApp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class BitmapUtils {

    /** Decodes the file at path, scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Both halves must stay at or above the request, so the result is never smaller than
        // asked. For example, 4000x3000 with a request of 1000x750 gives sample 4 and 1000x750.
        // reqWidth and reqHeight must be above zero.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        // This returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** The adapters' image cache: bitmaps count by their bytes, up to maxBytes in all. */
    public static LruCache<String, Object> newCache(int maxBytes) {
        return new LruCache<String, Object>(maxBytes) {
            @Override
            protected int sizeOf(String key, Object value) {
                // Bitmaps count by their bytes and anything else counts as 1. A 4 MiB cache holds
                // one 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes, but not two.
                return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
            }
        };
    }
}
