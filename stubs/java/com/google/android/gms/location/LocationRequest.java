// Stand-in for Play services location (the served AARs are androidx-based): update settings (the stand-in hands on one fix, so they are not used).
package com.google.android.gms.location;

public class LocationRequest {
    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int priority) { return this; }

    public LocationRequest setInterval(long millis) { return this; }

    public LocationRequest setFastestInterval(long millis) { return this; }
}
