package com.zenradex.digitalmarketing.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from whichever location provider has one (0, 0 when none
 * has, or when the app may not read it).
 */
public class LocationService {

    private double latitude;
    private double longitude;

    public LocationService(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        // Only enabled providers, in the order the manager lists them; the first with a fix wins,
        // and the fix's age is not checked.
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            } catch (SecurityException e) {
                return;
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
