// Stand-in for the AMap SDK class of this name: one marker on a map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final String id;
    private final LatLng position;
    /** The markers of the map that holds this one. */
    private final List<Marker> mapMarkers;
    private String title;
    /** Null is the map's default marker. */
    private BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        this.id = id;
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /** Takes this marker off its map. */
    public void remove() {
        mapMarkers.remove(this);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
