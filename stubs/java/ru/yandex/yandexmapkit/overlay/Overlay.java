// Stand-in for Yandex MapKit (not served by any registry): a layer of map items.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

public class Overlay {
    private final List<OverlayItem> items = new ArrayList<>();

    public Overlay(MapController controller) { }

    public void addOverlayItem(OverlayItem item) { items.add(item); }

    public List<OverlayItem> getOverlayItems() { return items; }

    public void setEnabled(boolean enabled) { }
}
