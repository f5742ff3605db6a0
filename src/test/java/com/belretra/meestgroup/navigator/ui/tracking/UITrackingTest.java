/*
 * Drives the tracking screen under Robolectric: a shipment number goes in by scan or by typing,
 * the search button leads to a result activity, and the test reads what that activity shows.
 * Before each test, start calls Screens.server() and grants the camera permission on the shadow
 * application. Each test calls Screens.settle(1) after following to the result and before any
 * assertion.
 */
package com.belretra.meestgroup.navigator.ui.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UITrackingTest {

    @Before
    public void start() {
        Screens.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Builds row n's view from the adapter with no view to recycle, finds the child with the given
     * id and reads its text; a missing id gives NullPointerException and a non-TextView gives
     * ClassCastException.
     */
    private static String row(ListView l, int n, int id) {
        return ((TextView) l.getAdapter().getView(n, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void scannedNumberListsEventsNewestFirstAndShares() {
        UITracking t = Screens.open(UITracking.class, null);
        // The MaterialBarcodeScanner shown hands heldCode to its result listener on the UI thread
        // when startScan runs, so it has to be set before the scan click.
        MaterialBarcodeScanner.heldCode = "10000000010000012345";
        Screens.click(t, R.id.buttonScan);
        Screens.click(t, R.id.ProcessingSeachShipments);
        UITrackingResult r = (UITrackingResult) Screens.follow(t);
        Screens.settle(1);
        ListView l = r.getListView();
        // Three events are expected; row 0 (10.12.2026) is newer than row 2 (08.12.2026), which
        // checks the newest-first order.
        assertEquals(3, l.getAdapter().getCount());
        assertEquals("10.12.2026 10:15:00", row(l, 0, R.id.DateTime));
        assertEquals("Київ Україна", row(l, 0, R.id.Location));
        assertEquals("Прибуло у відділення відділення №1, чекає на отримувача", row(l, 0, R.id.Action));
        assertEquals("08.12.2026 12:00:00", row(l, 2, R.id.DateTime));

        // The share intent is read from EXTRA_INTENT of the next started activity, the way a
        // chooser intent wraps the intent it offers.
        Screens.action(r, 0);
        Intent share = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tracking.example/ua/1000000001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownNumberShowsNotFound() {
        UITracking t = Screens.open(UITracking.class, null);
        Screens.type(t, R.id.fieldShipmentNumber, "9999999999");
        Screens.click(t, R.id.ProcessingSeachShipments);
        Activity r = Screens.follow(t);
        Screens.settle(1);
        // A number with no events is expected to end in a dialog whose message equals the
        // not-found string.
        assertEquals(r.getString(R.string.UITracking_NotFound), Screens.dialogMessage());
    }
}
