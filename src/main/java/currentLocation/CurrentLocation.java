/*
 * Delivers one position to a callback. It first returns any cached fix, trying GPS before network,
 * and otherwise waits for the first live update from whichever enabled provider answers. The
 * callback may run at once on the caller's thread or later on the main looper, so callers cannot
 * assume which.
 */
package currentLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the phone's position: the last known fix of the GPS or network provider, else the next
 * update of either.
 */
public class CurrentLocation {

    public interface LocationResult {
        void gotLocation(Location location);
    }

    @SuppressWarnings("MissingPermission")
    public void getLocation(Context context, final LocationResult result) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                result.gotLocation(last);
                return;
            }
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Unregisters the one listener from both providers, so later fixes from either
                // provider do not reach result again.
                manager.removeUpdates(this);
                result.gotLocation(location);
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
        // Zero time and zero distance ask for the first fix as soon as it exists, and the main
        // looper delivers it even when the caller has no looper. With both providers disabled
        // nothing is requested and result is never called.
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }
    }
}
