// Stand-in for Play services Maps (the served AARs are androidx-based): makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId); }
}
