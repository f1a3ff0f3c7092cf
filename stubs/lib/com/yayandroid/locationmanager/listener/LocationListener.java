// Stand-in for the yayandroid LocationManager library (not served by any registry): the listener
// that hears of the location request, with the callbacks the app implements.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {

    void onLocationChanged(Location location);

    /**
     * The request ended without a location; type is 1 for a timeout, 2 when the location
     * permission is missing, 3 when no location provider is on.
     */
    void onLocationFailed(int type);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onProcessTypeChanged(int processType);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
