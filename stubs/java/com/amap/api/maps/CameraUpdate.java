// Stand-in for the AMap SDK class of this name: one change of what the camera shows.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLngBounds bounds;
    private final float zoom;

    CameraUpdate(LatLngBounds bounds, float zoom) {
        this.bounds = bounds;
        this.zoom = zoom;
    }

    /**
     * The bounds that the camera shows after this change. Bounds are shown as they are (the
     * stand-in has no pixels for padding); a zoom level keeps the centre and spans 360 / 2^zoom
     * degrees each way.
     */
    LatLngBounds apply(LatLngBounds current) {
        if (bounds != null) {
            return bounds;
        }
        LatLng centre = new LatLng(
                (current.southwest.latitude + current.northeast.latitude) / 2,
                (current.southwest.longitude + current.northeast.longitude) / 2);
        double half = 180 / Math.pow(2, zoom);
        return around(centre, half, half);
    }

    static LatLngBounds around(LatLng centre, double latHalf, double lngHalf) {
        return LatLngBounds.builder()
                .include(new LatLng(centre.latitude - latHalf, centre.longitude - lngHalf))
                .include(new LatLng(centre.latitude + latHalf, centre.longitude + lngHalf)).build();
    }
}
