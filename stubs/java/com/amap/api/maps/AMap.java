// Stand-in for the AMap SDK class of this name: keeps markers, listeners and a camera, draws nothing.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int markerCount;
    private final UiSettings uiSettings = new UiSettings();
    /**
     * The two listeners and the adapter are only kept in this stub, and nothing here ever calls
     * them, whereas the SDK's map calls them when markers or info windows are tapped.
     */
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    /**
     * The stored type is never read in this stub: every reported fix recentres the camera whatever
     * the type, unlike the SDK, where the type decides how the camera follows the location.
     */
    private int myLocationType;
    /** What the camera shows now; it starts at zoom level 10 around 0,0. */
    private LatLngBounds camera =
            CameraUpdateFactory.zoomTo(10).apply(LatLngBounds.builder().include(new LatLng(0, 0)).build());

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * Turning the location layer on activates the location source; each fix it reports centres
     * the camera there. Turning it off deactivates the source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        LatLng centre = new LatLng(location.getLatitude(), location.getLongitude());
                        double latHalf = (camera.northeast.latitude - camera.southwest.latitude) / 2;
                        double lngHalf = (camera.northeast.longitude - camera.southwest.longitude) / 2;
                        camera = CameraUpdate.around(centre, latHalf, lngHalf);
                    }
                });
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++markerCount), options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers that lie inside what the camera shows now, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            if (camera.contains(marker.getPosition())) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }
}
