// Stand-in for Yandex MapKit (not served by any registry): keeps the overlays in a list.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;

public class OverlayManager {
    private final List<Overlay> overlays = new ArrayList<>();
    private final Overlay myLocation;

    OverlayManager(MapController controller) { myLocation = new Overlay(controller); }

    public Overlay getMyLocation() { return myLocation; }

    public void addOverlay(Overlay overlay) { overlays.add(overlay); }

    public List<Overlay> getOverlays() { return overlays; }
}
