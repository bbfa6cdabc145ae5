/*
 * Feeds a RecyclerView grid of picked photos followed by an add tile, and launches the image
 * picker library's screens for choosing and previewing photos. The photo list is static, so every
 * adapter instance reads and writes the same list, and clear and addData change it and then
 * refresh the view. Tapping the add tile opens the multi-select grid with request code 300.
 * Tapping a photo opens the preview screen with a delete button under request code 400, and the
 * hosting Activity receives both results. getItemCount and getItemViewType together place the add
 * tile right after the last photo until the grid holds eight cells.
 */
package com.beldefen.wang.ui.adapter.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.beldefen.wang.R;

import java.util.ArrayList;
import java.util.List;

public class PostPictureAdapter extends RecyclerView.Adapter<PostPictureAdapter.PostPictureHolder> {
    /**
     * View-type codes: getItemViewType returns one of them and onCreateViewHolder picks the layout
     * by it.
     */
    private static final int POST_PICTURE = 200;
    private static final int ADD_PICTURE = 100;
    private Activity mActivity;
    /**
     * Static, so the list is shared by all instances and kept for the life of the process.
     * Creating a new adapter does not empty it.
     */
    private static ArrayList<ImageItem> data = new ArrayList<>();
    private ImagePicker mImagePicker;

    public PostPictureAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns the live list itself, so a caller's changes show up on the next refresh.
     */
    public ArrayList<ImageItem> getData() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument appends nothing but still refreshes the view.
     */
    public void addData(List<ImageItem> imageItemList) {
        if (imageItemList != null) {
            data.addAll(imageItemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public PostPictureAdapter.PostPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (POST_PICTURE == viewType)
            return new PostPictureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_picture_sun, parent, false));
        else
            return new PostPictureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_picture_sun, parent, false));
    }

    @Override
    public void onBindViewHolder(PostPictureAdapter.PostPictureHolder holder, final int position) {
        // The add tile sits at position data.size() and exists only while there are fewer than
        // eight photos. For example, with 3 photos, positions 0–2 are photos and position 3 is the
        // add tile.
        if (data.size() < 8 && position == data.size()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    chosenImage(true, 300);
                }
            });
        } else {
            Glide.with(holder.picture.getContext()).load(data.get(position).path).placeholder(R.mipmap.ic_launcher).into(holder.picture);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mImagePicker = ImagePicker.getInstance();
                    mImagePicker.setImageLoader(new GlideImageLoader());
                    Intent intent = new Intent(mActivity, ImagePreviewDelActivity.class);
                    // Passes the whole list and the tapped index, so the preview opens on that
                    // photo.
                    intent.putExtra("extra_image_items", data);
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("show_delete_button", true);
                    mActivity.startActivityForResult(intent, 400);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 cells. 7 photos give 8 cells, the last being the add tile.
        // 8 or more photos give 8 cells, all photos and no add tile.
        return data.size() >= 7 ? 8 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? POST_PICTURE : ADD_PICTURE;
    }

    public class PostPictureHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public ImageView delete;

        public PostPictureHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            delete = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }

    /**
     * Configures the ImagePicker singleton before each launch because its settings are global. The
     * current photos are passed so they show as already selected. The add tile calls this with
     * isMulti true.
     */
    private void chosenImage(boolean isMulti, int requestCode) {
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());
        mImagePicker.setShowCamera(true);           //显示拍照按钮
        mImagePicker.setSelectLimit(8);             //选中数量限制
        mImagePicker.setMultiMode(isMulti);         //多选
        mImagePicker.setCrop(false);                //不进行裁剪
        mImagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        mImagePicker.setFocusWidth(1000);                       //裁剪框的宽度。单位像素
        mImagePicker.setFocusHeight(1000);                      //裁剪框的高度。单位像素
        Intent intent = new Intent(mActivity, ImageGridActivity.class);
        intent.putExtra("has_selected_photo", data);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
