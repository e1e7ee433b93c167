// Stand-in for AMap's location SDK (com.amap.api.location), whose servers can't be had here: the phone's own
// position from Android's LocationManager. It locates only once the app has told it that its privacy policy was
// shown and agreed to. A start hands the listener the latest known fix at once, and fixes as the enabled providers
// report them; with the once option, one fix ends the locating.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;

    private final LocationManager manager;
    private final LocationListener updates = this::deliver;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = privacyShown && agreed;
    }

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!privacyAgreed || listener == null) {
            return;
        }
        Location latest = null;
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                latest = known;
            }
        }
        if (latest != null) {
            deliver(latest);
            if (option.isOnceLocation()) {
                return;
            }
        }
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 2000, 0f, updates, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }
}
