// Stand-in for Play services Maps (the served AARs are androidx-based): a marker icon, by drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }
}
