// Stand-in for Play services location (the served AARs are androidx-based): receives fused location fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
