/*
 * Stand-in for the custom camera module's CameraActivity. A camera can't be had here: the screen
 * offers a shutter and a cancel button; the shutter "takes" the image file named by the JVM
 * system property "customcamera.photo" (e.g. -Dcustomcamera.photo=/tmp/photo.jpg; without it, or
 * if the file is missing, it says there is no camera) and has the app's PhotoEnsureActivity show
 * it; confirmed there, it returns RESULT_OK with the file path in "IMG_PATH", a retake comes back
 * here. Cancel returns RESULT_CANCELED.
 */
package com.yue.customcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class CameraActivity extends Activity {
    private static final int REQUEST_ENSURE = 1;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("拍照");
        title.setTextSize(18);
        layout.addView(title);
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        layout.addView(shutter);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private void takePhoto() {
        String path = System.getProperty("customcamera.photo");
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        photoPath = path;
        Intent intent = new Intent();
        intent.setClassName(this, "com.beldefen.wang.ui.activity.guides.PhotoEnsureActivity");
        intent.putExtra("IMG_PATH", path);
        startActivityForResult(intent, REQUEST_ENSURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENSURE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("IMG_PATH", photoPath);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
