// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own location is shown (FOLLOWING centres the map on it).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    final LocationMode mode;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
        this.mode = mode;
        this.icon = icon;
    }
}
