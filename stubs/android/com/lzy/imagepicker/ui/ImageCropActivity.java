/*
 * Stand-in for the image picker's cropper: shows the picture handed over in ImagePicker's
 * selected images, uncropped; "确定" returns ImagePicker.RESULT_CODE_ITEMS with those pictures in
 * "extra_result_items", "取消" and back cancel.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

/**
 * Builds its screen in code; confirming returns a copy of the shared selection with the original,
 * uncropped paths, not a cropped file.
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ImageItem> images = ImagePicker.getInstance().getSelectedImages();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CropImageView image = new CropImageView(this);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (!images.isEmpty()) {
            int size = getResources().getDisplayMetrics().widthPixels;
            // Only the first selected picture is shown; with an empty selection the view stays
            // blank, yet confirming still returns an empty list.
            ImagePicker.getInstance().getImageLoader().displayImage(this, images.get(0).path, image, size, size);
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(images));
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        layout.addView(ok);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
