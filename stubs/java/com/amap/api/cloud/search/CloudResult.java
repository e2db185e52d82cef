// Stand-in for the AMap SDK class of this name: the rows that a search found, in table order.
package com.amap.api.cloud.search;

import com.amap.api.cloud.model.CloudItem;

import java.util.ArrayList;

public class CloudResult {
    private final ArrayList<CloudItem> clouds;

    CloudResult(ArrayList<CloudItem> clouds) {
        this.clouds = clouds;
    }

    public ArrayList<CloudItem> getClouds() {
        return clouds;
    }
}
