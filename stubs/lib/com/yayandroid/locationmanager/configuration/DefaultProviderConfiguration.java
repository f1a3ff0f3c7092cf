// Stand-in for the yayandroid LocationManager library (not served by any registry): how a location
// is asked of Android's GPS and network providers.
package com.yayandroid.locationmanager.configuration;

public class DefaultProviderConfiguration {

    /** Provider types of setWaitPeriod. */
    public static final int GPS = 2;
    public static final int NETWORK = 3;

    public long requiredTimeInterval;
    public long requiredDistanceInterval;
    public float acceptableAccuracy;
    public long acceptableTimePeriod;
    public long gpsWaitPeriod;
    public long networkWaitPeriod;

    public static class Builder {
        private final DefaultProviderConfiguration config = new DefaultProviderConfiguration();

        /** The least time between two updates, in ms. */
        public Builder requiredTimeInterval(long milliseconds) {
            config.requiredTimeInterval = milliseconds;
            return this;
        }

        /** The least distance between two updates, in m. */
        public Builder requiredDistanceInterval(long meters) {
            config.requiredDistanceInterval = meters;
            return this;
        }

        /** A last known location is taken when its accuracy is within this many m... */
        public Builder acceptableAccuracy(float meters) {
            config.acceptableAccuracy = meters;
            return this;
        }

        /** ...and it is at most this old, in ms. */
        public Builder acceptableTimePeriod(long milliseconds) {
            config.acceptableTimePeriod = milliseconds;
            return this;
        }

        /** How long to wait for a fix from the provider (GPS or NETWORK) before trying the next. */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            if (providerType == GPS) {
                config.gpsWaitPeriod = milliseconds;
            } else if (providerType == NETWORK) {
                config.networkWaitPeriod = milliseconds;
            }
            return this;
        }

        public DefaultProviderConfiguration build() {
            return config;
        }
    }
}
