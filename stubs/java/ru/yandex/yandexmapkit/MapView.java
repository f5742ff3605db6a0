// Stand-in for Yandex MapKit (not served by any registry): no renderer; a plain view that holds a MapController.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MapController getMapController() { return controller; }

    public void showZoomButtons(boolean show) { }
}
