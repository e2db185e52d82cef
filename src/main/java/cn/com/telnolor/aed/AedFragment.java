/*
 * Shows AEDs near the user on an AMap map and lets the user page through them building by
 * building. The map's location source drives everything: activate starts location updates, each
 * accepted fix in onLocationChanged calls searchByBound, and the asynchronous cloud result arrives
 * in onCloudSearched, which rebuilds the markers, the pager pages and the AED list. markerList,
 * latLngList and the pages are filled in step, one entry per building, so a marker's index is its
 * page's index. onMarkerClick and onPageSelected rely on that to keep the single red marker and
 * the shown page in sync, and showDetails lists every AED of the chosen building.
 */
package cn.com.telnolor.aed;

import Model.AedMessage;
import Model.BuildingMessage;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the map, the location manager and the cloud search client, so all of their
 * callbacks arrive on this instance.
 */
public class AedFragment extends Fragment implements LocationSource, AMapLocationListener, CloudSearch.OnCloudSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    private View mainView;
    private ProgressDialog progressDialog;
    private CloudSearch cloudSearch;
    /**
     * ID of the cloud table that searchByBound queries.
     */
    private String cloudSearchId = "56274273e4b041992e0f8043";
    public MapView mapView;
    private AMap aMap;
    /**
     * Positions of the building markers, index-aligned with markerList and the pager's pages;
     * onPageSelected reads it by page position.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes to it only while
     * it is set.
     */
    private OnLocationChangedListener locationListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Last accepted fix; used as the search center and included in camera bounds.
     */
    private double userLatitude;
    private double userLongitude;
    /**
     * Building ID of the previous cloud item. It is compared against the next item to collapse
     * consecutive rows of one building. It is reset at the start of each search result.
     */
    private String previousBuildingID = "";
    /**
     * One marker per building of the current result; onCloudSearched removes them from the map and
     * refills the list.
     */
    private List<Marker> markerList = new ArrayList<>();
    private ListView detailsListView;
    private TextView aedxqtext;
    private TextView telephonetext;
    private View layoutView;
    private BuildingMessage buildingMessage = new BuildingMessage();
    /**
     * Every AED of the latest result in result order, including those whose item shares a marker
     * with its neighbour; showDetails filters it by building ID.
     */
    private List<AedMessage> aedmessageList = new ArrayList<>();

    private TextView text;
    private Button xqbutton;
    private View aedDetailsSlidebar;
    private ViewPager mViewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private List<View> aedDetailsSlidebarViewList;
    /**
     * Lets only the first accepted fix zoom the camera to level 12.
     */
    private boolean isFirstFix = true;
    private LatLng userLatLng;

    /**
     * Lets only the first non-empty result fit the camera; later results leave the camera alone.
     */
    private boolean isFirstCameraFit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_aed, container, false);
        mapView = (MapView) mainView.findViewById(R.id.mapAed);
        // The MapView must receive onCreate with the saved state before init reads its map.
        mapView.onCreate(savedInstanceState);

        mViewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // Attached once here; the adapters that each search result sets later keep using this
        // listener.
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // The dialog shown after init stays up until a cloud result reaches dismissProgressDialog.
        init();
        showProgressDialog();
        return mainView;

    }

    private void init() {
        // Once per map: a view made again brings a new MapView and so a new map.
        if (aMap != mapView.getMap()) {
            initializeMap();
        }
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // The client is rebuilt on each init and reports to this fragment through onCloudSearched.
        cloudSearch = new CloudSearch(this.getActivity().getApplicationContext());
        cloudSearch.setOnCloudSearchListener(this);

    }

    private void initializeMap() {
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        initializeLocationMap();
    }

    private void initializeLocationMap() {

        // As location source, this fragment receives activate and deactivate from the map;
        // enabling my-location on the next lines is what leads the map to call activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);

    }

    /**
     * The map view's lifecycle is tied to the fragment's by forwarding each of these callbacks.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Platform Location callbacks required by the listener interface are left empty; fixes are
     * handled in the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive while no listener is set are dropped. Error code 0 is success; any
        // other code is only logged, with no search and no camera move.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getAMapException().getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);
                userLatitude = amapLocation.getLatitude();
                userLongitude = amapLocation.getLongitude();
                // Every accepted fix starts a fresh 10 km search; each result replaces the
                // markers and pages of the one before.
                searchByBound(userLatitude, userLongitude);
                if (isFirstFix) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                    isFirstFix = false;
                }

            } else {
                String errText = "Location ERR:" + amapLocation.getAMapException().getErrorCode();
                Log.e("AmapErr",errText);
            }

        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // Only one manager exists at a time: a repeated activate just swaps the listener. Updates
        // are delivered back to onLocationChanged(AMapLocation) of this fragment.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy
                    .getInstance(getActivity());
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 100, this);
        }

    }

    @Override
    public void deactivate() {

        locationListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Nulled so the next activate builds a new manager.
        mAMapLocationManager = null;

    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCloudSearched(CloudResult cloudResult, int resultCode) {
        // Dismissed before the result code is checked, so a failed search also closes the spinner;
        // a failed or null result leaves the previous markers and pages in place.
        dismissProgressDialog();
        if (resultCode == 0) {
            if (cloudResult != null) {

                List<CloudItem> cloudItems = cloudResult.getClouds();
                // A new page list per result; the old adapter keeps its own list until it is
                // replaced below.
                aedDetailsSlidebarViewList = new ArrayList<>();
                // Old markers are removed from the map as well as from the list, so markers of
                // earlier searches do not pile up.
                for (Marker oldMarker : markerList) {
                    oldMarker.remove();
                }
                markerList.clear();
                latLngList.clear();
                previousBuildingID = "";
                getLayoutInflater(getArguments());
                LayoutInflater lf = LayoutInflater.from(getContext());
                // Filled before the loop and from every item, so showDetails can later find AEDs
                // whose items got no marker of their own.
                setAedMessage(cloudItems);
                // Example: items with buildingIDs A, A, B, A give markers and pages for A, B, A,
                // three in total; only neighbouring items collapse, and each run is shown by its
                // first item.
                for (int markerNum = 0; markerNum < cloudItems.size(); markerNum++) {
                    final CloudItem cloudItem = cloudItems.get(markerNum);
                    // Consecutive items of the same building share one marker and one page
                    if (!previousBuildingID.equals(cloudItem.getCustomfield().get("buildingID"))) {
                        LatLng latlng = new LatLng(cloudItem.getLatLonPoint().getLatitude(), cloudItem.getLatLonPoint().getLongitude());
                        latLngList.add(latlng);
                        MarkerOptions option = new MarkerOptions();
                        option.position(latlng);
                        option.title(cloudItem.getTitle());
                        Marker marker = aMap.addMarker(option);
                        markerList.add(marker);

                        aedDetailsSlidebar = lf.inflate(R.layout.aedconfig, null);
                        xqbutton = (Button) aedDetailsSlidebar.findViewById(R.id.xqbutton);

                        // cloudItem is final per iteration, so each page's button opens the
                        // details of that page's own item.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDetails(cloudItem);
                            }
                        };
                        xqbutton.setOnClickListener(onClickListener);
                        setSlideText(cloudItem, aedDetailsSlidebar, aedDetailsSlidebarViewList);

                    }
                    // Updated for every item, marked or not, so each comparison is with the direct
                    // predecessor.
                    previousBuildingID = cloudItem.getCustomfield().get("buildingID");

                }
                myViewPagerAdapter = new MyViewPagerAdapter(aedDetailsSlidebarViewList);
                mViewPager.setAdapter(myViewPagerAdapter);
                // The pager shows page 0 after setAdapter, so the first marker gets hue 0 (red) to
                // match; the others keep the icon they were added with.
                if (!markerList.isEmpty()) {
                    markerList.get(0).setIcon(BitmapDescriptorFactory.defaultMarker(0));
                }
                // Fits the camera only on the first non-empty result; see showMarkers.
                showMarkers(latLngList);
            }
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int resultCode) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean isBuildingMarker = false;
        // Clicks on markers that are not in markerList change nothing, apart from the return
        // value.
        for (int markernum = 0; markernum < markerList.size(); markernum++) {
            if (marker.getId().equals(markerList.get(markernum).getId())) {
                isBuildingMarker = true;
                Log.e("markerid", marker.getId());
                Log.e("uesrmarkerid", markerList.get(markernum).getId());
            }

        }
        if (isBuildingMarker) {
            Log.e("Lat", String.valueOf(userLatitude));
            Log.e("Lon", String.valueOf(userLongitude));
            marker.setTitle(null);
            // All building markers go to hue 240 (blue), then the clicked one to hue 0 (red), so
            // exactly one building marker is red.
            for (int m = 0; m < markerList.size(); m++) {
                markerList.get(m).setIcon(BitmapDescriptorFactory.defaultMarker(240F));
            }
            // Marker index equals page index, so the pager jumps to the clicked building; if the
            // page changes, onPageSelected runs and may move the camera.
            for (int j = 0; j < markerList.size(); j++) {
                if (marker.getId().equals(markerList.get(j).getId())) {
                    mViewPager.setCurrentItem(j);
                    break;
                }
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(0));
            // Returns true on every path, so the click is reported as handled.
            return true;
        }
        return true;

    }

    private void showProgressDialog() {
        // Reused when it already exists; it is cancelable, so the user can close it before a
        // result arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索附近10公里以内可用的AED仪器");
        progressDialog.show();

    }

    public void searchByBound(double latitude, double longitude) {

        LatLonPoint centerPoint = new LatLonPoint(latitude, longitude);
        // A circle of 10000 m, or 10 km, around the fix, the same radius the progress message
        // names.
        CloudSearch.SearchBound bound = new CloudSearch.SearchBound(centerPoint, 10000);
        try {
            // The query has an empty keyword and only the bound. If building it throws
            // AMapCloudException, the exception is caught here and no search is sent for this fix.
            CloudSearch.Query mQuery = new CloudSearch.Query(cloudSearchId, "", bound);
            cloudSearch.searchCloudAsyn(mQuery);
        } catch (AMapCloudException am) {
            am.getErrorMessage();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    private void setAedMessage(List<CloudItem> cloudItems) {// collect every AED of the result into aedmessageList
        AedMessage aedMessage;
        aedmessageList.clear();
        for (int num = 0; num < cloudItems.size(); num++) {
            final CloudItem cloudItem = cloudItems.get(num);
            // Each field comes from the item's custom fields by key; setFloor replaces the "N/A"
            // default with whatever the item holds.
            aedMessage = new AedMessage();
            aedMessage.setLocation(cloudItem.getCustomfield().get("location"));
            aedMessage.setFloor(cloudItem.getCustomfield().get("floor"));
            aedMessage.setBuildingID(cloudItem.getCustomfield().get("buildingID"));
            aedMessage.setAedId(cloudItem.getCustomfield().get("aedID"));
            aedmessageList.add(aedMessage);
        }
    }


    private void showDetails(CloudItem cloudItem) {
        // The views are looked up in mainView on every call; the detail panel is shown at the end
        // and hidden again by its back button.
        aedxqtext = (TextView) mainView.findViewById(R.id.aedxqtext);
        telephonetext = (TextView) mainView.findViewById(R.id.aedxqtelephone);
        layoutView = mainView.findViewById(R.id.aedxqlayout);
        aedxqtext.setTextSize(15F);
        aedxqtext.setText("地址：" + cloudItem.getTitle() + cloudItem.getSnippet());
        telephonetext.setTextSize(15F);
        telephonetext.setText("电话：" + cloudItem.getCustomfield().get("telephone"));

        detailsListView = (ListView) mainView.findViewById(R.id.listView);

        // A new BuildingMessage per call, filled from the clicked item's custom fields, including
        // latitude, longitude, name and address stored under Chinese keys.
        buildingMessage = new BuildingMessage();
        buildingMessage.setLatitude(cloudItem.getCustomfield().get("纬度"));
        buildingMessage.setLongitude(cloudItem.getCustomfield().get("经度"));
        buildingMessage.setBuildingName(cloudItem.getCustomfield().get("名称"));
        buildingMessage.setAddress(cloudItem.getCustomfield().get("地址"));
        buildingMessage.setTelephone(cloudItem.getCustomfield().get("telephone"));
        buildingMessage.setBuildingID(cloudItem.getCustomfield().get("buildingID"));
        // Collects AEDs from the whole result that share the building ID. For the result A, A, B,
        // A, the details of A list three AEDs even though A has two markers.
        for (int i = 0; i < aedmessageList.size(); i++) {
            if (aedmessageList.get(i).getBuildingID().equals(buildingMessage.getBuildingID())) {
                buildingMessage.getAedList().add(aedmessageList.get(i));
            }
        }

        // One row per AED, with an icon, the floor and the location; the three keys map to the
        // three view IDs of listviewitem in the same order.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < buildingMessage.getAedList().size(); i++) {
            Log.e("location", cloudItem.getCustomfield().get("location"));
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", R.mipmap.aedicon);
            map.put("ItemTitle", "楼层：" + buildingMessage.getAedList().get(i).getFloor());
            map.put("ItemText", "位置:" + buildingMessage.getAedList().get(i).getLocation());
            listItem.add(map);
        }
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(getContext(), listItem, R.layout.listviewitem,
                new String[]{"ItemImage", "ItemTitle", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemTitle, R.id.ItemText});
        detailsListView.setAdapter(mSimpleAdapter);

        aedxqtext.setTextColor(Color.BLACK);
        telephonetext.setTextColor(Color.BLACK);
        layoutView.setVisibility(View.VISIBLE);
        // The back listener is set again on each call; it only hides the panel.
        Button backbutton = (Button) layoutView.findViewById(R.id.backbutton);
        View.OnClickListener backclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutView.setVisibility(View.GONE);
            }
        };
        backbutton.setOnClickListener(backclicklistener);
    }

    private void showMarkers(List<LatLng> latLngList) {
        // Empty results, and every result after the first fit, leave the camera alone.
        if (latLngList.size() != 0) {
            if (isFirstCameraFit) {
                LatLngBounds.Builder aedLatLngBuilder = LatLngBounds.builder();
                for (int l = 0; l < latLngList.size(); l++) {
                    aedLatLngBuilder = aedLatLngBuilder.include(latLngList.get(l));
                }
                // userLatLng is assigned only here, and onPageSelected reads it later.
                userLatLng = new LatLng(userLatitude, userLongitude);
                // The bounds cover every building and the user and are applied with 50 px padding.
                LatLngBounds bounds = aedLatLngBuilder.include(userLatLng).build();

                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                isFirstCameraFit = false;
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Same coloring rule as onMarkerClick: every building marker blue, then the selected
            // one red.
            for (int m = 0; m < markerList.size(); m++) {
                markerList.get(m).setIcon(BitmapDescriptorFactory.defaultMarker(240F));
            }
            boolean isOffScreen = true;
            // Only markers now on screen are searched; if the selected one is among them it is
            // colored red there.
            List<Marker> listMarker = aMap.getMapScreenMarkers();
            for (int s = 0; s < listMarker.size(); s++) {
                String id = listMarker.get(s).getId();
                if (id.equals(markerList.get(position).getId())) {
                    listMarker.get(s).setIcon(BitmapDescriptorFactory.defaultMarker(0));
                    isOffScreen = false;
                    break;
                }
            }
            // The camera refits to the selected building and the user, with 200 px padding, when
            // that marker is off screen or when the on-screen list holds as many markers as
            // markerList.
            if (listMarker.size() == markerList.size() || isOffScreen) {

                // position indexes latLngList and markerList directly, relying on one marker per
                // page; userLatLng comes from the first camera fit.
                LatLngBounds latLngBounds = new LatLngBounds.Builder().include(latLngList.get(position)).include(userLatLng).build();
                markerList.get(position).setIcon(BitmapDescriptorFactory.defaultMarker(0));
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));

            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡。
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));//删除页卡

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);//添加页卡

            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity comparison is enough.
            return view == object;
        }

    }

    private void setSlideText(CloudItem cloudItem, View page, List<View> pageList) {
        // Writes the title into the shared text field, then appends the page; pages are appended
        // in marker order, which keeps page index equal to marker index.
        text = (TextView) page.findViewById(R.id.text);
        text.setText(cloudItem.getTitle());
        text.setTextColor(Color.BLACK);
        pageList.add(page);

    }

}
