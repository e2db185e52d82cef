// Stand-in for the AMap SDK class of this name: one row of a cloud table.
package com.amap.api.cloud.model;

import java.util.HashMap;

public class CloudItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint latLonPoint;
    private final HashMap<String, String> customfield;

    public CloudItem(String title, String snippet, LatLonPoint latLonPoint,
                     HashMap<String, String> customfield) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = latLonPoint;
        this.customfield = customfield;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** Every field of the row but _name, _address and _location, under its field name. */
    public HashMap<String, String> getCustomfield() {
        return customfield;
    }
}
