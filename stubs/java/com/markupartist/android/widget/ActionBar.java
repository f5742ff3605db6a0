// Stand-in for the markupartist ActionBar widget (not served by any registry): title, home action and action buttons.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

    public interface Action {
        int getDrawable();
        void performAction(View view);
    }

    public static class IntentAction implements Action {
        private final Context context;
        private final Intent intent;
        private final int drawable;

        public IntentAction(Context context, Intent intent, int drawable) {
            this.context = context;
            this.intent = intent;
            this.drawable = drawable;
        }

        public int getDrawable() { return drawable; }

        /**
         * Starts the intent without a catch, so a missing target throws ActivityNotFoundException;
         * the library catches it and shows a toast.
         */
        public void performAction(View view) { context.startActivity(intent); }
    }

    private final LinearLayout home;
    private final TextView title;
    private final LinearLayout actions;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(34, 34, 34));
        home = new LinearLayout(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(16, 0, 16, 0);
        title.setSingleLine(true);
        actions = new LinearLayout(context);
        addView(home, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence text) { title.setText(text); }

    public void setTitle(int resid) { title.setText(resid); }

    public void setHomeAction(Action action) {
        home.removeAllViews();
        home.addView(button(action));
    }

    public void clearHomeAction() { home.removeAllViews(); }

    public void addAction(Action action) { actions.addView(button(action)); }

    private View button(final Action action) {
        ImageButton b = new ImageButton(getContext());
        b.setImageResource(action.getDrawable());
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setContentDescription(getResources().getResourceEntryName(action.getDrawable()));
        b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { action.performAction(v); }
        });
        return b;
    }
}
