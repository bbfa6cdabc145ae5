/*
 * Shows up to five image thumbnails in a RecyclerView, loading each item's img_url through Glide
 * and drawing an add-image icon for a null entry.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;

import java.util.List;

public class GuideAccountImageAdapter extends BaseRecyclerAdapter<ImageItem> {
    private boolean isEditable = true;

    public GuideAccountImageAdapter(int layoutId, List<ImageItem> list, boolean isEditable) {
        super(layoutId, list);
        this.isEditable = isEditable;
    }

    @Override
    public int getItemCount() {
        // Items past the fifth are never bound, however many the list holds.
        return getList().size() <= 5 ? getList().size() : 5;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {
        ImageView img = holder.get(holder.itemView, R.id.image);
        ImageItem imageItem = getList().get(position);
        if (imageItem == null) {
            img.setImageResource(R.mipmap.add_img_gray);
        } else {
            String imgUrl = imageItem.img_url;
            // Loads through the application context, showing the default image while loading and
            // when the load fails.
            Glide.with(WeiLvApplication.getApplication())
                    .load(imgUrl)
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .centerCrop()
                    .into(img);
        }
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}
