// Stand-in for the AMap SDK class of this name: a marker's icon, here only its hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
