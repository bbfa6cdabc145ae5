/*
 * Shows two fixed slots, the front and back of a guide licence. Each slot loads its image URL with
 * Glide, or falls back to local placeholder art that differs between editable and read-only mode.
 * Changing the mode through setEditable redraws both slots.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;

import java.util.List;

public class GuideLicenseAdapter extends BaseRecyclerAdapter<ImageItem>{
    /**
     * Selects which placeholder pair empty slots display. It does not affect slots that have a
     * URL.
     */
    private boolean isEditable = true;

    public GuideLicenseAdapter(int layoutId, List<ImageItem> list, boolean isEditable) {
        super(layoutId, list);
        this.isEditable = isEditable;
    }


    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        // Rebinds every slot so the placeholders switch at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is always two, whatever the list size. The list must therefore hold at least
        // two entries, which may be null, or getList().get throws IndexOutOfBoundsException.
        return 2;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {
        ImageView iv_picture = holder.get(holder.itemView, R.id.iv_picture);
        TextView tv_title = holder.get(holder.itemView, R.id.tv_title);
        tv_title.setText(position == 0 ? "导游证正面" : "导游证副面");
        ImageItem imageItem = getList().get(position);
        // A slot counts as filled only when its entry is non-null and has a non-empty img_url.
        // Otherwise it gets the local placeholder.
        if (imageItem != null && !TextUtils.isEmpty(imageItem.img_url)) {
            String img_url = imageItem.img_url;
            // The application context keeps the load from being tied to an activity. default_img
            // is shown while loading and on failure.
            Glide.with(WeiLvApplication.getApplication()).load(img_url)
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .centerCrop()
                    .into(iv_picture);
        } else {
            if (isEditable) {
                iv_picture.setImageResource(position == 0 ? R.mipmap.guide_license_default_front : R.mipmap.guide_license_default_tail);
            } else {
                iv_picture.setImageResource(position == 0 ? R.mipmap.guide_license_no_edit_default_front : R.mipmap.guide_license_no_edit_default_tail);
            }
        }
    }
}
