// Stand-in for Play services Maps (the served AARs are androidx-based): no renderer; keeps markers, camera, zoom cap and info window adapter.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private LatLng cameraTarget;
    private float cameraZoom;
    private Float maxZoom;
    private boolean myLocationEnabled;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    /**
     * Stores the zoom unclamped; the Maps API keeps the camera within the max zoom preference.
     */
    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    public void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    public void resetMinMaxZoomPreference() { maxZoom = null; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /**
     * Only stores the flag; the Maps API throws SecurityException when enabling without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public List<Marker> getMarkers() { return markers; }

    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    public LatLng getCameraTarget() { return cameraTarget; }

    public float getCameraZoom() { return cameraZoom; }

    public Float getMaxZoomPreference() { return maxZoom; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
}
