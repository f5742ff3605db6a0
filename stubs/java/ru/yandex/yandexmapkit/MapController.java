// Stand-in for Yandex MapKit (not served by any registry): camera moves are accepted; overlays are kept by its OverlayManager.
package ru.yandex.yandexmapkit;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapController {
    private final OverlayManager overlayManager = new OverlayManager(this);

    public void setPositionAnimationTo(GeoPoint point) { }

    public void setPositionNoAnimationTo(GeoPoint point) { }

    public void setZoomCurrent(float zoom) { }

    public OverlayManager getOverlayManager() { return overlayManager; }
}
