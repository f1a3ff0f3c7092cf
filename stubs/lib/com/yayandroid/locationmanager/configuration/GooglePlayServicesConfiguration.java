// Stand-in for the yayandroid LocationManager library (not served by any registry). Google Play
// Services are not part of this stand-in: this configuration is accepted and ignored, and the
// location always comes from Android's own providers (DefaultProviderConfiguration).
package com.yayandroid.locationmanager.configuration;

public class GooglePlayServicesConfiguration {

    public static class Builder {

        public Builder fallbackToDefault(boolean fallback) {
            return this;
        }

        public Builder askForGooglePlayServices(boolean ask) {
            return this;
        }

        public Builder askForSettingsApi(boolean ask) {
            return this;
        }

        public Builder failOnConnectionSuspended(boolean fail) {
            return this;
        }

        public Builder failOnSettingsApiSuspended(boolean fail) {
            return this;
        }

        public Builder ignoreLastKnowLocation(boolean ignore) {
            return this;
        }

        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}
