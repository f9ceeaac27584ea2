// Stand-in for the Baidu location SDK's client (a device): takes fixes from Android's own
// LocationManager (GPS and network providers) and hands each on as a BDLocation, with the
// address from Android's Geocoder where it has one.
package com.baidu.location;

import android.content.Context;
import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handOn(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        boolean requested = false;
        Location last = null;
        try {
            for (String provider : PROVIDERS) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    // Updates come every second until stop(), whatever the caller wanted; the SDK
                    // locates only once unless LocationClientOption sets a scan span of 1000 ms or
                    // more.
                    manager.requestLocationUpdates(provider, 1000, 0, fixListener, Looper.getMainLooper());
                    requested = true;
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
        } catch (SecurityException e) {
            requested = false;
        }
        if (!requested) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, null));
        } else if (last != null) {
            handOn(last);
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
    }

    /**
     * The stub always hands on BD-09 coordinates and always looks up an address; the SDK gives the
     * coordinate type set in LocationClientOption (GCJ-02 by default) and an address only when
     * that option asks for one.
     */
    private void handOn(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // fixes are handed on in Baidu coordinates (BD-09), as the map and its callers expect
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        deliver(new BDLocation(type, bd.latitude, bd.longitude, location.getAccuracy(), addressOf(location)));
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return found.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
