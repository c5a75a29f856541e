// Stand-in for the Baidu map SDK's Overlay: something on the map, with an extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    final BaiduMap mMap;
    private Bundle mExtraInfo;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }
}
