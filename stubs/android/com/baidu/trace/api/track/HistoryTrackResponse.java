/*
 * Stand-in for the Baidu trace SDK's history track answer (see LBSTraceClient): status, message,
 * distance in metres and the track's points.
 */
package com.baidu.trace.api.track;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final String message;
    private final List<TrackPoint> trackPoints = new ArrayList<>();
    private double distance;

    public HistoryTrackResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public double getDistance() {
        return distance;
    }
}
