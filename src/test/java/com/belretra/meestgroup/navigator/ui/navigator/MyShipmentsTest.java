/*
 * Robolectric tests of the shipment screens for a stored phone. They cover the two-tab list
 * (counts, row menus, payment, refresh, delete), recycled rows in both lists, one listing per
 * parcel, the older list's filters and actions, courier rating, the courier map and the barcode.
 * Before each test the test server is started, the phone is stored in settings and set on
 * validatePhoneToken, and the screens are then driven through Screens and Robolectric shadows.
 * Helpers read a list's sender numbers, tap a row and a dialog entry, read the next started
 * activity, and open a screen with a shipment loaded by the app's db call. Tests that copy seed
 * rows remove them again in finally.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.ui.calc.UICalculate_Create;
import com.belretra.meestgroup.navigator.ui.tracking.UITrackingResult;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShipmentsTest {
    /**
     * Kept from Screens.server() so tests can add, find and remove rows in its data.
     */
    private server.CarrierServer server;

    @Before
    public void storedPhone() {
        server = Screens.server();
        // Settings and validatePhoneToken get the same phone here.
        // olderListEmptiesWhenTheFilterHidesItsLastShipment later switches only
        // validatePhoneToken.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", "+380501234567").putBoolean("vk32in4c\u043577doiwq", true).commit();
        myApplication.validatePhoneToken.setPhone("+380501234567");
    }

    /**
     * Lists the sender numbers of all adapter items in order; each item is cast to Shipments, so
     * both list screens must hold Shipments.
     */
    static List<String> numbers(ListActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getListAdapter().getCount(); i++) out.add(((Shipments) a.getListAdapter().getItem(i)).getNumberShipmentsSender());
        return out;
    }

    /** Taps a row, then (when given) an entry of the menu it opens; returns the menu's entries. */
    static List<String> tap(ListActivity a, String number, int choice) {
        ListView l = a.getListView();
        // The row is found by its sender number, so callers must pass a number the list currently
        // shows.
        int n = numbers(a).indexOf(number);
        l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
        Screens.settle(0.5);
        // The row menu is the latest alert dialog, and its entries are copied before any click so
        // they can be returned.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (CharSequence c : shadowOf(d).getItems()) items.add(c.toString());
        // A negative choice only opens and reads the menu, leaving the dialog unclicked.
        if (choice >= 0) {
            shadowOf(d).clickOnItem(choice);
            Screens.settle(0.2);
        }
        return items;
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // A screen started by class gives its class name; anything else, such as the payment
        // address, gives the intent's data string. At least one activity must have been started,
        // or i is null.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void myShipmentsSplitCountPayTrackAndDelete() {
        UINavigatorList2 a = Screens.open(UINavigatorList2.class, null);
        Screens.settle(1);
        // The five seeded shipments split 3 and 2 between the two tabs.
        assertEquals("Вихідні (3)", ((TextView) a.findViewById(R.id.inShipmenmts)).getText().toString());
        assertEquals("Вхідні (2)", ((TextView) a.findViewById(R.id.outShipmenmts)).getText().toString());
        assertEquals(List.of("1000000003", "1000000004", "1000000005"), numbers(a));

        Screens.click(a, R.id.outShipmenmts);
        assertEquals(List.of("1000000002", "1000000001"), numbers(a));
        ListView l = a.getListView();
        // Row 1 is 1000000001, and its tracking text joins status, branch and date.
        View row = l.getAdapter().getView(1, null, l);
        assertEquals("Прибуло у відділення відділення №1, чекає на отримувача : 10.12.2026",
                ((TextView) row.findViewById(R.id.tracking)).getText().toString());
        assertEquals("Київ-1", ((Shipments) l.getAdapter().getItem(1)).getBranchRecipient());

        // An amount due opens the payment address; no amount, no payment.
        assertEquals("Оплатити 65.00 грн", tap(a, "1000000001", 0).get(0));
        assertEquals("https://www.parcel-carrier.example/ua/portmone?n=1000000001", started(a));
        // For 1000000002 the menu has six entries: a notice in place of payment at entry 0, then
        // four screens at entries 2 to 5.
        List<String> courierMenu = tap(a, "1000000002", 0);
        assertEquals("Оплати Вами не потребує !", courierMenu.get(0));
        assertEquals(6, courierMenu.size());
        String[] screens = {UITrackingResult.class.getName(), UINavigatorAccessCourier.class.getName(),
                UINavigatorShowCourierMaps.class.getName(), UIShowBarCode.class.getName()};
        for (int i = 2; i < 6; i++) {
            tap(a, "1000000002", i);
            assertEquals(screens[i - 2], started(a));
        }
        Class<?>[] changes = {UINavigatorChangeFio.class, UINavigatorChangeAddress.class, UINavigatorChangeBranch.class, UINavigatorChangeDeliveryDateTime.class};
        // For 1000000001 the four change screens sit at entries 3 to 6, one place later than in
        // the courier menu.
        for (int i = 3; i < 7; i++) {
            tap(a, "1000000001", i);
            assertEquals(changes[i - 3].getName(), started(a));
        }
        Screens.click(a, R.id.createShipments);
        assertEquals(UICalculate_Create.class.getName(), started(a));

        // A new shipment appears on refresh and goes on delete; one handed in already stays.
        JsonObject fresh = server.data.find("shipments", "NumberShipmentsSender", "1000000003").deepCopy();
        fresh.addProperty("IdRef", "0xA1000000000000000000000000000099");
        fresh.addProperty("NumberShipmentsSender", "1000000099");
        server.data.table("shipments").add(fresh);
        Screens.click(a, R.id.inShipmenmts);
        // onRefresh is called directly, and settle(2) waits for the reload to finish.
        a.onRefresh();
        Screens.settle(2);
        assertEquals(List.of("1000000003", "1000000099", "1000000004", "1000000005"), numbers(a));
        // Entry 1 asks for delete, and the positive button confirms it. 1000000099 goes away,
        // while the same steps for 1000000004 only bring a refusal dialog.
        tap(a, "1000000099", 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(2);
        assertEquals(List.of("1000000003", "1000000004", "1000000005"), numbers(a));
        tap(a, "1000000004", 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        assertTrue(Screens.dialogMessage().contains("видалити його неможливо"));
    }

    @Test
    public void recycledRowKeepsNoneOfThePreviousShipment() {
        UINavigatorList2 a = Screens.open(UINavigatorList2.class, null);
        Screens.settle(1);
        Screens.click(a, R.id.outShipmenmts);
        ListView l = a.getListView();
        // The view built for item 1 is passed back as convertView for item 0, so leftovers from
        // item 1 would show.
        View row = l.getAdapter().getView(1, null, l);
        ((Shipments) l.getAdapter().getItem(0)).setTracking(null); // its tracking failed to load
        // With its tracking null, the recycled row must show an empty tracking text, not item 1's
        // text.
        assertEquals("", ((TextView) l.getAdapter().getView(0, row, l).findViewById(R.id.tracking)).getText().toString());

        UINavigatorList o = Screens.open(UINavigatorList.class, null);
        Screens.settle(1);
        l = o.getListView();
        row = l.getAdapter().getView(1, null, l);
        ((Shipments) l.getAdapter().getItem(0)).setDateReturnShipments(new java.util.Date()); // returned, not delivered
        // A return date on item 0 must leave the status image of the recycled row with no
        // drawable.
        assertEquals(null, ((ImageView) l.getAdapter().getView(0, row, l).findViewById(R.id.imageStatusShipments)).getDrawable());
    }

    /** Seed shipment 1000000003 again under number 10000000NN, held by the server until the test removes it. */
    private JsonObject copyOf3(String nn) {
        JsonObject c = server.data.find("shipments", "NumberShipmentsSender", "1000000003").deepCopy();
        // nn fills the last two characters of both IdRef and number; for example "97" gives
        // 1000000097, the same length as the seeded numbers.
        c.addProperty("IdRef", "0xA10000000000000000000000000000" + nn);
        c.addProperty("NumberShipmentsSender", "10000000" + nn);
        server.data.table("shipments").add(c);
        return c;
    }

    @Test
    public void aParcelIsListedOnceAndCountedWhateverItsDatesOrServiceType() {
        JsonObject delivered = copyOf3("97"), untyped = copyOf3("96");
        // One copy gets a delivery date and the other loses its service type. Both must still be
        // listed once and counted, giving five outgoing shipments.
        delivered.addProperty("DateDeliveryShipments", "2026-12-16T10:00:00");
        untyped.remove("ServiceTypeRecipientIdRef");
        try {
            UINavigatorList2 a = Screens.open(UINavigatorList2.class, null);
            Screens.settle(1);
            assertEquals("Вихідні (5)", ((TextView) a.findViewById(R.id.inShipmenmts)).getText().toString());
            assertEquals(List.of("1000000003", "1000000097", "1000000096", "1000000004", "1000000005"), numbers(a));
        } finally {
            server.data.table("shipments").remove(delivered);
            server.data.table("shipments").remove(untyped);
        }
    }

    @Test
    public void olderListEmptiesWhenTheFilterHidesItsLastShipment() {
        JsonObject only = copyOf3("80");
        // Only validatePhoneToken is switched to this new phone, so the list shows just this copy.
        only.addProperty("SenderPhone", "+380509990011");
        try {
            myApplication.validatePhoneToken.setPhone("+380509990011");
            UINavigatorList a = Screens.open(UINavigatorList.class, null);
            Screens.settle(1);
            assertEquals(List.of("1000000080"), numbers(a));
            // The newshipments filter then hides that copy, and the list must become empty instead
            // of keeping its last row.
            action(a);
            menu(R.id.newshipments);
            assertEquals(List.of(), numbers(a));
        } finally {
            server.data.table("shipments").remove(only);
        }
    }

    /** A shipment of the stored phone, as the app reads it from the server. */
    static Shipments shipment(String number) throws Exception {
        // The db call runs on a separate single thread, and get() blocks until it returns. The
        // phone is passed without the plus sign.
        for (Shipments sh : Executors.newSingleThreadExecutor().submit(() -> myApplication.db.getShipmentsFilterRecipientPhone("380501234567")).get()) {
            if (sh.getNumberShipmentsSender().equals(number)) return sh;
        }
        // The AssertionError carries the number that was not found.
        throw new AssertionError(number);
    }

    static <T extends Activity> T open(Class<T> cls, String number) throws Exception {
        // The shipment goes into the extra SHIPMENST, the same key the started courier-map intent
        // is read with below.
        return Screens.open(cls, new Intent().putExtra("SHIPMENST", shipment(number)));
    }

    static void action(Activity a) {
        // Triggers the screen's action at index 0, which opens the popup menu that menu() then
        // drives.
        Screens.action(a, 0);
    }

    static void menu(int id) {
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the latest popup's listener with the item of that id, as a tap would, then waits
        // 1.5 s for the list to reload.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
        Screens.settle(1.5);
    }

    @Test
    public void olderListPlannedDeliveryFiltersAndActions() {
        UINavigatorList a = Screens.open(UINavigatorList.class, null);
        Screens.settle(1);
        assertEquals(List.of("1000000001", "1000000002", "1000000003", "1000000004", "1000000005"), numbers(a));
        ListView l = a.getListView();
        // Row 1 has a planned time window and row 3 only a date, each formatted day-month-year
        // with dashes.
        assertEquals("Планова доставка: 16-12-2026 10:00 - 14:00", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.infomessagestop)).getText().toString());
        assertEquals("Планова доставка: 17-12-2026", ((TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.infomessagestop)).getText().toString());
        // Two filters are chosen in turn from the action menu, and after both only three shipments
        // remain.
        action(a);
        menu(R.id.newshipments);
        action(a);
        menu(R.id.deliveryshipments);
        assertEquals(List.of("1000000001", "1000000002", "1000000004"), numbers(a));
        // In this list 1000000002's menu has four entries, and entry 0 starts a screen with
        // SHIPMENTS_NUMBER set.
        assertEquals(4, tap(a, "1000000002", 0).size());
        assertEquals("1000000002", shadowOf(a).getNextStartedActivity().getStringExtra("SHIPMENTS_NUMBER"));
        tap(a, "1000000002", 2);
        Intent courier = shadowOf(a).getNextStartedActivity();
        assertEquals(UINavigatorShowCourierMaps.class.getName(), courier.getComponent().getClassName());
        assertEquals("1000000002", ((Shipments) courier.getSerializableExtra("SHIPMENST")).getNumberShipmentsSender());
        // Entry 3 for 1000000001 opens the branch change in this list.
        tap(a, "1000000001", 3);
        assertEquals(UINavigatorChangeBranch.class.getName(), started(a));
        action(a);
        menu(R.id.settings);
        assertEquals(UINavigatorRegisterCompleatedRegisteredFio.class.getName(), started(a));
        action(a);
        menu(R.id.logout);
        assertEquals(UIMain.class.getName(), started(a));
        // Logout leaves the stored phone as an empty string rather than removing the key; the
        // default null would fail the check.
        assertEquals("", myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", null));
    }

    @Test
    public void rateCourierKeepsStarsAndComment() throws Exception {
        UINavigatorAccessCourier a = open(UINavigatorAccessCourier.class, "1000000002");
        // Saving with no stars is refused first. After four stars and a comment, both are stored
        // on the server under the shipment's IdRef.
        Screens.click(a, R.id.save);
        assertEquals("Оцініть кур'єра від 1 до 5 зірок", Screens.dialogMessage());
        ((RatingBar) a.findViewById(R.id.ratingCourier)).setRating(4);
        Screens.type(a, R.id.comments, "Ввічливий, приїхав вчасно");
        Screens.click(a, R.id.save);
        assertEquals(a.getString(R.string.setaccesscouriercompleated), Screens.dialogMessage());
        JsonObject kept = server.data.find("ratings", "IdRefShipments", "0xA1000000000000000000000000000002");
        assertEquals(4, kept.get("Raiting").getAsInt());
        assertEquals("Ввічливий, приїхав вчасно", kept.get("Comments").getAsString());
    }

    @Test
    public void courierOnTheMapAtLatestPosition() throws Exception {
        UINavigatorShowCourierMaps a = open(UINavigatorShowCourierMaps.class, "1000000002");
        // settle(2) lets the courier position load before the map is read through getMapAsync into
        // a one-element array.
        Screens.settle(2);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.maps)).getMapAsync(m -> map[0] = m);
        Screens.settle(0.2);
        Marker m = map[0].getMarkers().get(0);
        assertEquals(1, map[0].getMarkers().size());
        // The position is compared to within 1e-4 degrees; the title and snippet carry the
        // courier's name and phone.
        assertEquals(50.4431, m.getPosition().latitude, 1e-4);
        assertEquals(30.5062, m.getPosition().longitude, 1e-4);
        assertEquals("Петренко Іван", m.getTitle());
        assertEquals("+380671112233", m.getSnippet());
    }

    @Test
    public void barcodeOfSenderNumber() throws Exception {
        UIShowBarCode a = open(UIShowBarCode.class, "1000000002");
        // The drawable must be a BitmapDrawable or the cast fails; its bitmap is expected 200 px
        // wide and 400 px tall.
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.barcode)).getDrawable()).getBitmap();
        assertEquals(200, b.getWidth());
        assertEquals(400, b.getHeight());
    }
}
