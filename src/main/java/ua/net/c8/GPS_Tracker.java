/*
 * Snapshot of the device position, computed once in the constructor from the last known fix of
 * each enabled provider. The getters only read that one stored Location and never request updates.
 */
package ua.net.c8;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Newest last known location over the enabled providers, taken once when created. Without a
 * location permission or a known location, canGetLocation() is false.
 */
public class GPS_Tracker {

	private Location location;

	public GPS_Tracker(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Needs the location service and at least one of the fine or coarse permissions; otherwise
		// location stays null.
		if (lm == null
				|| (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
			return;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			// Keeps the newest fix by time; one at 5000 ms beats one at 1000 ms, whichever
			// provider each came from.
			if (l != null && (location == null || l.getTime() > location.getTime()))
				location = l;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// Returns 0 when there is no fix, so check canGetLocation first, since 0,0 is a valid
		// coordinate.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
