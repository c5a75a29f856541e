// Stand-in for the Baidu location SDK's LocationClient: on start()/requestLocation() it reports the "lat,lng" of the system property "location" (unset or bad: a failed fix, TypeNone) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mStarted = true;
        report();
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        if (mStarted) report();
    }

    private void report() {
        BDLocation fix = new BDLocation(BDLocation.TypeNone, 0, 0);
        String s = System.getProperty("location");
        if (s != null) try {
            String[] p = s.split(",");
            fix = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
        } catch (RuntimeException ignored) {
        }
        final BDLocation location = fix;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mStarted) for (BDLocationListener l : new ArrayList<>(mListeners)) l.onReceiveLocation(location);
        });
    }
}
