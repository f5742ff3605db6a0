package com.belretra.meestgroup.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the replacement server, boots the manifest's application in Robolectric, starts the
 * launcher activity (or -Dactivity=<class> by explicit intent, as `am start` does), follows the
 * screens it opens, runs -Dsteps, prints the texts on the screen and writes -Dpng (a PNG of it).
 * Steps, separated by ';': "type ID TEXT", "click ID", "item N" (list row), "back", "wait SECONDS".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent start = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
        open(start);
        settle(3);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            System.out.println(">> " + step.trim());
            Activity a = stack.peek();
            switch (w[0]) {
                case "type": ((EditText) view(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "click": view(a, w[1]).performClick(); break;
                case "item": {
                    ListView l = a.findViewById(android.R.id.list);
                    int n = Integer.parseInt(w[1]);
                    l.performItemClick(l.getAdapter().getView(n, null, l), n, l.getItemIdAtPosition(n));
                    break;
                }
                case "choose": shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(w[1])); break;
                case "yes": org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
                case "stars": ((RatingBar) view(a, w[1])).setRating(Float.parseFloat(w[2])); break;
                case "start": open(new Intent().setClassName(app, w[1])); break;
                case "camera": com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner.heldCode = w[1]; break;
                case "back": a.onBackPressed(); break;
                case "wait": settle(Integer.parseInt(w[1])); break;
                default: throw new IllegalArgumentException(step);
            }
            settle(2);
        }
        Activity top = stack.peek();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        print(root, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog:");
            if (d instanceof AlertDialog) print(d.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        String png = System.getProperty("png", "target/screen.png");
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        root.draw(c);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + png);
    }

    private View view(Activity a, String id) {
        int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
        View v = a.findViewById(res);
        if (v == null) throw new IllegalArgumentException("no view " + id + " on " + a.getClass().getSimpleName());
        return v;
    }

    private void open(Intent intent) {
        Activity a;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            a = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("-> " + a.getClass().getSimpleName());
        stack.push(a);
    }

    /** Lets time pass, then follows what the top screen started or finished. */
    private void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            Screens.settle(0.1);
            Activity top = stack.peek();
            if (top == null) return;
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.clear();
                open(next);
                continue;
            }
            if (top.isFinishing()) {
                stack.pop();
                Activity under = stack.peek();
                if (under != null) {
                    int code = shadowOf(top).getResultCode();
                    shadowOf(under).receiveResult(top.getIntent(), code, shadowOf(top).getResultIntent());
                }
            }
        }
    }

    private void print(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            String kind = v instanceof EditText ? "field" : v instanceof Checkable ? "box" + (((Checkable) v).isChecked() ? "[x]" : "[ ]") : v.isClickable() ? "button" : "text";
            if (!text.isEmpty()) System.out.println(indent + kind + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
