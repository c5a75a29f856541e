// Stand-in for the Baidu location SDK's BDLocation: a fix (network type with coordinates) or a failed one (TypeNone); no city or address source, so those are null.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeCacheLocation = 4;

    private final int mType;
    private final double mLatitude, mLongitude;

    BDLocation(int type, double latitude, double longitude) {
        mType = type;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
