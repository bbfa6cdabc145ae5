/*
 * Shows up to five car photos in a RecyclerView, plus an add tile while there is room. Every tap
 * goes to an OnItemClickListener instead of being handled here. The list changes through add,
 * replace, delete and addData, each followed by a full refresh. The listener receives whether the
 * add tile was tapped, the ImageView, the position, and the photo (null for the add tile). The
 * caller then decides whether to pick a new image or replace or delete an existing one.
 */
package com.beldefen.wang.ui.adapter.driver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.bean.driver.CarInfoBean;
import com.beldefen.wang.utils.NToast;

import java.util.ArrayList;
import java.util.List;

public class CarImageAdapter extends RecyclerView.Adapter<CarImageAdapter.CarImgViewHolder> {
    public List<CarInfoBean.PhotoBean> data;
    private OnItemClickListener onItemClickListener;

    public CarImageAdapter() {
        this.data = new ArrayList<>();
    }

    public void add(CarInfoBean.PhotoBean carImgBean) {
        // Rejects both a null photo and a sixth photo. Both cases show the same 5-image toast.
        if (carImgBean != null && data.size() < 5) {
            data.add(carImgBean);
            notifyDataSetChanged();
        } else
            NToast.shortToast(WeiLvApplication.getApplication(), "最多添加5张图片");
    }

    /**
     * position must be an existing photo index. List.set and List.remove throw otherwise.
     */
    public void replace(int position, CarInfoBean.PhotoBean carImgBean) {
        data.set(position, carImgBean);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Has no five-item check, but getItemCount still shows at most five cells.
     */
    public void addData(List<CarInfoBean.PhotoBean> carImgBeanList) {
        if (carImgBeanList != null) {
            data.addAll(carImgBeanList);
        }
        notifyDataSetChanged();
    }

    /**
     * Set this before rows are bound. Rows bound while it is null get no click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CarImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarImgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final CarImgViewHolder holder, final int position) {

        // The add tile sits at data.size() and exists only while there are fewer than five photos.
        if (data.size() < 5 && position == data.size()) {
            holder.iv_about_car.setImageResource(R.mipmap.positive);
            if (onItemClickListener != null) {
                holder.iv_about_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemClickListener.OnItemClick(true, holder.iv_about_car, position, null);
                    }
                });
            }
        } else {
            holder.bindData(data.get(position));
            if (onItemClickListener != null) {
                holder.iv_about_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The photo is read from the list at click time, using the position the
                        // row was bound with.
                        onItemClickListener.OnItemClick(false, holder.iv_about_car, position, data.get(position));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 cells, the last being the add tile. 5 or more photos give 5
        // photo cells.
        return data.size() < 5 ? data.size() + 1 : 5;
    }

    public class CarImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_about_car;

        public CarImgViewHolder(View view) {
            super(view);
            iv_about_car = (ImageView) view.findViewById(R.id.iv_about_car);
        }

        public void bindData(CarInfoBean.PhotoBean pb) {
            Context context = itemView.getContext();
            // Uses base_url + path when both are non-empty, so "a/" + "b.jpg" gives "a/b.jpg".
            // Otherwise it uses path alone.
            String PickurePath = !TextUtils.isEmpty(pb.getBase_url()) && !TextUtils.isEmpty(pb.getPath()) ? pb.getBase_url() + pb.getPath() : pb.getPath();
            Glide.with(context).load(PickurePath).placeholder(R.mipmap.negative).into(iv_about_car);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(boolean isAdd, ImageView iv_about_car, int position, CarInfoBean.PhotoBean pb);
    }
}
