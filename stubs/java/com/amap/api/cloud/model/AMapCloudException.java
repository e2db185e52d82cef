// Stand-in for the AMap SDK class of this name: a query that can't be made.
package com.amap.api.cloud.model;

public class AMapCloudException extends Exception {
    public AMapCloudException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
