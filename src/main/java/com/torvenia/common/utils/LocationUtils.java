/*
 * Reads the last cached network-provider location and forwards live location updates to one static
 * callback. The shared locationListener passes each update to the listener field when it is set
 * and drops it otherwise; it requests nothing itself, so it must be registered with a
 * LocationManager, preferably after listener is assigned.
 */
package com.torvenia.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class LocationUtils {

    /**
     * One shared slot: assigning replaces any earlier callback, and null stops forwarding.
     */
    public static ILocationListener listener;

    public static ILocationListener getListener() {
        return listener;
    }

    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        }
        return null;
    }

    public static LocationListener locationListener = new MyLocationListener();

    public static LocationManager getLocationManager(@NonNull Context context) {
        //通过getSystemService的方式获取LocationManager对象
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (LocationUtils.getListener() != null) {
                LocationUtils.getListener().onLocation(location);
            }
        }

        /**
         * Status and provider changes are ignored; only position updates reach the callback.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    public interface ILocationListener {
        void onLocation(Location location);
    }
}
