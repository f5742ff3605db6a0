package com.belretra.meestgroup.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.belretra.meestexpress.pub.activity.PushListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: start the server, open screens, let server calls finish. */
public final class Screens {
    private Screens() {
    }

    public static server.CarrierServer server() {
        try {
            return server.CarrierServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass, in real time for background tasks and on the main looper. */
    public static void settle(double seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1);
        return a;
    }

    /** Opens the screen the given one started (as Android would), asserting that it started one. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(2);
    }

    /** Hands the result of a screen that finished to the screen that started it (as Android would). */
    public static void result(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle(1);
    }

    /** Clicks the n-th action button of the screen's title bar. */
    public static void action(Activity a, int n) {
        ViewGroup bar = a.findViewById(com.belretra.meestexpress.pub.activity.R.id.actionbar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(n).performClick();
    }

    /** Picks an item of the popup menu on the screen. */
    public static void menu(int id) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
        settle(2);
    }

    /** A push with this text arrives, as the push service hands it to the app's listener service. */
    public static void push(String text) {
        Bundle b = new Bundle();
        b.putString("default", text);
        AWSMobileClient.defaultMobileClient().getPushManager().deliver(RuntimeEnvironment.getApplication(), b);
        Robolectric.buildService(PushListenerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        settle(1);
    }

    /**
     * Opens the picker a click on the button starts, picks row n (after typing the filter), hands the pick back
     * once the picker has closed (one that checks the pick with the server first closes after its answer).
     */
    public static void pick(Activity from, int button, String filter, int n) {
        click(from, button);
        Activity p = follow(from);
        if (filter != null) type(p, com.belretra.meestexpress.pub.activity.R.id.filter, filter);
        settle(2);
        ListView l = p.findViewById(android.R.id.list);
        l.performItemClick(l.getAdapter().getView(n, null, l), n, l.getItemIdAtPosition(n));
        for (int i = 0; i < 30 && !p.isFinishing(); i++) settle(0.1);
        result(p, from);
    }

    /** The text a TextView (or button) of the screen shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the latest alert dialog, or null. */
    public static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
