/*
 * Abstract base for map screens built on the Baidu map SDK. It sets up the map, shows the device
 * location from LocationServer with its own pin, and turns IPosition values into clickable
 * markers. Subclasses provide the layout in initMap, which runs before the MapView with id
 * bmapView is looked up, and they react through the empty hooks onLatLngClick, onPoiClick and
 * onMarkerClick. Location updates arrive through onLocationChanged while the activity is
 * registered, from onCreate until onDestroy, and MapView lifecycle calls are forwarded from
 * onPause, onResume and onDestroy.
 */
package cn.ralravan.football.ui.activity.util;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.IPosition;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.LocationServer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public abstract class MapActivity extends BaseActivity implements LocationServer.OnLocationChangeListener
{
    /**
     * When true, the map centres on the device once: on the cached location in onCreate, or else
     * on the first fix. It is read in onCreate right after initMap, so a subclass has to set it
     * there or earlier.
     */
    protected boolean mbShowMy = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come first: initMap has to set a content view holding R.id.bmapView, or the
        // findViewById below returns null.
        initMap();
        mviewInfoWindow = View.inflate(this, R.layout.info_window, null);
        mtxtInfo = (TextView) mviewInfoWindow.findViewById(R.id.txt_name);
        mtxtInfo.setBackgroundResource(R.drawable.popinfo_bg);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(10.0f);
        mBaiduMap.setMapStatus(msu);

        mBaiduMap.setMyLocationEnabled(true);

        // FOLLOWING mode, with bdC as the pin for the device location.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false,
                bdC);
        mBaiduMap.setMyLocationConfigeration(configuration);

        mLocationServer = LocationServer.getInstance(this);

        // A location already cached by LocationServer is shown at once instead of waiting for
        // requestLocation to report.
        if (mLocationServer.getLocation() != null)
        {
            MyLocationData mMylocation = new MyLocationData.Builder().latitude(mLocationServer.getLatitude())
                    .longitude(mLocationServer.getLontitude()).build();
            mBaiduMap.setMyLocationData(mMylocation);
            if (mbShowMy)
            {
                center();
            }
        }
        mLocationServer.registListener(this);
        mLocationServer.requestLocation();

        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng)
            {
                onLatLngClick(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi)
            {
                // A POI tap first reports its position like a plain map tap, then the POI itself;
                // returning true marks it handled.
                onLatLngClick(mapPoi.getPosition());
                onPoiClick(mapPoi);
                return true;
            }
        });
    }

    protected void onLatLngClick(LatLng latlng)
    {

    }

    protected void onPoiClick(MapPoi poi)
    {
    }

    private InfoWindow mInfoWindow;

    private TextView mtxtInfo;

    private View mviewInfoWindow;

    /**
     * Every info window shares one inflated view, so showing a new one also changes the text
     * behind any earlier one.
     */
    protected void showInfoWindow(LatLng latlng, String info)
    {
        mtxtInfo.setText(info);
        mInfoWindow = new InfoWindow(mviewInfoWindow, latlng, 0);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Replaces every overlay with one bdA marker per position; a null array just clears the map.
     * Each IPosition is stored in the marker's bundle under "extra", so implementations must be
     * Serializable or the cast throws ClassCastException.
     */
    protected void setOverLay(IPosition[] posArray)
    {
        clearOverlay(null);
        if (posArray != null)
        {
            for (IPosition pos : posArray)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra", (Serializable) pos);
                LatLng llA = new LatLng(pos.getLat(), pos.getLng());
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA);
                mBaiduMap.addOverlay(ooA).setExtraInfo(bundle);
            }
        }
    }

    protected abstract void initMap();

    protected MapView mMapView;

    protected BaiduMap mBaiduMap;

    protected LocationServer mLocationServer;

    @Override
    public void onCityChanged(String CityName, String province, String CityCode)
    {

    }

    @Override
    public void onLocationChanged()
    {
        MyLocationData mMylocation = new MyLocationData.Builder().latitude(mLocationServer.getLatitude())
                .longitude(mLocationServer.getLontitude()).build();
        // This is checked before the new data is set, so centring happens only on the first fix,
        // not on each update.
        boolean bFirst = mBaiduMap.getLocationData() == null;
        mBaiduMap.setMyLocationData(mMylocation);

        if (bFirst && mbShowMy)
        {
            center();
        }
    }

    protected BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_pin1);
    protected BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.map_pin2);
    protected BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.map_pin3);

    protected Marker mMarkerSelect;

    /**
     * Only markers added by setOverLay carry an "extra" entry; clicks on others return false and
     * are left to the map. A handled click turns the previous selection back to bdA and the new
     * one to bdB, so at most one marker shows the selected pin.
     */
    protected BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        public boolean onMarkerClick(final Marker marker)
        {
            boolean bret = false;
            if (marker != null && marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable("extra") != null)
            {
                if (mMarkerSelect != null)
                {
                    mMarkerSelect.setIcon(bdA);
                }
                marker.setIcon(bdB);
                mMarkerSelect = marker;
                MapActivity.this.onMarkerClick((IPosition) (marker.getExtraInfo().getSerializable("extra")));
                bret = true;
            }
            return bret;
        }
    };

    protected void onMarkerClick(IPosition pos)
    {
    }

    protected void center()
    {
        LatLng ll = new LatLng(mLocationServer.getLatitude(), mLocationServer.getLontitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    public void clearOverlay(View view)
    {
        mBaiduMap.clear();
    }

    public void resetOverlay(View view)
    {
        clearOverlay(null);
    }

    @Override
    protected void onPause()
    {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering stops LocationServer from calling back into this destroyed activity.
        LocationServer.getInstance(this).unregistListener(this);
        mMapView.onDestroy();
        super.onDestroy();
        // The pin descriptors are recycled only after the map view and its overlays have been
        // destroyed.
        bdA.recycle();
        bdB.recycle();
        bdC.recycle();
    }
}
