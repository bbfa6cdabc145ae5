/*
 * Stand-in for the Baidu location SDK's client. A positioning device and Baidu's servers can't be
 * had here, so start() and requestLocation() report "no fix" (a BDLocation with no city and no
 * coordinates, not TypeServerError) to the registered listeners on the main thread, unless the
 * JVM system property "baidu.location" gives one as "lat,lng,city[,district]", e.g.
 * -Dbaidu.location=22.543,114.058,深圳市,福田区; then that fix is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    static BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        String setting = System.getProperty("baidu.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            if (parts.length >= 3) {
                location.locType = BDLocation.TYPE_FIX;
                location.latitude = Double.parseDouble(parts[0].trim());
                location.longitude = Double.parseDouble(parts[1].trim());
                location.city = parts[2].trim();
                location.district = parts.length > 3 ? parts[3].trim() : null;
            }
        }
        return location;
    }
}
