/*
 * Stand-in for the image picker's preview (the app's fork, with "show_delete_button"): shows the
 * pictures handed in "extra_image_items" one at a time, from "selected_image_position", with the
 * library's own ImageThumbAdapter as a strip to switch between them, and a "删除" button when
 * asked for. Leaving (back, or deleting the last picture) returns RESULT_OK with the pictures
 * left in "extra_image_items".
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.adapter.ImageThumbAdapter;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * The handed list is the working list; deleting removes from it and from the thumbnail strip, and
 * current tracks the shown index.
 */
public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;
    private int current;
    private TextView counter;
    private ImageView image;
    private ImageThumbAdapter thumbs;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) {
            items = new ArrayList<>();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(0x22, 0x22, 0x22));
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(18);
        counter.setPadding(24, 24, 24, 24);
        layout.addView(counter);
        image = new ImageView(this);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        RecyclerView strip = new RecyclerView(this);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbs = new ImageThumbAdapter(ImagePicker.getInstance(), items);
        thumbs.setOnThunbItemClick(new ImageThumbAdapter.OnThunbItemClick() {
            @Override
            public void onThumbItemClick(View view, ImageItem imageItem, int position) {
                show(items.indexOf(imageItem));
            }
        });
        strip.setAdapter(thumbs);
        layout.addView(strip);
        if (getIntent().getBooleanExtra("show_delete_button", true)) {
            Button delete = new Button(this);
            delete.setText("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.isEmpty()) {
                        return;
                    }
                    // Once the picture is removed, the same index points at the next one, or is
                    // clamped to the new last picture.
                    thumbs.addOrRemove(false, items.remove(current));
                    if (items.isEmpty()) {
                        onBackPressed();
                    } else {
                        show(Math.min(current, items.size() - 1));
                    }
                }
            });
            layout.addView(delete);
        }
        setContentView(layout);
        if (!items.isEmpty()) {
            // Out-of-range positions are clamped; for example, position 5 with 3 pictures shows
            // index 2, and -1 shows index 0.
            show(Math.max(0, Math.min(getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0), items.size() - 1)));
        }
    }

    private void show(int position) {
        current = position;
        ImageItem item = items.get(position);
        counter.setText((position + 1) + "/" + items.size());
        int size = getResources().getDisplayMetrics().widthPixels;
        // Prefers the local path and falls back to img_url for server pictures.
        ImagePicker.getInstance().getImageLoader().displayImage(this, item.path != null ? item.path : item.img_url, image, size, size);
        thumbs.setSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        setResult(RESULT_OK, data);
        finish();
    }
}
