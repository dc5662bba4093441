/*
 * Caches values as one file per key under the app's cache folder, so each value outlives the
 * object that wrote it. get(context) makes that folder and returns a fresh instance, and file(key)
 * turns every key into the same file name for all four access methods. Objects and bitmaps
 * therefore share one namespace, and a put of either kind replaces whatever the key held before.
 * Read and write failures are logged through Logger.e and not thrown, so callers see only a null
 * result or a missing file.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small object cache on disk: one file per key under cacheDir/spcache. Objects are stored with
 * Java serialization, bitmaps as PNG.
 */
public class SPUtil {
    private static final String TAG = "SPUtil";
    private static final String DIR = "spcache";
    private final File dir;

    private SPUtil(File dir) {
        this.dir = dir;
    }

    /**
     * Each call builds a new instance; it creates the folder if missing, and the result of mkdirs
     * is not checked.
     */
    public static SPUtil get(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new SPUtil(dir);
    }

    private File file(String key) {
        // Any character other than letters, digits, '_', '.' and '-' becomes '_', so "user@home"
        // and "user_home" name the same file.
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public void put(String key, Serializable value) {
        // FileOutputStream truncates an existing file, so a failed write can leave it empty, and
        // the next getAsObject then logs and returns null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger.e(TAG, "put " + key, e);
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The object comes back with its serialized class, and the caller casts it.
            return in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "getAsObject " + key, e);
            return null;
        }
    }

    public void put(String key, Bitmap bitmap) {
        // A null bitmap writes nothing, so the value stored earlier under the key stays.
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e(TAG, "put bitmap " + key, e);
        }
    }

    public Bitmap getAsBitmap(String key) {
        File f = file(key);
        // decodeFile gives null for a file it cannot decode, such as one written by put(String,
        // Serializable).
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    public static void putBitmap(Context context, String key, Bitmap bitmap) {
        get(context).put(key, bitmap);
    }
}
