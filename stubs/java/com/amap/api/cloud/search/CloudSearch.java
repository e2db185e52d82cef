// Stand-in for the AMap SDK class of this name. The cloud server is replaced by tables on this
// machine: one UTF-8 tab-separated file per table, <table ID>.tsv, in the folder that the system
// property amap.cloud.dir names (default stubs/cloud). Its header row names the fields: _name is
// an item's title, _address its snippet, _location its point as "longitude,latitude", and every
// other field goes into its custom fields.
package com.amap.api.cloud.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.cloud.model.AMapCloudException;
import com.amap.api.cloud.model.CloudItem;
import com.amap.api.cloud.model.CloudItemDetail;
import com.amap.api.cloud.model.LatLonPoint;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSearch {
    /** The code of an answer for a table that can't be read. */
    public static final int TABLE_NOT_FOUND = 1;
    private static final double EARTH_RADIUS_METRES = 6371000;

    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int resultCode);

        void onCloudItemDetailSearched(CloudItemDetail detail, int resultCode);
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of radius metres around center. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public static class Query {
        private final String tableId;
        private final String query;
        private final SearchBound bound;

        /** Finds the rows of the table within the bound whose title holds the query text. */
        public Query(String tableId, String query, SearchBound bound) throws AMapCloudException {
            if (tableId == null || tableId.isEmpty()) {
                throw new AMapCloudException("no table ID");
            }
            this.tableId = tableId;
            this.query = query;
            this.bound = bound;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCloudSearchListener listener;

    public CloudSearch(Context context) {
    }

    public void setOnCloudSearchListener(OnCloudSearchListener listener) {
        this.listener = listener;
    }

    /** Answers later, on the main thread. */
    public void searchCloudAsyn(final Query query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                File table = new File(System.getProperty("amap.cloud.dir", "stubs/cloud"),
                        query.tableId + ".tsv");
                try {
                    listener.onCloudSearched(new CloudResult(search(table, query)), 0);
                } catch (IOException e) {
                    listener.onCloudSearched(null, TABLE_NOT_FOUND);
                }
            }
        });
    }

    private static ArrayList<CloudItem> search(File table, Query query) throws IOException {
        List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t", -1);
        ArrayList<CloudItem> found = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split("\t", -1);
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < fields.length && i < values.length; i++) {
                row.put(fields[i], values[i]);
            }
            String[] lngLat = row.remove("_location").split(",");
            LatLonPoint point = new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
            String title = row.remove("_name");
            String snippet = row.remove("_address");
            if (title.contains(query.query) && distance(point, query.bound.center) <= query.bound.radius) {
                found.add(new CloudItem(title, snippet, point, row));
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
