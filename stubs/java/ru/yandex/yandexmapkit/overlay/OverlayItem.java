// Stand-in for Yandex MapKit (not served by any registry): a map item with an icon and a balloon.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class OverlayItem {
    private final GeoPoint point;
    private BalloonItem balloon;

    public OverlayItem(GeoPoint point, Drawable drawable) { this.point = point; }

    public GeoPoint getGeoPoint() { return point; }

    public void setBalloonItem(BalloonItem balloon) { this.balloon = balloon; }

    public BalloonItem getBalloonItem() { return balloon; }
}
