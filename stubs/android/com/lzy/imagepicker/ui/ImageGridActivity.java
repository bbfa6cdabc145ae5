/*
 * Stand-in for the image picker's gallery grid. The device's gallery is stood in for by a folder:
 * the JVM system property "imagepicker.gallery" names it (else the public Pictures folder), and
 * its .jpg/.jpeg/.png/.webp files are listed by name, after the pictures handed in
 * "has_selected_photo" (already ticked). The user ticks up to ImagePicker's select limit (one
 * without multi mode); "完成" returns ImagePicker.RESULT_CODE_ITEMS with the ticked pictures in
 * "extra_result_items"; back cancels.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are text names in a ListView, not thumbnails; the ListView's checked positions hold the
 * selection and index straight into items, where the handed pictures come first.
 */
public class ImageGridActivity extends Activity {
    private final ArrayList<ImageItem> items = new ArrayList<>();
    private ListView listView;
    private int limit;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        limit = picker.isMultiMode() ? picker.getSelectLimit() : 1;
        List<ImageItem> handed = (List<ImageItem>) getIntent().getSerializableExtra("has_selected_photo");
        if (handed != null) {
            for (ImageItem item : handed) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        int handedCount = items.size();
        items.addAll(galleryImages());

        List<String> names = new ArrayList<>();
        for (ImageItem item : items) {
            names.add(item.name != null ? item.name : item.path);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        title.setTextSize(18);
        title.setText(items.isEmpty() ? "相册中没有图片" : "选择图片（最多" + limit + "张）");
        layout.addView(title);
        listView = new ListView(this);
        listView.setChoiceMode(limit == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, limit == 1
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
        // Only the first handed pictures, up to the limit, start ticked; for example, with 12
        // handed and a limit of 9, positions 9 to 11 start unticked.
        for (int i = 0; i < handedCount && i < limit; i++) {
            listView.setItemChecked(i, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is already checked when this runs, so a tick that goes past the limit is
                // undone here.
                if (listView.getCheckedItemCount() > limit) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(ImageGridActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> picked = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < items.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(items.get(i));
                    }
                }
                Intent data = new Intent();
                data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private static List<ImageItem> galleryImages() {
        String setting = System.getProperty("imagepicker.gallery");
        File folder = setting != null ? new File(setting)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = folder.listFiles();
        List<ImageItem> images = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, so the grid then lists only the
        // handed pictures.
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".webp"))) {
                ImageItem item = new ImageItem();
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                images.add(item);
            }
        }
        return images;
    }
}
