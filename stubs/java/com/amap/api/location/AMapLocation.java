// Stand-in for AMap's location SDK (com.amap.api.location): a fix of the phone's position, as Android's
// LocationManager gave it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    public AMapLocation(Location location) {
        super(location);
    }

    /** Only the phone's own fixes are handed on, so none of them failed. */
    public int getErrorCode() {
        return LOCATION_SUCCESS;
    }
}
