/*
 * Does all its work in onCreate and finishes at once: decodes the file, cuts the largest centred
 * rectangle of the requested ratio, optionally rescales it, and overwrites the same file as JPEG
 * at quality 90. An unreadable picture or a failed write gives RESULT_CANCELED.
 */
package com.beldefen.wang.utils.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * Crops the picture at "image-path" to the aspectX:aspectY centre, scales it to outputX x outputY
 * when "scale" is set, writes it back to the same path and returns RESULT_OK.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image-path");
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = source.getWidth();
        // Tries full width first; with aspect 1:1 a 1000 x 800 picture needs height 1000, which is
        // too tall, so height becomes 800 and width 800, cut from x 100, y 0.
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (intent.getBooleanExtra("scale", false)) {
            // A missing outputX or outputY keeps the cropped size on that side.
            cropped = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width),
                    intent.getIntExtra("outputY", height), true);
        }
        try {
            // Writes over the source file; the caller gets the same path back in the result.
            FileOutputStream out = new FileOutputStream(path);
            boolean written = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            if (written) {
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
