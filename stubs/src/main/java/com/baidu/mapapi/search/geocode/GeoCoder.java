// Stand-in for the Baidu map SDK's GeoCoder: with no address source, a reverse geocode answers the point itself as text ("lat,lng"), on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.mAddress = String.format("%s,%s", option.mLocation.latitude, option.mLocation.longitude);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
