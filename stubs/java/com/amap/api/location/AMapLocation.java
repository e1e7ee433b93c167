// Stand-in for AMap's location SDK (com.amap.api.location): a fix of the phone's position, as Android's
// LocationManager gave it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
