/*
 * Shows a map that follows the device's location and marks places from a cloud table found within
 * 10 km of each location fix. Setup in onCreateView and init makes the fragment the map's location
 * source, so the map calls activate, which starts location updates delivered to
 * onLocationChanged(AMapLocation). Each good fix is passed to the map's listener, stored in
 * latitude and longitude, and used to start an asynchronous search. onCloudSearched receives the
 * answer, closes the progress dialog, adds markers and fits the camera once. The zoomed and
 * boundsFitted flags make the first zoom and the first camera fit happen only once.
 */
package cn.com.telnolor.aed;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.amap.api.cloud.model.AMapCloudException;
import com.amap.api.cloud.model.CloudItem;
import com.amap.api.cloud.model.CloudItemDetail;
import com.amap.api.cloud.model.LatLonPoint;
import com.amap.api.cloud.search.CloudResult;
import com.amap.api.cloud.search.CloudSearch;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class HospitalFragment extends Fragment implements LocationSource, AMapLocationListener,
        RadioGroup.OnCheckedChangeListener, CloudSearch.OnCloudSearchListener,AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener{
    private AMap aMapH;
    /**
     * Public because MainActivity sets its visibility when switching tabs.
     */
    public MapView mapViewH;


    /**
     * Set by activate and cleared by deactivate; location fixes are ignored while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Null means no updates are requested; activate creates it only when null, so repeated
     * activation does not start a second request.
     */
    private LocationManagerProxy mAMapLocationManager;
    private CloudSearch cloudSearch;
    private String mTableID = "YOUR_AMAP_CLOUD_TABLE_ID";

    /**
     * Both are 0 until their one-time camera move has happened and 1 afterwards.
     */
    private int zoomed =0;
    private int boundsFitted =0 ;
    /**
     * Collects every result position from all searches so far; it only grows, and the bounds fit
     * reads the whole list.
     */
    private List<LatLng> latLngList =new ArrayList<LatLng>();
    /**
     * Last good fix, written by onLocationChanged and read by onCloudSearched to keep the user
     * inside the fitted bounds.
     */
    private double latitude ;
    private double longitude;


    private ProgressDialog progressDialog = null;


    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hospital, container, false);
        mapViewH = (MapView) v.findViewById(R.id.mapHospital);
        // The MapView gets the saved state before init calls getMap on it.
        mapViewH.onCreate(savedInstanceState);

        init();
        // Shown before any fix exists; it stays up until the first search answer arrives.
        showProgressDialog();
        return v;
    }
    /**
     * 初始化AMap对象
     */
    private void init() {
        // Listeners and the location layer are set up once per map; a view made again brings a
        // new MapView and so a new map. The CloudSearch below is recreated on every call.
        if (aMapH != mapViewH.getMap()) {
            aMapH = mapViewH.getMap();
            aMapH.setOnMarkerClickListener(this);
            aMapH.setOnInfoWindowClickListener(this);
            aMapH.setInfoWindowAdapter(this);
            aMapH.setOnInfoWindowClickListener(this);
            setUpMap();

        }
        // The application context is used rather than the activity.
        cloudSearch = new CloudSearch(getActivity().getApplicationContext());
        cloudSearch.setOnCloudSearchListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMapH.setLocationSource(this);// 设置定位监听
        aMapH.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMapH.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView lifecycle calls here and below pass each fragment lifecycle step on to the
        // map.
        mapViewH.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapViewH.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapViewH.onPause();
    }



    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapViewH.onDestroy();
    }

    @Override
    public void onLocationChanged(final Location location) {

    }

    @Override
    public void onStatusChanged(final String provider, final int status,
                                final Bundle extras) {

    }

    @Override
    public void onProviderEnabled(final String provider) {}

    @Override
    public void onProviderDisabled(final String provider) {}


    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {}

    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getAMapException().getErrorCode() == 0) {
                // Only a fix with error code 0 reaches the map's blue dot, the stored position and
                // a new search.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                latitude = amapLocation.getLatitude();

                longitude = amapLocation.getLongitude();

                // Each accepted fix starts another 10 km search centred on it, so markers are
                // added again for every fix.
                searchByBound(latitude, longitude);

                // Zoom level 12 is applied on the first good fix only; later fixes leave the
                // user's zoom alone.
                if(zoomed != 1){
                    aMapH.moveCamera(CameraUpdateFactory.zoomTo(12));
                }
                zoomed = 1;


            } else {
                Log.e("AmapErr", "Location ERR:"
                        + amapLocation.getAMapException().getErrorCode());
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(final OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy
                    .getInstance(getActivity());
            // This fragment is the listener, so updates arrive in onLocationChanged(AMapLocation).
            mAMapLocationManager.requestLocationData("lbs", -1, 100, this);// 位置更改的最小时间，单位为毫秒，位置更改的最小距离，单位为米，位置监听器
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // The manager is destroyed and the field nulled, so a later activate builds a fresh
            // one.
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * 隐藏进度条
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onCloudSearched(final CloudResult cloudResult, final int rcode) {
        // Runs for every answer, failed ones included, so the dialog never stays open after a
        // reply.
        dismissProgressDialog();
        // Only code 0 adds markers; any other code leaves the map unchanged.
        if (rcode == 0){
            if (cloudResult != null) {
                List<CloudItem> items = cloudResult.getClouds();
                for(int i=0;i<items.size();i++) {

                    CloudItem item = items.get(i);
                    // One marker per result, titled with the item's title and placed at its point.
                    LatLng latlng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                    latLngList.add(latlng);
                    MarkerOptions option = new MarkerOptions();
                    option.position(latlng);
                    option.title(item.getTitle());
                    aMapH.addMarker(option);

                }

                // If the first answer is empty, boundsFitted stays 0, so a later non-empty answer
                // still fits the camera.
                if(latLngList.size() != 0){
                    if(boundsFitted == 0){


                        // Example: results at two places plus the user at a third give bounds
                        // covering all three, drawn with 30 px padding.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for( int l = 0;l<latLngList.size();l++){
                            builder = builder.include(latLngList.get(l));
                        }
                        LatLng userLatLng = new LatLng(latitude,longitude);
                        LatLngBounds bounds = builder.include(userLatLng).build();


                        aMapH.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));

                    }

                    boundsFitted = 1;
                }

            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(final CloudItemDetail cloudItemDetail, final int resultCode) {

    }



    /**
     * Returning false lets the map carry on with its default marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // The dialog is built once and reused; each call resets its settings and shows it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Cancelable, so the user can close it before the search answers.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索附近10公里以内的医院");
        progressDialog.show();
    }
    /**
     * 根据中心点和半径来查询云图
     */
    public void searchByBound(double latitude,double longitude) {
        LatLonPoint centerPoint = new LatLonPoint(latitude,longitude);



        // Radius is 10000 m, the 10 km named in the dialog message.
        CloudSearch.SearchBound bound = new CloudSearch.SearchBound(centerPoint, 10000);
        try {
            CloudSearch.Query query = new CloudSearch.Query(mTableID, "", bound);
            // The answer comes back on onCloudSearched.
            cloudSearch.searchCloudAsyn(query);// 异步搜索
        } catch (AMapCloudException e) {
            e.getErrorMessage();
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from this and getInfoContents leaves the info window to the map's default
        // look.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
