package com.beldefen.wang.utils;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.beldefen.wang.WeiLvApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩 for uploads.
 */
public class PhotoUtils {

    /**
     * Writes the picture at path, scaled down to about 720 x 1280 and saved as JPEG, to the file
     * name in the app's cache folder, and returns that file (not written when the picture can't
     * be read).
     */
    public static File getThumbFile(String path, String name) {
        File file = new File(WeiLvApplication.getApplication().getCacheDir(), name);
        Bitmap bitmap = DeviceUtils.compressBySize(path, 720, 1280);
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return file;
    }
}
