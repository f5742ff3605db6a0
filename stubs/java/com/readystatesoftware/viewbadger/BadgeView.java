// Stand-in for the readystatesoftware ViewBadger BadgeView (not served by any registry): a text badge over a corner of its target.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_RIGHT = 2;

    private int position = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, lp);
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setBadgePosition(int position) { this.position = position; }

    /** true shows the badge at its corner, false hides it. */
    public void show(boolean visible) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = Gravity.TOP | (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        setLayoutParams(lp);
        setVisibility(visible ? VISIBLE : GONE);
    }
}
