// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, info window, own location and zoom/centre of its MapView, and hands taps to the listeners (performMarkerClick/performMapClick/performMapPoiClick, also callable by tests).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private InfoWindow mInfoWindow;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;
    private float mZoom = 12;
    private LatLng mTarget;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    void changed() {
        mView.refresh();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        mOverlays.add(overlay);
        changed();
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void clear() {
        mOverlays.clear();
        mInfoWindow = null;
        changed();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
        changed();
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        if (data != null && mLocationConfiguration != null
                && mLocationConfiguration.mode == MyLocationConfiguration.LocationMode.FOLLOWING)
            mTarget = new LatLng(data.latitude, data.longitude);
        changed();
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    boolean isMyLocationShown() {
        return mMyLocationEnabled && mLocationData != null;
    }

    MyLocationConfiguration getLocationConfiguration() {
        return mLocationConfiguration;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (!Float.isNaN(update.zoom)) mZoom = update.zoom;
        if (update.target != null) mTarget = update.target;
        changed();
    }

    /**
     * Applies the change at once, with no animation, unlike the SDK's BaiduMap, whose
     * animateMapStatus moves the map to the new status over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public float getZoom() {
        return mZoom;
    }

    /** The centre: the last target set, else the own location, else the first marker, else 0,0. */
    public LatLng getTarget() {
        if (mTarget != null) return mTarget;
        if (mLocationData != null) return new LatLng(mLocationData.latitude, mLocationData.longitude);
        for (Overlay o : mOverlays)
            if (o instanceof Marker && ((Marker) o).getPosition() != null) return ((Marker) o).getPosition();
        return new LatLng(0, 0);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) mMapClickListener.onMapClick(latLng);
    }

    public boolean performMapPoiClick(MapPoi poi) {
        return mMapClickListener != null && mMapClickListener.onMapPoiClick(poi);
    }
}
