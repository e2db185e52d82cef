// Stand-in for the AMap SDK class of this name.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    /** The default marker icon in the given hue, in degrees (0 red, 240 blue). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
