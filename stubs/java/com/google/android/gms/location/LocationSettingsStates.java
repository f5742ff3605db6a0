// Stand-in for Play services location (the served AARs are androidx-based): settings states (nothing is read from them).
package com.google.android.gms.location;

public class LocationSettingsStates {
}
