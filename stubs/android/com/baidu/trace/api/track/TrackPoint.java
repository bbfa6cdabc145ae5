/*
 * Stand-in for the Baidu trace SDK's track point (see LBSTraceClient): a position and its time.
 */
package com.baidu.trace.api.track;

import com.baidu.mapapi.model.LatLng;

public class TrackPoint {
    private final LatLng location;
    private final long locTime;

    public TrackPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }
}
