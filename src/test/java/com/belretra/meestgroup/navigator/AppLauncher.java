/*
 * Drives the app inside Robolectric from system properties: it launches one screen, replays
 * scripted user steps, then dumps the final screen as text and as a PNG. A Deque of activities
 * mirrors the back stack: open pushes a screen, and settle advances time, pushes any screen
 * started, and pops finished ones while handing their results to the screen below. SMS codes come
 * either from CarrierServer's log or from texts the app sent through SmsManager, and lastSms
 * merges the two in log order. The order is fixed: server, launch, settle, steps, then printing.
 */
package com.belretra.meestgroup.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the replacement server, boots the manifest's application in Robolectric, starts the
 * launcher activity (or -Dactivity=<class> by explicit intent, as `am start` does), follows the
 * screens it opens, runs -Dsteps, prints the texts on the screen and writes -Dpng (a PNG of it).
 * Steps, separated by ';': "type ID TEXT" ({sms} in TEXT: the last SMS code), "click ID", "item N" / "hold N"
 * (click / long-click a list row), "back", "wait SECONDS", "action N" (title-bar action), "menu ID" (popup item),
 * "broadcast ACTION [KEY=VALUE]" (as `am broadcast` does, to the app's receivers),
 * "allow"/"deny" (the screen's permission request; "allow PERMISSION" grants one in the settings),
 * "location LAT LON" (the device's last known location), "push TEXT" (a push arrives), "offline" (the
 * network goes down). The map stand-ins' markers and overlays are printed too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * The top is the screen the steps act on; open pushes, settle pops finished screens, and
     * FLAG_ACTIVITY_CLEAR_TASK empties it.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Screens.server();
        Application app = RuntimeEnvironment.getApplication();
        // A name without a dot is taken as relative to the package, so "UIMain" becomes the
        // package name plus ".UIMain".
        String name = System.getProperty("activity", "");
        Intent start = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
        open(start);
        // Three seconds let the first screen's start-up callbacks and delayed posts run, following
        // any screen it opens.
        settle(3);
        String[] steps = System.getProperty("steps", "").split(";");
        for (int k = 0; k < steps.length; k++) {
            String step = steps[k];
            // Split into at most three words so the TEXT keeps its spaces; "type address Main St
            // 5" gives [type, address, Main St 5].
            String[] w = step.trim().split(" ", 3);
            // Blank pieces, from an empty property or a trailing ';', are skipped.
            if (w[0].isEmpty()) continue;
            System.out.println(">> " + step.trim());
            // Steps that touch a screen use whichever activity is currently on top.
            Activity a = stack.peek();
            switch (w[0]) {
                // {sms} is replaced with lastSms(), and a missing TEXT clears the field.
                case "type": ((EditText) view(a, w[1])).setText(w.length > 2 ? w[2].replace("{sms}", lastSms()) : ""); break;
                case "click": {
                    View v = view(a, w[1]);
                    // A disabled view is reported instead of clicked, as a real tap would do
                    // nothing.
                    if (v.isEnabled()) v.performClick();
                    else System.out.println("(" + w[1] + " is disabled: not pressed)");
                    break;
                }
                case "item": case "hold": {
                    ListView l = a.findViewById(android.R.id.list);
                    // Falls back to an id lookup when the screen has no android.R.id.list, or when
                    // a third word names the list; the default id name is "lists".
                    if (l == null || w.length > 2) l = (ListView) view(a, w.length > 2 ? w[2] : "lists");
                    int n = Integer.parseInt(w[1]);
                    // The row view is built from the adapter so that click listeners receive a
                    // real row, with its position and id taken from the list.
                    View row = l.getAdapter().getView(n, null, l);
                    if (w[0].equals("hold")) l.getOnItemLongClickListener().onItemLongClick(l, row, n, l.getItemIdAtPosition(n));
                    else l.performItemClick(row, n, l.getItemIdAtPosition(n));
                    break;
                }
                // choose N: clicks item N in the list of the latest alert.
                case "choose": shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(w[1])); break;
                // yes/no: press the positive or negative button of the latest alert.
                case "yes": case "no": org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(w[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick(); break;
                case "stars": ((RatingBar) view(a, w[1])).setRating(Float.parseFloat(w[2])); break;
                // start CLASS [KEY=true]: opens a screen with one boolean extra, true only when
                // the word ends in "=true"; with no third word the key is "-" and the value false.
                case "start": open(new Intent().setClassName(app, w[1]).putExtra(w.length > 2 ? w[2].split("=")[0] : "-", w.length > 2 && w[2].endsWith("=true"))); break;
                // camera CODE: stores CODE in the scanner class's static heldCode.
                case "camera": com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner.heldCode = w[1]; break;
                case "back": a.onBackPressed(); break;
                case "action": Screens.action(a, Integer.parseInt(w[1])); break;
                // The id name is resolved to its resource id before Screens.menu gets it.
                case "menu": Screens.menu(a.getResources().getIdentifier(w[1], "id", a.getPackageName())); break;
                // Takes everything after "push", so the message keeps all its spaces, even past
                // the third word.
                case "push": Screens.push(step.trim().substring(4).trim()); break;
                // With no active NetworkInfo, connectivity checks report offline from then on.
                case "offline": shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); break;
                case "wait": settle(Integer.parseInt(w[1])); break;
                case "broadcast": {
                    Intent i = new Intent(w[1]).setPackage(app.getPackageName());
                    // Splits at the first '=', so the value may contain '='; "ref=a=b" puts "a=b"
                    // under ref.
                    if (w.length > 2) i.putExtra(w[2].split("=", 2)[0], w[2].split("=", 2)[1]);
                    app.sendBroadcast(i);
                    break;
                }
                // "allow CAMERA" grants android.permission.CAMERA in the settings without
                // answering any pending request.
                case "allow": case "deny": answer(a, w[0].equals("allow"), w.length > 1 ? w[1] : null); break;
                case "location": {
                    Location l = new Location(LocationManager.GPS_PROVIDER);
                    l.setLatitude(Double.parseDouble(w[1]));
                    l.setLongitude(Double.parseDouble(w[2]));
                    // Stamped with the current time so it is the newest fix when GPS_Tracker
                    // compares times.
                    l.setTime(System.currentTimeMillis());
                    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
                    break;
                }
                // An unknown step ends the run with the step text as the message.
                default: throw new IllegalArgumentException(step);
            }
            // "back; back" is one quick double press: no time passes between the two.
            settle(w[0].equals("back") && k + 1 < steps.length && steps[k + 1].trim().equals("back") ? 0 : 2);
        }
        Activity top = stack.peek();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        // Stops here when every screen has finished; nothing is printed or drawn.
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        print(root, "");
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                // Only visible map fragments are printed; their markers arrive in the async
                // callback, which the settle below lets run.
                if (f instanceof SupportMapFragment && f.getView().isShown()) ((SupportMapFragment) f).getMapAsync(m -> m.getMarkers()
                        .forEach(marker -> System.out.println("marker: " + marker.getTitle() + " / " + marker.getSnippet()
                        + (marker.isInfoWindowShown() ? " (info window open)" : ""))));
            }
            Screens.settle(0.1);
        }
        // Only the latest dialog is checked, and only an AlertDialog gets its texts printed.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog:");
            if (d instanceof AlertDialog) print(d.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        String png = System.getProperty("png", "target/screen.png");
        // At least 1×1, since createBitmap rejects a zero size, for example for a root that was
        // never laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // White is painted first so that transparent areas of the decor come out white in the PNG.
        c.drawColor(Color.WHITE);
        root.draw(c);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + png);
    }

    /** The user allows or denies what the screen asked for (or, named, a permission in the settings). */
    private void answer(Activity a, boolean allow, String named) {
        // Without a name, the screen's last request supplies both the permissions and the request
        // code; with a name, asked is never used.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        String[] perms = named != null ? new String[] {"android.permission." + named} : asked.requestedPermissions;
        // Granting comes before the callback, so permission checks the screen makes in
        // onRequestPermissionsResult already see the grant; denying grants nothing.
        if (allow) shadowOf(a.getApplication()).grantPermissions(perms);
        if (named != null) return;
        // One result per permission, all with the same answer.
        int[] results = new int[perms.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, perms, results);
    }

    /** A view by its id name, or else by its description (action-bar icons: their drawable's name). */
    private View view(Activity a, String id) {
        // getIdentifier gives 0 for an unknown name, which matches no view and leads on to the
        // description search.
        int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
        View v = a.findViewById(res);
        if (v == null) {
            ArrayList<View> found = new ArrayList<>();
            // Matches descriptions containing the text, ignoring case, so "back" also finds "Go
            // back"; the first match wins.
            a.getWindow().getDecorView().findViewsWithText(found, id, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) v = found.get(0);
        }
        if (v == null) throw new IllegalArgumentException("no view " + id + " on " + a.getClass().getSimpleName());
        return v;
    }

    private void open(Intent intent) {
        Activity a;
        try {
            // Only explicit intents work: the component's class is loaded and must be an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and makes the screen visible, as a real launch
            // does.
            a = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("-> " + a.getClass().getSimpleName());
        stack.push(a);
    }

    /** Lets time pass, then follows what the top screen started or finished. */
    private void settle(int seconds) {
        // Ten passes of 0.1 s per second; with 0 seconds there is one pass that runs only what is
        // already queued.
        for (int i = 0; i < Math.max(seconds * 10, 1); i++) {
            if (seconds > 0) Screens.settle(0.1); else ShadowLooper.idleMainLooper();
            noteDeviceSms();
            Activity top = stack.peek();
            if (top == null) return;
            // Each pass handles at most one started screen; an implicit intent, one with no
            // component, is only printed with its action and data.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() == null) System.out.println("-> " + next.getAction() + " " + next.getData());
            if (next != null && next.getComponent() != null) {
                // CLEAR_TASK drops every tracked screen before the new one is pushed.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.clear();
                open(next);
                // The new top is examined on the next pass instead of checking the old one for
                // finishing.
                continue;
            }
            if (top.isFinishing()) {
                stack.pop();
                Activity under = stack.peek();
                if (under != null) {
                    // Hands the finished screen's result code and data to the screen below,
                    // matched by the intent that started it.
                    shadowOf(under).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
            }
        }
    }

    /** The code of the last SMS, as the user reads it on the phone: off the server's log, or one the app texted itself. */
    private static String lastSms() {
        String code = "";
        // Scans a snapshot of the log taken at this point.
        String[] log = server.CarrierServer.log.toArray(new String[0]);
        for (int i = 0; i < log.length; i++) {
            // The code is the last word of a "SMS to" line, and later lines override earlier ones.
            if (log[i].startsWith("SMS to ")) code = log[i].substring(log[i].lastIndexOf(' ') + 1);
            // A device SMS noted when the log had n lines counts as coming right after line n;
            // with n = 3 it overrides log index 1 but loses to index 3. 0 means none.
            if (i + 1 == deviceSmsAt) code = deviceSms;
        }
        return code;
    }

    /** A text the app sent through the device's SMS service, kept with the log's length then. */
    private static Object deviceSmsSeen;
    private static String deviceSms = "";
    private static int deviceSmsAt = 0;

    private static void noteDeviceSms() {
        ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The params object is compared by identity, so the same send is not noted again on every
        // settle pass.
        if (p == null || p == deviceSmsSeen) return;
        deviceSmsSeen = p;
        // Keeps the last word of the text, which is where Sms.Send puts the code.
        deviceSms = p.getText().substring(p.getText().lastIndexOf(' ') + 1);
        // The log length at this moment, used by lastSms to order the two sources.
        deviceSmsAt = server.CarrierServer.log.size();
    }

    private void print(View v, String indent) {
        // Hidden views and all their children are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field prints its hint in parentheses, for example "(Phone)".
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            // Order matters: EditText is tested first, then checkables with [x] or [ ], then
            // clickable text counts as a button, and anything else is plain text.
            String kind = v instanceof EditText ? "field" : v instanceof Checkable ? "box" + (((Checkable) v).isChecked() ? "[x]" : "[ ]") : v.isClickable() ? "button" : "text";
            if (!text.isEmpty()) System.out.println(indent + kind + ": " + text);
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadData() != null) {
            // Strips the tags and collapses whitespace in the last loaded HTML; "<b>Hi</b>\n
            // there" prints as "Hi there".
            System.out.println(indent + "page: " + shadowOf((WebView) v).getLastLoadData().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (v instanceof MapView) {
            for (Overlay o : ((MapView) v).getMapController().getOverlayManager().getOverlays()) {
                for (OverlayItem i : o.getOverlayItems()) System.out.println(indent + "overlay: " + i.getBalloonItem().getText());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children keep the parent's indent, so the output is a flat list.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
