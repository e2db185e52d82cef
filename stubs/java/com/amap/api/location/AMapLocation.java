// Stand-in for the AMap SDK class of this name: a device location with the error it came with.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapException exception;

    AMapLocation(Location location) {
        super(location);
        exception = new AMapException(0);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        exception = new AMapException(errorCode);
    }

    public AMapException getAMapException() {
        return exception;
    }
}
