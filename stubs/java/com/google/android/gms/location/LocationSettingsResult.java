// Stand-in for Play services location (the served AARs are androidx-based): outcome of a settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) { this.status = status; }

    public Status getStatus() { return status; }

    public LocationSettingsStates getLocationSettingsStates() { return new LocationSettingsStates(); }
}
