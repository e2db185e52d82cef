// Stand-in for the AMap SDK interface of this name: takes each fix, or a failed one, as an AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
