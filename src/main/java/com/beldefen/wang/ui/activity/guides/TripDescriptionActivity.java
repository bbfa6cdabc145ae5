/*
 * Shows a tour group's itinerary day by day. onCreate reads the company and group ids from the
 * intent, finds the views, then calls getTripDescription. That method either switches to an
 * offline panel or requests the itinerary on an IO thread and binds the result on the main thread.
 * Each day becomes a row of TripDescriptionAdapter, and each row nests a TextImageAdapter that
 * lists the day's text passages first and its image URLs after them. Every branch shows only one
 * of the llNo panel and the list, and tvStatus, shown only in the offline state, runs the same
 * request again when tapped.
 */
package com.beldefen.wang.ui.activity.guides;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.bean.guides.TipDescriptionBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//行程详情
public class TripDescriptionActivity extends BaseActivity {

    /**
     * Both ids come from intent extras and go unchanged into every request; getStringExtra leaves
     * them null when an extra is missing.
     */
    private String mCompanyId;
    private String group_id;
    private ListView listView;
    /**
     * Retry control: it is visible only while the offline message is showing, and a tap calls
     * getTripDescription again.
     */
    private TextView tvStatus;
    private TextView tvKong;
    private ImageView ivNo;
    /**
     * Shared empty-state panel; ivNo and tvKong are switched between the no-network and the
     * no-data content before the panel is shown.
     */
    private LinearLayout llNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_description);
        Intent intent = getIntent();
        if (intent != null) {
            mCompanyId = intent.getStringExtra("company_id");
            group_id = intent.getStringExtra("group_id");
        }
        initView();
        // The first fetch comes after initView because every branch of getTripDescription and its
        // callbacks touch the views found there.
        getTripDescription();
    }

    private void initView() {
        setTitle("行程详情");
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        ivNo = (ImageView) findViewById(R.id.iv_no);
        tvKong = (TextView) findViewById(R.id.tv_kong);
        listView = (ListView) findViewById(R.id.list_view);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getTripDescription();
            }
        });
    }


    private void getTripDescription() {
        if (!NetworkUtils.isConnected(mContext)) {
            // The toast appears only when the panel is already visible, for example when tvStatus
            // is tapped while the device is still offline, so a repeated attempt gets feedback
            // even though the screen does not change.
            if (llNo.getVisibility() == View.VISIBLE) {
                NToast.shortToast(mContext, mContext.getString(R.string.network_unavailable));
            }
            llNo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ivNo.setImageResource(R.mipmap.no_network_icon);
            tvKong.setText("网络君已失联，请检查您的网络设置");
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
            llNo.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The panel is reset to the no-data icon and text before the request, so an empty
            // result later shows "暂无数据" rather than the offline message left from an earlier
            // attempt.
            ivNo.setImageResource(R.mipmap.no_data_icon);
            tvKong.setText("暂无数据");
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("company_id", mCompanyId);
            arrayMap.put("group_id", group_id);
            // The user token and the two ids are sent. NetWorkResultFunc2 turns the response into
            // the day list. The request runs on Schedulers.io(), and the callbacks run on the main
            // thread, where the views may be changed.
            NetWorkManager.create().describe(Params.getUserToken(this), arrayMap)
                    .flatMap(new NetWorkResultFunc2<List<TipDescriptionBean>>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<TipDescriptionBean>>(this) {
                        @Override
                        public void onNext(List<TipDescriptionBean> object) {
                            // A null list changes nothing, so the list stays visible and the panel
                            // stays hidden, as set before the request.
                            if (object != null) {
                                listView.setAdapter(new TripDescriptionAdapter(object));

                                // An empty list shows the panel in the no-data state prepared
                                // before the request; any day at all shows the list instead.
                                if (object.size() > 0) {
                                    llNo.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    llNo.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only exceptions from the java.net package, such as an unknown host
                            // or a socket timeout, switch to the offline panel with its retry
                            // button; any other error is left to BaseSubscriber and the screen
                            // keeps its current state.
                            if (e.getClass().getName().startsWith("java.net.")) {
                                llNo.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                ivNo.setImageResource(R.mipmap.no_network_icon);
                                tvKong.setText("网络君已失联，请检查您的网络设置");
                                tvStatus.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * One row per itinerary day. getCount treats a null list as empty, but getItem reads the list
     * directly.
     */
    private class TripDescriptionAdapter extends BaseAdapter implements View.OnLayoutChangeListener {
        private List<TipDescriptionBean> tripList;

        public TripDescriptionAdapter(List<TipDescriptionBean> tripList) {
            this.tripList = tripList;
        }

        @Override
        public int getCount() {
            return tripList == null ? 0 : tripList.size();
        }

        @Override
        public TipDescriptionBean getItem(int position) {
            return tripList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TripItemHolder holder;
            final TipDescriptionBean item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_description_item, null);
                holder = new TripItemHolder();
                holder.tv_which_day = (TextView) convertView.findViewById(R.id.tv_which_day);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_meal_desc = (TextView) convertView.findViewById(R.id.tv_meal_desc);
                holder.tv_traffic_desc = (TextView) convertView.findViewById(R.id.tv_traffic_desc);
                holder.tv_hotel_desc = (TextView) convertView.findViewById(R.id.tv_hotel_desc);
                holder.lv_text_image = (NoScrollListView) convertView.findViewById(R.id.lv_text_image);
                holder.v1 = convertView.findViewById(R.id.v1);
                holder.v2 = convertView.findViewById(R.id.v2);

                convertView.setTag(holder);
            } else {
                holder = (TripItemHolder) convertView.getTag();
            }

            // The top decoration v1 shows only on the first row and the bottom decoration v2 only
            // on the last; with 3 days, row 0 gets v1 and row 2 gets v2, and a single day gets
            // both.
            holder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.v2.setVisibility(getCount() - 1 == position ? View.VISIBLE : View.GONE);
            // Day labels are built from the bean's number, so which_day 2 shows as "D2".
            holder.tv_which_day.setText("D" + item.which_day);
            holder.tv_date.setText(item.day);
            holder.tv_meal_desc.setText(item.repast_str);
            holder.tv_traffic_desc.setText(item.traffic_str);
            holder.tv_hotel_desc.setText(item.hotel);
            // A new nested adapter is built on every bind, so a recycled row never keeps the texts
            // and images of the day it showed before.
            holder.lv_text_image.setAdapter(new TextImageAdapter(item.context, item.img_arr));

            return convertView;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            notifyDataSetChanged();
        }
    }

    private class TripItemHolder {
        private TextView tv_which_day;
        private TextView tv_date;
        private TextView tv_meal_desc;
        private TextView tv_traffic_desc;
        private TextView tv_hotel_desc;
        private NoScrollListView lv_text_image;
        private View v1;
        private View v2;
    }

    /**
     * Presents two lists as one sequence, texts first and then images. A null argument leaves the
     * empty list from the field initializer in place, so getCount and getItem never see null.
     */
    private class TextImageAdapter extends BaseAdapter {
        private List<String> context = new ArrayList<>();
        private List<String> img_arr = new ArrayList<>();

        public TextImageAdapter(List<String> context, List<String> img_arr) {
            if (context != null) {
                this.context = context;
            }
            if (img_arr != null) {
                this.img_arr = img_arr;
            }
        }

        @Override
        public int getCount() {
            return context.size() + img_arr.size();
        }

        @Override
        public String getItem(int position) {
            // Positions past the text list map into the image list: with 2 texts and 3 images,
            // getCount is 5 and position 3 returns img_arr.get(1).
            if (position >= context.size()) {
                return img_arr.get(position - context.size());
            } else {
                return context.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            final TextImageHolder imageHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_description_text_image, null);
                imageHolder = new TextImageHolder();
                imageHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                imageHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (TextImageHolder) convertView.getTag();
            }
            // The same boundary used in getItem decides between text and image. Both visibilities
            // are set on every bind because a reused holder may come from the other kind of entry.
            if (position >= context.size()) {
                imageHolder.tv_text.setVisibility(View.GONE);
                imageHolder.iv_image.setVisibility(View.VISIBLE);
                // The entry is loaded as a bitmap from its URL, with default_img shown while
                // loading and on failure; the custom target sizes the view before it shows the
                // bitmap.
                Glide.with(mContext)
                        .load(item)
                        .asBitmap()
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.default_img)
                        .into(new BitmapImageViewTarget(imageHolder.iv_image) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                int resource_w = resource.getWidth();
                                int resource_h = resource.getHeight();
                                // The image box width is scW minus 48dp, and its height follows a
                                // 204:311 ratio with integer truncation; for w = 622 px, h = 622 *
                                // 204 / 311 = 408 px.
                                int w = scW - DeviceUtils.dip2px(mContext, 48);
                                int h = w * 204 / 311;
                                // The existing layout params are changed in place, so the box size
                                // comes from this width rather than from the bitmap's own width
                                // and height.
                                ViewGroup.LayoutParams params = imageHolder.iv_image.getLayoutParams();
                                params.width = w;
                                params.height = h;

                                imageHolder.iv_image.setImageBitmap(resource);
                            }
                        });

            } else {
                imageHolder.tv_text.setVisibility(View.VISIBLE);
                imageHolder.iv_image.setVisibility(View.GONE);
                imageHolder.tv_text.setText(item);
            }

            return convertView;
        }
    }

    private class TextImageHolder {
        private ImageView iv_image;
        private TextView tv_text;
    }
}
