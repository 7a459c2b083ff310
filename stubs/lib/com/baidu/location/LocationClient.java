// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): reports a set position (system properties location.lat/location.lon, else Manila) once per start.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String DEFAULT_LAT = "14.5995";
    private static final String DEFAULT_LON = "120.9842";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private volatile boolean started;

    // One fix per start, on the main thread.
    private final Runnable report = () -> {
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", DEFAULT_LAT)),
                Double.parseDouble(System.getProperty("location.lon", DEFAULT_LON)));
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
