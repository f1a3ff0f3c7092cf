// Stand-in for the yayandroid LocationManager library (not served by any registry): the settings of
// a location request. The Google Play Services part is accepted and ignored.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    public boolean keepTracking;
    public DefaultProviderConfiguration defaultProviders = new DefaultProviderConfiguration.Builder().build();

    public static class Builder {
        private final LocationConfiguration config = new LocationConfiguration();

        /** Whether updates go on after the first location. */
        public Builder keepTracking(boolean keepTracking) {
            config.keepTracking = keepTracking;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            config.defaultProviders = configuration;
            return this;
        }

        public LocationConfiguration build() {
            return config;
        }
    }
}
