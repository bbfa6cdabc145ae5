/*
 * Shows exactly two slots for a driving licence, the front page then the back page, each with a
 * title. A null entry in the list marks an empty slot. An empty slot is drawn with placeholder
 * artwork that depends on whether editing is allowed. A filled slot loads its img_url through
 * Glide. setEditable swaps the empty-slot artwork by refreshing the view.
 */
package com.beldefen.wang.ui.adapter.driver;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.adapter.guides.BaseRecyclerAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseViewHolder;

import java.util.List;

//驾驶证图片适配器
public class LicenseImageAdapter extends BaseRecyclerAdapter<ImageItem> {
    /**
     * Chooses which placeholder artwork the empty slots show.
     */
    private boolean isEditable = true;
    //是否可编辑

    public LicenseImageAdapter(int layoutId, List<ImageItem> datas, boolean isEditable) {
        super(layoutId, datas);
        this.isEditable = isEditable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at two whatever the list size. The list must therefore hold two entries, nulls
        // allowed, or get(position) throws.
        return 2;
    }

    @Override
    public void onBindView(BaseViewHolder holder, int position) {
        ImageView iv_picture = (ImageView) holder.get(holder.itemView, R.id.iv_picture);
        TextView tv_title = (TextView) holder.get(holder.itemView, R.id.tv_title);
        tv_title.setText(position == 0 ? "驾驶证主页" : "驾驶证副页");
        ImageItem imageItemList = getList().get(position);
        // A null entry shows a placeholder. A filled entry uses default_img both while loading and
        // on failure.
        if (imageItemList == null) {
            if (isEditable) {
                iv_picture.setImageResource(position == 0 ? R.mipmap.driver_license_front : R.mipmap.driver_license_tail);
            } else {
                iv_picture.setImageResource(position == 0 ? R.mipmap.driver_license_no_edit_front : R.mipmap.driver_license_no_edit_tail);
            }
        } else {
            String url = imageItemList.img_url;
            Glide.with(WeiLvApplication.getApplication()).load(url)
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .centerCrop()
                    .into(iv_picture);
        }
    }
}
