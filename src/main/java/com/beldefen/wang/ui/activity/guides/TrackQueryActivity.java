/*
 * Builds the day strip from the "day_list" extra, skipping its first entry, selects the day whose
 * second equals the "location_day" extra and queries that day's history track. Each tap moves the
 * selection and queries again; a reply clears the map, draws the points as a polyline, centres on
 * the last point and reports the count and distance. mSelectedPos is the single selection that the
 * tap handler, queryTrack and the reply check all read.
 */
package com.beldefen.wang.ui.activity.guides;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailshorizontalAdapter;
import com.beldefen.wang.ui.bean.guides.TripListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹查询: 按天查询导游的历史轨迹, 在地图上显示
 */
public class TrackQueryActivity extends BaseActivity {
    private MapView mMapView;
    private TextView tvTrack;
    private List<TripListBean> days = new ArrayList<>();
    private GuideGroupDetailshorizontalAdapter mAdapter;
    private int mSelectedPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_query);
        setTitle("轨迹");
        long locationDay = getIntent().getLongExtra("location_day", 0);
        List<TripListBean> dayList = (List<TripListBean>) getIntent().getSerializableExtra("day_list");
        mAdapter = new GuideGroupDetailshorizontalAdapter(days);
        // 第0项是"团资源", 不是日期
        for (int i = 1; dayList != null && i < dayList.size(); i++) {
            TripListBean bean = dayList.get(i);
            bean.setIsselect(bean.second == locationDay ? 1 : 0);
            if (bean.second == locationDay) {
                // If no day matches, mSelectedPos stays 0, the first day kept.
                mSelectedPos = days.size();
            }
            if (bean.getName().contains("今日")) {
                // If several names contain 今日, the last one wins.
                mAdapter.index = days.size();
            }
            days.add(bean);
        }
        mMapView = (MapView) findViewById(R.id.map_view);
        tvTrack = (TextView) findViewById(R.id.tv_track);
        RecyclerView recyclerDay = (RecyclerView) findViewById(R.id.recycler_day);
        recyclerDay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerDay.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GuideGroupDetailshorizontalAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unmarks the old day before marking the new one, so tapping the selected day
                // leaves it selected.
                days.get(mSelectedPos).setIsselect(0);
                days.get(position).setIsselect(1);
                mSelectedPos = position;
                mAdapter.notifyDataSetChanged();
                queryTrack();
            }
        });
        // queryTrack reads days.get(mSelectedPos), which would throw on an empty list, so with no
        // days nothing is queried and tvTrack keeps its layout text.
        if (days.size() > 0) {
            recyclerDay.scrollToPosition(mSelectedPos);
            queryTrack();
        }
    }

    private void queryTrack() {
        tvTrack.setText("正在查询轨迹…");
        final TripListBean day = days.get(mSelectedPos);
        WeiLvApplication app = WeiLvApplication.getApplication();
        HistoryTrackRequest request = new HistoryTrackRequest(app.getTag(), app.serviceId, app.entityName);
        request.setStartTime(day.second);
        // The window ends 86,399 seconds after day.second, so 1000 gives 1000 to 87399, one
        // 24-hour span.
        request.setEndTime(day.second + 24 * 60 * 60 - 1);
        WeiLvApplication.mClient.queryHistoryTrack(request, new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // Replies are dropped once the screen is finishing or when another day was picked
                // since the request, such as a late reply for day 2 after tapping day 3.
                if (isFinishing() || day != days.get(mSelectedPos)) {
                    return;
                }
                List<TrackPoint> points = response.getTrackPoints();
                // Cleared before the status check, so the previous day's line vanishes even when
                // this day has no points.
                mMapView.getMap().clear();
                if (response.getStatus() != 0 || points == null || points.isEmpty()) {
                    tvTrack.setText(day.date + " 暂无轨迹");
                    return;
                }
                // A single point draws no line; the map only centres on it.
                if (points.size() > 1) {
                    List<LatLng> latLngs = new ArrayList<>();
                    for (TrackPoint p : points) {
                        latLngs.add(new LatLng(p.getLocation().latitude, p.getLocation().longitude));
                    }
                    mMapView.getMap().addOverlay(new PolylineOptions().points(latLngs));
                }
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(points.get(points.size() - 1).getLocation()));
                // The distance is divided by 1000 and printed to one decimal, so 12345 gives 12.3.
                tvTrack.setText(String.format(Locale.CHINA, "%s 轨迹点 %d 个, 里程 %.1f 公里", day.date, points.size(), response.getDistance() / 1000));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy passed on to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
