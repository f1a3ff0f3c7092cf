// Stand-in for the yayandroid LocationManager library (not served by any registry): one location
// request answered from Android's own LocationManager, GPS first, then the network provider.
// Google Play Services configuration is accepted and ignored (no Play Services here).
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    private static final int FAIL_TIMEOUT = 1;
    private static final int FAIL_PERMISSION_DENIED = 2;
    private static final int FAIL_NO_PROVIDER = 3;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> providers = new ArrayList<>();
    private String provider;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!configuration.keepTracking) {
                stop();
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    };

    /** Gives up on the current provider and asks the next one. */
    private final Runnable waitPeriodOver = new Runnable() {
        @Override
        public void run() {
            system.removeUpdates(updates);
            askNextProvider();
        }
    };

    private LocationManager(Builder builder) {
        context = builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for the location: a recent enough last known one at once, else updates from GPS, then
     * from the network provider, each for its wait period.
     */
    public void get() {
        stop();
        // A request without location permission fails at once with type 2. This stub never asks
        // the user for the permission, whereas the library can ask for it through its permission
        // settings.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFailed(FAIL_PERMISSION_DENIED);
            return;
        }
        listener.onPermissionGranted(true);
        providers.clear();
        // Only the GPS and network providers that are already on are tried, in that order. This
        // stub never asks the user to turn GPS on, whereas the library can ask with a dialog.
        for (String name : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            if (system.isProviderEnabled(name)) {
                providers.add(name);
            }
        }
        if (providers.isEmpty()) {
            listener.onLocationFailed(FAIL_NO_PROVIDER);
            return;
        }
        DefaultProviderConfiguration config = configuration.defaultProviders;
        for (String name : providers) {
            Location last = system.getLastKnownLocation(name);
            if (last != null && last.getAccuracy() <= config.acceptableAccuracy
                    && SystemClock.elapsedRealtime() - last.getElapsedRealtimeNanos() / 1_000_000 <= config.acceptableTimePeriod) {
                listener.onLocationChanged(last);
                return;
            }
        }
        askNextProvider();
    }

    private void askNextProvider() {
        if (providers.isEmpty()) {
            provider = null;
            listener.onLocationFailed(FAIL_TIMEOUT);
            return;
        }
        provider = providers.remove(0);
        DefaultProviderConfiguration config = configuration.defaultProviders;
        listener.onProcessTypeChanged(provider.equals(android.location.LocationManager.GPS_PROVIDER)
                ? DefaultProviderConfiguration.GPS : DefaultProviderConfiguration.NETWORK);
        system.requestLocationUpdates(provider, config.requiredTimeInterval, config.requiredDistanceInterval, updates, Looper.getMainLooper());
        long wait = provider.equals(android.location.LocationManager.GPS_PROVIDER) ? config.gpsWaitPeriod : config.networkWaitPeriod;
        if (wait > 0) {
            handler.postDelayed(waitPeriodOver, wait);
        }
    }

    private void stop() {
        handler.removeCallbacks(waitPeriodOver);
        if (provider != null) {
            system.removeUpdates(updates);
            provider = null;
        }
    }

    /** Stops asking; no callback follows. */
    public void cancel() {
        providers.clear();
        stop();
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration = new LocationConfiguration.Builder().build();
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
