// Stand-in for Yandex MapKit (not served by any registry): balloon events.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.view.View;

public interface OnBalloonListener {
    void onBalloonViewClick(BalloonItem item, View view);
    void onBalloonShow(BalloonItem item);
    void onBalloonHide(BalloonItem item);
    void onBalloonAnimationStart(BalloonItem item);
    void onBalloonAnimationEnd(BalloonItem item);
}
