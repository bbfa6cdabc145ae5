/*
 * Stand-in for the Baidu map SDK's map controller (see MapView): keeps the camera state and the
 * "my location" marker and the overlays, tells the status listener when the camera moves, and has
 * the view show them as text instead of drawing map tiles.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private MapStatus status = new MapStatus.Builder().build();
    private MyLocationData myLocation;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;
    private final List<OverlayOptions> overlays = new ArrayList<>();

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        redraw();
    }

    public void clear() {
        overlays.clear();
        redraw();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        redraw();
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        MapStatus next = update.status != null ? update.status : new MapStatus(update.target, status.zoom);
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
        status = next;
        redraw();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    private void redraw() {
        mapView.show(status, myLocationEnabled ? myLocation : null, overlays);
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
