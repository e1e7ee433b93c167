// Stand-in for AMap's location SDK (com.amap.api.location), whose servers can't be had here: hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
