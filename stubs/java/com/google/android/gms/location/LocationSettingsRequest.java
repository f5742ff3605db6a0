// Stand-in for Play services location (the served AARs are androidx-based): a settings check request.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) { return this; }

        public Builder setAlwaysShow(boolean show) { return this; }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}
