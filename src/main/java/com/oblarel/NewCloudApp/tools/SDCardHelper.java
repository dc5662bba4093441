package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.oblarel.NewCloudApp.accountant.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;

/**
 * Files of the app: the download folder (path: the app's external Download files dir, or its
 * files dir/Download without external storage) and the image cache kept there by URL.
 */
public class SDCardHelper {
    private static final String TAG = "SDCardHelper";

    /** Download folder; null only while no application exists (set again by every call here). */
    public static String path = computePath();

    private static String computePath() {
        BaseApplication app = BaseApplication.getApplication();
        // The class may load before the application exists; path is then null until a later call.
        if (app == null) {
            return null;
        }
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir is null when external storage is unavailable; the internal files dir
        // is used then.
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // mkdirs just returns false when the folder already exists, so calling it every time does
        // no harm.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File dir() {
        String p = computePath();
        if (p != null) {
            // A null result keeps the last known path.
            path = p;
        }
        return path == null ? null : new File(path);
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The cache file name of a URL: the MD5 of the URL. */
    public static String getFileName(String url) {
        // A null url becomes the text "null" and is hashed like any other string.
        String key = String.valueOf(url);
        try {
            return MD5.getMD5(key);
        } catch (NoSuchAlgorithmException e) {
            // These names differ from the MD5 names, so an image cached under one scheme is not
            // found under the other.
            return Integer.toHexString(key.hashCode());
        }
    }

    /**
     * type 0: pathOrUrl is a local file path; type 1: the image cached for the URL pathOrUrl.
     * Null when the file is missing or not an image.
     */
    public static Bitmap loadImgFromSDCard(int type, String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        File file;
        if (type == 0) {
            file = new File(pathOrUrl);
        } else {
            File dir = dir();
            if (dir == null) {
                return null;
            }
            file = new File(dir, getFileName(pathOrUrl));
        }
        // decodeFile returns null for a file that is not an image.
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Caches bitmap as the image of url (read back with loadImgFromSDCard(1, url)). */
    public static void saveFileToSDCard(Bitmap bitmap, String url) {
        File dir = dir();
        if (bitmap == null || url == null || dir == null) {
            return;
        }
        // Created again in case the folder was removed after path was computed.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, getFileName(url)))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e(TAG, "saveFileToSDCard " + url, e);
        }
    }

    /** Writes bitmap as a JPEG into the public Pictures folder and announces it to the gallery. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        boolean saved = false;
        if (bitmap != null) {
            // The public Pictures folder, not the app's own folder, so the image is kept after
            // uninstall.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lemonacc");
            dir.mkdirs();
            // Named by millisecond; two saves in the same millisecond write the same file.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                Logger.e(TAG, "saveImageToGallery", e);
            }
            if (saved) {
                // The scan is requested only after a successful write, so the gallery lists the
                // file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
        Toast.makeText(context, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
        return saved;
    }
}
