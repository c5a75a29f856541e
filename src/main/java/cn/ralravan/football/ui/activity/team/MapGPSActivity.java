package cn.ralravan.football.ui.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.IPosition;
import cn.ralravan.football.ui.activity.util.MapActivity;

import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.Serializable;
import java.util.List;

/**
 * Lets the user pick a home-ground location and returns "gps" as "lat,lng" plus "address" with
 * RESULT_OK.
 */
public class MapGPSActivity extends MapActivity implements OnGetGeoCoderResultListener, View.OnClickListener, OnGetPoiSearchResultListener {

    private View bar;
    private View btnSave;
    private int radius = 1000;
    private LatLng mLatLng;
    private String address;
    private TextView mtxtAddress;
    private Marker mMarkerPosition;

    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    private List<PoiInfo> poiArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bar = findViewById(R.id.rl);
        btnSave = findViewById(R.id.btn_save);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        mtxtAddress = (TextView) findViewById(R.id.txt_address);

        btnSave.setOnClickListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);

        // A keyword search in the current city runs only once a location fix exists. Without one,
        // no POI markers are shown.
        if (mLocationServer.getLocation() != null)
            mPoiSearch.searchInCity((new PoiCitySearchOption()).keyword("足球").city(mLocationServer.getCityName()));

    }

    @Override
    protected void initMap() {
        mbShowMy = true;
        setContentView(R.layout.activity_gps);
    }

    @Override
    protected void onLatLngClick(LatLng latLng) {
        super.onLatLngClick(latLng);
        mLatLng = latLng;
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mtxtAddress.setVisibility(View.VISIBLE);

        if (mMarkerPosition == null) {
            // A single position marker is created on first use and then only moved.
            OverlayOptions ooA = new MarkerOptions().position(mLatLng).icon(bdB);
            mMarkerPosition = (Marker) (mBaiduMap.addOverlay(ooA));
        } else
            mMarkerPosition.setPosition(mLatLng);
        btnSave.setEnabled(true);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    protected void onMarkerClick(IPosition marker) {
        super.onMarkerClick(marker);
        // The Poi's position indexes poiArray, so it is valid only for the list the overlay was
        // built from.
        PoiInfo poiInfo = poiArray.get(((Poi) marker).position);
        address = poiInfo.address;
        mtxtAddress.setText(address);
        mLatLng = poiInfo.location;
        mtxtAddress.setVisibility(View.VISIBLE);

        if (mMarkerPosition == null) {
            OverlayOptions ooA = new MarkerOptions().position(mLatLng).icon(bdB);
            mMarkerPosition = (Marker) (mBaiduMap.addOverlay(ooA));
        } else
            mMarkerPosition.setPosition(mLatLng);
        btnSave.setEnabled(true);


    }

    @Override
    protected void onPoiClick(MapPoi poi) {
        super.onPoiClick(poi);
        address = poi.getName();
        mtxtAddress.setText(address);
        mLatLng = poi.getPosition();
        mtxtAddress.setVisibility(View.VISIBLE);

        // Restores the previously selected marker to the normal icon.
        if (mMarkerSelect != null)
            mMarkerSelect.setIcon(bdA);

        if (mMarkerPosition == null) {
            OverlayOptions ooA = new MarkerOptions().position(mLatLng).icon(bdB);
            mMarkerPosition = (Marker) (mBaiduMap.addOverlay(ooA));
        } else
            mMarkerPosition.setPosition(mLatLng);
        btnSave.setEnabled(true);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        address = reverseGeoCodeResult.getAddress();
        mtxtAddress.setText(address);
    }


    @Override
    public void onClick(View v) {

        // With no selection the activity finishes without a result, and the caller's RESULT_OK
        // check ignores it.
        if (mLatLng != null) {
            Intent intent = new Intent();
            // %s of a double prints Double.toString, e.g. 39.915 and 116.404 give
            // "39.915,116.404".
            intent.putExtra("gps", String.format("%s,%s", mLatLng.latitude, mLatLng.longitude));
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // getAllPoi can be null when nothing is found, so the overlay is built only for a
        // non-empty list.
        poiArray = poiResult.getAllPoi();
        if (poiArray != null && !poiArray.isEmpty()) {
            Poi[] pois = new Poi[poiArray.size()];
            for (int i = 0; i < poiArray.size(); i++) {
                pois[i] = new Poi(poiArray.get(i), i);
            }
            setOverLay(pois);
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * Marker payload that remembers its index in poiArray, so a tap can find the full PoiInfo.
     */
    private class Poi implements IPosition, Serializable {
        private double latitude;
        private double longitude;
        private int position;

        public Poi(PoiInfo poiInfo, int position) {
            this.latitude = poiInfo.location.latitude;
            this.longitude = poiInfo.location.longitude;
            this.position = position;
        }

        @Override
        public double getLat() {
            return latitude;
        }

        @Override
        public double getLng() {
            return longitude;
        }
    }
}
