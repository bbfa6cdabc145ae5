/*
 * Shows image thumbnails in a RecyclerView, drawing a green border around selected items and a
 * translucent mask over items flagged hasMask. The adapter keeps its own list, filled from the
 * constructor's images; setSelected, addOrRemove and removeZheZhao change that list or flags on
 * the shared ImageItem objects and then refresh every row, and onBindViewHolder reads those flags
 * back when drawing. A tap on a thumbnail is passed to the OnThunbItemClick listener when one is
 * set.
 */
package com.lzy.imagepicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageThumbAdapter extends RecyclerView.Adapter<ImageThumbAdapter.PostPictureHolder> {

    /**
     * A separate list from the caller's, but the ImageItem objects are shared, so flag changes
     * made here are seen through the caller's list too.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    private ImagePicker imagePicker;
    private OnThunbItemClick onThunbItemClick;

    public ImageThumbAdapter(ImagePicker imagePicker, ArrayList<ImageItem> selectedImages) {
        this.imagePicker = imagePicker;
        this.images.addAll(selectedImages);
    }

    public void setSelected(ImageItem imageItem) {
        // Marks exactly the items equal to imageItem as selected and clears the rest: with [A, B,
        // C] and B, only B ends up selected, and an item not in the list clears all of them.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).equals(imageItem)) {
                images.get(i).isSelected = true;
            } else {
                images.get(i).isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void addOrRemove(boolean isSelected, ImageItem imageItem) {
        if (isSelected) {
            imageItem.isSelected = true;
            // There is no duplicate check, so adding an item already present shows it twice.
            images.add(imageItem);
        } else {
            // List.remove drops only the first equal item; removing an absent item changes nothing
            // beyond the refresh.
            images.remove(imageItem);
        }
        notifyDataSetChanged();
    }

    public void removeZheZhao(ImageItem imageItem, boolean isSelected) {
        int index = images.indexOf(imageItem);
        if (index >= 0) {
            // The mask shows when the item is not selected: isSelected false sets hasMask true,
            // which onBindViewHolder draws at alpha 0.6; an item not in the list is ignored
            // without a refresh.
            images.get(index).hasMask = !isSelected;
            notifyDataSetChanged();
        }
    }

    public void setOnThunbItemClick(OnThunbItemClick onThunbItemClick) {
        this.onThunbItemClick = onThunbItemClick;
    }

    @Override
    public PostPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_thumb_item, parent, false);
        PostPictureHolder holder = new PostPictureHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PostPictureHolder holder, final int position) {
        final ImageItem item = images.get(position);

        holder.rl_root.setBackgroundResource(item.isSelected ? R.drawable.image_thumb_green_border : R.drawable.image_thumb_white_border);
        holder.mask.setAlpha(item.hasMask ? 0.6f : 0);

        Glide.with(holder.iv_thumb.getContext()).load(images.get(position).path).
                into(holder.iv_thumb);
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onThunbItemClick != null) {
                    // Passes the root view rather than the clicked view, together with the item
                    // and position captured when this row was bound.
                    onThunbItemClick.onThumbItemClick(holder.rl_root, item, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class PostPictureHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_root;
        public ImageView iv_thumb;
        public View mask;

        public PostPictureHolder(View view) {
            super(view);

            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            mask = view.findViewById(R.id.mask);
        }
    }

    public interface OnThunbItemClick {
        void onThumbItemClick(View view, ImageItem imageItem, int position);
    }
}
