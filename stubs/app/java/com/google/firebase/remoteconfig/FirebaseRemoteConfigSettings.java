// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (Remote Config is not served
// to this build).
package com.google.firebase.remoteconfig;

/**
 * Settings of FirebaseRemoteConfig, made with the Builder.
 */
public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    /**
     * Builds the settings; the fetch interval defaults to 12 hours.
     */
    public static class Builder {

        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            minimumFetchIntervalInSeconds = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
