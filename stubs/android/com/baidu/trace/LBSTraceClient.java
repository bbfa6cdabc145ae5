/*
 * Stand-in for the Baidu trace SDK's client. The trace server (and the device's positioning) can't
 * be had here: every start or stop of the trace or of gathering is answered on the main thread
 * with NO_SERVICE and a message saying so, so the app never marks tracing as started; the latest
 * point and location queries are never answered, and a history track query is answered with
 * NO_SERVICE and no points.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    static final int NO_SERVICE = 1;
    static final String NO_SERVICE_MESSAGE = "no trace service on this machine";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(NO_SERVICE, NO_SERVICE_MESSAGE);
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(NO_SERVICE, NO_SERVICE_MESSAGE);
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(NO_SERVICE, NO_SERVICE_MESSAGE);
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(NO_SERVICE, NO_SERVICE_MESSAGE);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(new HistoryTrackResponse(NO_SERVICE, NO_SERVICE_MESSAGE));
            }
        });
    }

    public void queryRealTimeLoc(LocRequest request, OnEntityListener listener) {
    }
}
