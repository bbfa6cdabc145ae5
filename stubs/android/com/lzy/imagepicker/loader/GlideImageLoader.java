/*
 * Stand-in for the image picker's Glide loader: hands the loading on to Glide; a path without a
 * scheme is taken as a local file.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Uri uri = path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(String.valueOf(path)));
        Glide.with(activity).load(uri).into(imageView);
    }
}
