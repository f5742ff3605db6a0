// Stand-in for Play services location (the served AARs are androidx-based): fused location hands on the host's last known location; settings always pass.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsClientApi SettingsApi = new SettingsClientApi();

    public static final class FusedLocationProviderApi {
        private final Set<LocationListener> listening = Collections.newSetFromMap(new IdentityHashMap<LocationListener, Boolean>());

        /**
         * Hands on at most one fix, the newest last-known location of any provider, and ignores
         * the request's settings, unlike the fused provider, which keeps sending updates until
         * removed.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            listening.add(listener);
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last == null) return;
            final Location fix = last;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { if (listening.contains(listener)) listener.onLocationChanged(fix); }
            });
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            listening.remove(listener);
        }
    }

    public static final class SettingsClientApi {
        /**
         * Always reports SUCCESS here.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
