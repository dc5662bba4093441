package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: a String path is loaded with Glide, an Integer is a drawable resource.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            // Any other type is loaded by its string form.
            Glide.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}
