// Stand-in for Yandex MapKit (not served by any registry): a map item's text balloon.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem {
    private CharSequence text;
    private OnBalloonListener listener;

    public BalloonItem(Context context, GeoPoint point) { }

    public void setText(CharSequence text) { this.text = text; }

    public CharSequence getText() { return text; }

    public OnBalloonListener getOnBalloonListener() { return listener; }

    public void setOnBalloonListener(OnBalloonListener listener) { this.listener = listener; }
}
