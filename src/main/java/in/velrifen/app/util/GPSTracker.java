package in.velrifen.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The phone's position from its location service: the last known fix of the GPS or network
 * provider, kept up to date while the tracker lives. Latitude and longitude are 0.0 without a fix.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (location == null && last != null) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                // no location permission: no fix
            } catch (IllegalArgumentException e) {
                // the provider does not exist on this phone
            }
        }
    }

    /** The latest fix, or null without one. */
    public Location getLocation() {
        return location;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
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
}
