// Stand-in for Play services Maps (the served AARs are androidx-based): a marker on a GoogleMap; its info window view is kept.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final MarkerOptions options;
    private final GoogleMap map;
    private View infoWindow;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, GoogleMap map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() { return options.getPosition(); }

    public String getTitle() { return options.getTitle(); }

    public String getSnippet() { return options.getSnippet(); }

    /** The drawable resource id of the marker's icon, or 0. */
    public int getIconResource() { return options.getIcon() == null ? 0 : options.getIcon().resourceId; }

    public void showInfoWindow() {
        infoWindowShown = true;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) return;
        infoWindow = adapter.getInfoWindow(this);
        if (infoWindow == null) infoWindow = adapter.getInfoContents(this);
    }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    /** The view the adapter gave at the last showInfoWindow(), or null. */
    public View getInfoWindowView() { return infoWindow; }
}
