/*
 * Wraps the Baidu LocationClient as one app-wide service. start configures and starts the client.
 * Each location callback filters by location type, strips a trailing 市 or 省 from the names, and
 * notifies the registered listeners of the city and of the new fix. The latest accepted fix is
 * kept in mLocation, which the getters read, with fallbacks until a fix arrives. addGps reports
 * the stored coordinates to the server.
 */
package cn.ralravan.football.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralravan.football.net.TaskMethod;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于获取定位信息
 */
public class LocationServer implements BDLocationListener{

    /**
     * Created on the first getInstance with the application context, so it holds no Activity.
     */
    private static LocationServer mLocationServer;

    private Context mApplication;
    private String TAG = getClass().getSimpleName();

    private BDLocation mLocation;

    private LocationClient mLocationClient = null;

    /**
     * Vector makes add and remove synchronized. Duplicates are allowed, so a listener registered
     * twice is called twice.
     */
    private Vector<OnLocationChangeListener> mLocationChangeListeners = new Vector<>();
    public interface OnLocationChangeListener {
        void onCityChanged(String cityName, String province, String cityId);

        void onLocationChanged();
    }

    private LocationServer(Context context) {
        this.mApplication = context;
    }

    public static LocationServer getInstance(Context context) {
        if (mLocationServer == null) {
            mLocationServer = new LocationServer(context.getApplicationContext());
        }
        return mLocationServer;
    }

    public void registListener(OnLocationChangeListener listener) {
        mLocationChangeListeners.add(listener);
    }

    public void unregistListener(OnLocationChangeListener listener) {
        mLocationChangeListeners.remove(listener);
    }



    /**
     * Does nothing while a client exists, so repeated calls keep one client and one listener
     * registration. The options set battery-saving mode, GPS on, bd09ll coordinates, a scan span
     * of 200 and full address data.
     */
    public void start() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mApplication);
            mLocationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(200);
            option.setAddrType("all");
            mLocationClient.setLocOption(option);
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    /**
     * The client is cleared only when it is started, so a later start builds a new one.
     */
    public void stop() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * start first makes sure a client exists; exceptions from the client are logged and swallowed.
     */
    public void requestLocation() {
        try {
            start();
            mLocationClient.requestLocation();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void notifyCityChanged(String cityName, String province, String cityCode) {
        java.util.Iterator<OnLocationChangeListener> iterator = mLocationChangeListeners.iterator();
        while (iterator.hasNext()) {
            OnLocationChangeListener listener = iterator.next();
            listener.onCityChanged(cityName, province, cityCode);
        }
    }

    private void notifyGpsChanged() {

        java.util.Iterator<OnLocationChangeListener> iterator = mLocationChangeListeners.iterator();
        while (iterator.hasNext()) {
            OnLocationChangeListener listener = iterator.next();
            listener.onLocationChanged();
        }

    }

    /**
     * Only the four listed types update mLocation; any other type shows a failure toast and keeps
     * the previous fix. The city notification goes out only when both names are non-empty after
     * getCity, while onLocationChanged fires for every accepted fix.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeCacheLocation:
                    String cityName = getCity(location.getCity());
                    String province = getCity(location.getProvince());
                    if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(province)) {
                        notifyCityChanged(cityName, province, location.getCityCode());
                    }
                    mLocation = location;
                    notifyGpsChanged();
                    break;
                default:
                    Toast.makeText(mApplication, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Falls back to the Beijing name until a fix arrives; unlike getProvince, the city is returned
     * without suffix stripping.
     */
    public String getCityName() {
        return mLocation == null ? "北京" : mLocation.getCity();
    }

    public String getProvince() {
        return mLocation == null ? "北京" : getCity(mLocation.getProvince());
    }

    public BDLocation getLocation() {
        return mLocation;
    }

    public void setLocation(BDLocation location) {
        this.mLocation = location;
    }

    /**
     * 0 stands for "no fix"; addGps relies on this.
     */
    public double getLatitude() {
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLontitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    public String getAddress() {
        return mLocation == null ? "北京" : mLocation.getAddrStr();
    }

    /**
     * Skips sending when either coordinate is exactly 0.0. The gps value is "lat,lng", so 39.9 and
     * 116.4 give "39.9,116.4"; no callback is passed.
     */
    public void addGps() {
        if (getLontitude() == 0.0 || getLatitude() == 0.0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gps", String.format("%s,%s", getLatitude(), getLontitude()));
        TaskMethod.ADD_GPS.newRequest(params, mApplication, null).execute(1);
    }

    /**
     * The greedy group keeps everything before the last 市 or 省, so "北京市" becomes "北京"; null, empty
     * or suffix-free input comes back unchanged.
     */
    private static String getCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            Pattern pattern = Pattern.compile("(.+)(?:市|省)");
            Matcher matcher = pattern.matcher(city);
            if (matcher.find()) {
                city = matcher.group(1);
            }
        }
        return city;
    }

}
