/*
 * Shows images in ImageViews with Glide and keeps a disk copy of icons in an "icon" folder under
 * the app's internal files directory. loadIcon builds a file name from MD5.getMD5 of the URL plus
 * the caller's long value, then checks whether that file exists. If it does not, the image is
 * fetched from the network and written to that file as PNG bytes when it arrives. If it does, the
 * saved file is shown instead. folderPath is static and computed once at class load, so creatFile,
 * getFilePath and loadIcon always agree on the same directory.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.oblarel.NewCloudApp.accountant.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Log tag passed to every Logger.e call in this class.
     */
    private static String TAG = FileUtils.class.getSimpleName();

    /**
     * Evaluated when the class is first loaded, so the application object must already be
     * available; if getApplication returned null, the next line would throw and the class would
     * fail to initialise.
     */
    private static Context mContext = BaseApplication.getApplication();
    /**
     * Shared root for every cached icon. creatFile writes here and getFilePath looks here, so a
     * file saved after a download is found by the exists() check on later loadIcon calls.
     */
    private static String folderPath = mContext.getFilesDir().getPath() + File.separator + "icon";

    /**
     * 在disk中创建文件
     */
    private static File creatFile(String fileName) {
        // Stays null if anything below throws; both listeners check for null before writing.
        File f = null;
        try {
            File fileUpdate = new File(folderPath);
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // FileOutputStream later throws and that exception is logged by the caller.
            if (!fileUpdate.exists())
                fileUpdate.mkdirs();

            // Only builds the File object; the file on disk is created when the caller opens a
            // FileOutputStream on it.
            f = new File(folderPath + File.separator + fileName);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return f;
    }

    /**
     * 根据文件名生成磁盘文件的路径名称
     */
    private static String getFilePath(String fileName) {
        // Must match the path creatFile builds, or a downloaded icon would never be found and
        // every call would download again.
        return folderPath + File.separator + fileName;
    }


    /**
     * Loads the image while skipping the memory cache, so the entire
     * original resource is always requested.
     */
    public static void loadImage(Context context, String imgUrl, ImageView imageview) {
        // With a null context no request is made and the view keeps whatever it showed before.
        if (context != null) {
            // The memory cache is bypassed, but DiskCacheStrategy.RESULT still keeps Glide's disk
            // copy of the final transformed image, so repeat loads can come from disk rather than
            // the network.
            Glide.with(context).load(imgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(imageview);
        }
    }

    /**
     * Decodes synchronously on the calling thread through resId2Bitmap, without going through
     * Glide.
     */
    public static void setImageResource(Context context, int imgRsd, ImageView imageview) {
        imageview.setImageBitmap(resId2Bitmap(context, imgRsd));
    }

    /**
     * loading from local and internet
     */
    public static void loadIcon(Context context, String imgUrl, ImageView imageview, int defultImg, long daed) {
        // The long value is part of the name, so the same URL with a new value maps to a new file
        // and forces a download; if getMD5 returns "abc" and daed is 5, the name is "abc_5".
        String fileName = getFileName(imgUrl, daed);
        String filePath = getFilePath(fileName);
        File file = new File(filePath);
        // Only existence is checked, not content; an existing file is reused even if the image at
        // the URL has changed, until the long value changes.
        if (!file.exists()) {
            loadIconFromNet(context, imgUrl, imageview, defultImg, fileName);
        } else {
            loadIconFromDisk(context, imageview, defultImg, filePath);
        }
    }

    /**
     * loading from local and internet
     */
    public static void loadIcon(Context context, String imgUrl, ImageView imageview, long daed) {
        // Same flow as the overload above, but without a placeholder while loading.
        String fileName = getFileName(imgUrl, daed);
        String filePath = getFilePath(fileName);
        File file = new File(filePath);
        if (!file.exists()) {
            loadIconFromNet(context, imgUrl, imageview, fileName);
        } else {
            loadIconFromDisk(context, imageview, filePath);
        }
    }

    private static String getFileName(String imgUrl, long daed) {
        // Stays null if the digest algorithm is missing; getFilePath then concatenates the text
        // "null" as the name, so every URL with that failure shares one path.
        String retudeFileName = null;
        try {
            retudeFileName = MD5.getMD5(imgUrl) + "_" + daed;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        }
        return retudeFileName;
    }

    /**
     * loading from internet and saving to disk
     */
    private static void loadIconFromNet(Context context, String imgUrl, ImageView imageview, int defultImg, final String fileName) {
        // asBitmap makes the listener receive a Bitmap that can be compressed and saved; Glide's
        // own disk cache is off because this class keeps its own copy in folderPath.
        Glide.with(context).load(imgUrl)
                .asBitmap()
                .placeholder(defultImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its usual way on the
                        // target view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Writes the decoded bitmap to the icon file so the next loadIcon call for
                        // the same name takes the disk path.
                        try {
                            File file = creatFile(fileName);
                            if (null != file) {
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(bitmap2Bytes(resource));
                                fos.close();
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "", e);
                        }
                        // Returning false leaves the bitmap to be set on the view by Glide as
                        // usual; returning true would stop Glide from setting it.
                        return false;
                    }
                })
                .into(imageview);
    }

    /**
     * loading from internet and saving to disk
     */
    private static void loadIconFromNet(Context context, String imgUrl, ImageView imageview, final String fileName) {
        // Same as the placeholder overload above: Glide's disk cache is off and the listener saves
        // the bitmap itself.
        Glide.with(context).load(imgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            File file = creatFile(fileName);
                            if (null != file) {
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(bitmap2Bytes(resource));
                                fos.close();
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "", e);
                        }
                        return false;
                    }
                })
                .into(imageview);
    }


    /**
     * loading from local
     */
    private static void loadIconFromDisk(Context context, ImageView imageview, int defultImg, String filePath) {
        // Loads from the absolute file path; Glide disk caching is off since the file is already
        // local.
        Glide.with(context)
                .load(filePath)
                .placeholder(defultImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageview);
    }

    /**
     * loading from local
     */
    private static void loadIconFromDisk(Context context, ImageView imageview, String filePath) {
        Glide.with(context)
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageview);
    }

    /**
     * convert Bitmap to byte
     */
    private static byte[] bitmap2Bytes(Bitmap bm) {

        // A null result is passed on to fos.write, which throws a NullPointerException that the
        // caller's catch logs.
        if (null == bm) {

            return null;

        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // PNG is lossless, so the quality value has no effect and transparency is kept.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

            return baos.toByteArray();

        }

    }

    /**
     * @desc 将resId转换成Bitmap
     */
    private static Bitmap resId2Bitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so any transparent areas in
        // the resource are not kept.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
