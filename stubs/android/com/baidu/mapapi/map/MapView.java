/*
 * Stand-in for the Baidu map SDK's MapView. The map renderer (native engine, tiles from Baidu's
 * servers) can't be had here: the view is a plain panel that shows the camera centre, zoom,
 * "my location" and the lines drawn on it as text.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private final TextView label;
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new BaiduMap(this);
        show(map.getMapStatus(), null, Collections.<OverlayOptions>emptyList());
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    void show(MapStatus status, MyLocationData myLocation, List<OverlayOptions> overlays) {
        StringBuilder text = new StringBuilder("地图");
        if (status.target != null) {
            text.append(String.format(Locale.US, "\n中心 %.6f, %.6f", status.target.latitude, status.target.longitude));
        }
        text.append(String.format(Locale.US, "\n缩放 %.1f", status.zoom));
        if (myLocation != null) {
            text.append(String.format(Locale.US, "\n我的位置 %.6f, %.6f", myLocation.latitude, myLocation.longitude));
        }
        for (OverlayOptions overlay : overlays) {
            if (overlay instanceof PolylineOptions) {
                text.append(String.format(Locale.US, "\n路线 %d 点", ((PolylineOptions) overlay).points.size()));
            }
        }
        label.setText(text);
    }
}
