/*
 * Robolectric tests of the post-station flow for the phone stored before each test. They cover the
 * hub's shipment counts, listing a station's shipments by its scanned code, paying for or
 * collecting a shipment with the SMS pass, putting a shipment into a free cell, and the cabinet
 * screen's links and logout. The static helpers chain the screens: scan opens the hub, presses a
 * job button and feeds a held code to the scanner screen; tap opens a listed shipment; answer
 * presses a dialog button. Each test then reads the outcome back from the server's data tables.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.ui.UIStart;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import server.CarrierServer;
import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostStationTest {
    /**
     * ME is the stored phone; P1 and P2 are branch refs of two stations in the server's data, used
     * both as scanned codes and as BranchIDRef values.
     */
    private static final String ME = "+380507770099", P1 = "0x8591001D600938F811DE4EA3C35B7501", P2 = "0x8591001D600938F811DE4EA3C35B7502";
    /**
     * Set before each test, so assertions can query the tables the screens wrote to.
     */
    private CarrierServer server;

    @Before
    public void storedPhone() {
        server = Screens.server();
        // Stores ME under the two settings keys that UINavigatorLoginTest checks after a login
        // (phone and logged-in flag), so screens open as if ME had logged in; commit writes
        // synchronously, before any screen starts.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", ME).putBoolean("vk32in4c\u043577doiwq", true).commit();
        // The token helper gets the phone too, apart from the settings write.
        myApplication.validatePhoneToken.setPhone(ME);
    }

    /**
     * Reads the count badge beside a button, which is the second child of the button's parent; a
     * hidden badge compares as "".
     */
    static String badge(Activity a, int button) {
        TextView b = (TextView) ((ViewGroup) a.findViewById(button).getParent()).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    /** From the post-station hub: the job's button, then the code held before the camera. */
    static Activity scan(int job, String code) {
        Activity hub = Screens.open(UINavigatorStartPoststation.class, null);
        Screens.click(hub, job);
        Activity qr = Screens.follow(hub);
        // The scanner screen reads heldCode when go_my_shipments is pressed, so it has to be set
        // before that click.
        MaterialBarcodeScanner.heldCode = code;
        Screens.click(qr, R.id.go_my_shipments);
        // Returns the scanner screen rather than the list, so a caller can follow it or scan again
        // with another code.
        return qr;
    }

    /**
     * Finds the row by its shipment number, clicks it with the row's own view, lets two seconds of
     * work settle and returns the screen that click started.
     */
    static Activity tap(ListActivity list, String number) {
        ListView l = list.getListView();
        int n = MyShipmentsTest.numbers(list).indexOf(number);
        l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
        Screens.settle(2);
        return Screens.follow(list);
    }

    /**
     * Presses a button of the latest dialog, then lets two seconds of the work it starts settle.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Screens.settle(2);
    }

    /**
     * Message on the screen shown once a shipment is taken out or put in.
     */
    static String info(Activity finish) {
        return ((TextView) finish.findViewById(R.id.infos)).getText().toString();
    }

    @Test
    public void hubCountsTheStoredPhonesShipmentsBothWays() {
        // Reached from UIMain, the hub shows ME at the top; ME's get badge reads 3 and the put
        // badge 1.
        UIMain main = Screens.open(UIMain.class, null);
        Screens.click(main, R.id.PostStation_Go);
        Activity hub = Screens.follow(main);
        assertEquals(ME, ((TextView) hub.findViewById(R.id.topinfomessages)).getText().toString());
        assertEquals("3", badge(hub, R.id.myShipmentsPostStation_Get));
        assertEquals("1", badge(hub, R.id.myShipmentsPostStation_Put));
    }

    @Test
    public void scannedStationListsItsShipmentsAndOtherCodesSaySo() {
        // P2 lists one shipment of ME's; the scanner screen stays usable, so two more codes are
        // tried on it.
        Activity qr = scan(R.id.myShipmentsPostStation_Get, P2);
        assertEquals(List.of("1000000094"), MyShipmentsTest.numbers((ListActivity) Screens.follow(qr)));
        // A code no station has gives the "not found" dialog.
        MaterialBarcodeScanner.heldCode = "0x00000000000000000000000000000BAD";
        Screens.click(qr, R.id.go_my_shipments);
        assertEquals("Поштомат не знайдено", Screens.dialogMessage());
        // A station that exists but holds none of ME's shipments gives its own dialog.
        MaterialBarcodeScanner.heldCode = "0x8591001D600938F811DE4EA3C35B7101";
        Screens.click(qr, R.id.go_my_shipments);
        assertEquals("У цьому поштоматі немає ваших відправлень", Screens.dialogMessage());
    }

    @Test
    public void takeOutPaysFirstThenOpensTheCellByThePassAndAgain() {
        ListActivity list = (ListActivity) Screens.follow(scan(R.id.myShipmentsPostStation_Get, P1));
        // Shipment 1000000092 still needs paying, so its screen shows go_pay, which starts a page
        // whose address carries the shipment number as n.
        Activity pay = tap(list, "1000000092");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.go_pay).getVisibility());
        Screens.click(pay, R.id.go_pay);
        assertEquals("https://www.parcel-service.example/ua/portmone?n=1000000092", shadowOf(pay).getNextStartedActivity().getDataString());

        // Shipment 1000000091 asks for the pass texted to ME; lastCode gives the last code sent to
        // that phone.
        Activity cell = tap(list, "1000000091");
        Screens.type(cell, R.id.sms1, CarrierServer.lastCode(ME));
        Screens.click(cell, R.id.go_my_shipments);
        assertEquals("Ви забрали відправлення з комірки?", Screens.dialogMessage());
        // The negative answer to "did you take it out?" opens the cell again and asks again, the
        // positive one completes; the two openings leave two tracking rows naming cell B1.
        answer(AlertDialog.BUTTON_NEGATIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Відправлення отримано. Дякуємо!", info(Screens.follow(cell)));
        JsonObject sh = server.data.find("shipments", "IdRef", "0xA1000000000000000000000000000091");
        assertTrue(sh.has("DateDeliveryShipments"));
        assertEquals(2, server.data.select("tracking", t -> Data.str(t, "ShipmentIdRef").equals(Data.str(sh, "IdRef"))
                && Data.str(t, "DetailMessages").equals("комірка B1")).size());
    }

    @Test
    public void putInRefusesAFullSizeThenFillsAFreeCell() {
        // Put mode at P1 lists 1000000093 for ME to drop off.
        Activity cell = tap((ListActivity) Screens.follow(scan(R.id.myShipmentsPostStation_Put, P1)), "1000000093");
        Screens.type(cell, R.id.sms1, CarrierServer.lastCode(ME));
        Screens.click(cell, R.id.atp_open_cell_l);
        // No L cell is free at P1, so the dialog asks for another size; S goes through after the
        // confirmation.
        assertTrue(Screens.dialogMessage().endsWith("Немає вільної комірки розміру L: оберіть інший розмір"));
        Screens.click(cell, R.id.atp_open_cell_s);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Відправлення прийнято. Дякуємо!", info(Screens.follow(cell)));
        assertTrue(server.data.find("shipments", "IdRef", "0xA1000000000000000000000000000093").has("DateEntryShipments"));
        // Cell A1 of P1 now holds the shipment and has lost its Pending mark.
        JsonObject a1 = server.data.select("cells", c -> Data.str(c, "BranchIDRef").equals(P1) && Data.str(c, "Cell").equals("A1")).get(0).getAsJsonObject();
        assertEquals("0xA1000000000000000000000000000093", Data.str(a1, "ShipmentIDRef"));
        assertFalse(a1.has("Pending"));
    }

    @Test
    public void wrongPassIsRefusedAndAShipmentThatFailsToLoadIsReported() throws Exception {
        Activity cell = tap((ListActivity) Screens.follow(scan(R.id.myShipmentsPostStation_Get, P2)), "1000000094");
        // A pass of 0000 is refused and the shipment gets no delivery date.
        Screens.type(cell, R.id.sms1, "0000");
        Screens.click(cell, R.id.go_my_shipments);
        assertTrue(Screens.dialogMessage().contains("Невірний код з SMS"));
        assertFalse(server.data.find("shipments", "IdRef", "0xA1000000000000000000000000000094").has("DateDeliveryShipments"));

        // A copy of shipment 94 with a new IdRef and number but no ServiceTypeRecipientIdRef makes
        // a row the list cannot load; finally removes it even if an assertion fails.
        JsonObject broken = server.data.find("shipments", "IdRef", "0xA1000000000000000000000000000094").deepCopy();
        broken.addProperty("IdRef", "0xA1000000000000000000000000000095");
        broken.addProperty("NumberShipmentsSender", "1000000095");
        broken.remove("ServiceTypeRecipientIdRef");
        server.data.table("shipments").add(broken);
        try {
            // Opens the station list directly with P2's branch from the local db; the broken row
            // is left out and a dialog starting with CRASH LOADING reports it.
            Intent i = new Intent().putExtra("BRANCH", myApplication.db.getBranch(P2)).putExtra("MODE_PULL_PUSH", 1);
            ListActivity list = Screens.open(UINavigatorList2Poststation.class, i);
            assertEquals(List.of("1000000094"), MyShipmentsTest.numbers(list));
            assertTrue(Screens.dialogMessage().startsWith("CRASH LOADING"));
        } finally {
            server.data.table("shipments").remove(broken);
        }
    }

    @Test
    public void cabinetCountsOpensListAndStationSettingsAndLogsOut() {
        UINavigatorStartUI ui = Screens.open(UINavigatorStartUI.class, null);
        // The cabinet shows 4 on both the deliveries badge and the post-station badge.
        assertEquals("4", badge(ui, R.id.myShipmentsDeliveryProcessing));
        assertEquals("4", badge(ui, R.id.PostStation_Go));
        Screens.click(ui, R.id.PostStation_Go);
        assertEquals(UINavigatorStartPoststation.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        Screens.click(ui, R.id.myShipmentsDeliveryProcessing);
        Intent list = shadowOf(ui).getNextStartedActivity();
        assertEquals(UINavigatorList2.class.getName(), list.getComponent().getClassName());
        // The deliveries button passes the four shipments as the serializable OBJECT extra.
        assertEquals(4, ((List<?>) list.getSerializableExtra("OBJECT")).size());
        Screens.action(ui, 0);
        // Each menu item is picked after Screens.action on the screen; settings opens the profile
        // form.
        Screens.menu(R.id.settings);
        assertEquals(UINavigatorRegisterCompleatedRegisteredFio.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        Screens.action(ui, 0);
        // Logout starts UIStart and finishes the cabinet.
        Screens.menu(R.id.logout);
        assertEquals(UIStart.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        // Read with true as default, a false result means the flag was written as false, not
        // removed.
        assertFalse(myApplication.settings.getBoolean("vk32in4c\u043577doiwq", true));
        assertTrue(ui.isFinishing());
    }
}
