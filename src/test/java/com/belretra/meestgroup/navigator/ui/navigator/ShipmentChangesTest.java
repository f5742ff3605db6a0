/*
 * Robolectric tests of changing a shipment the stored phone receives: recipient name, delivery
 * address, delivery branch and delivery date. Each change goes through the same three steps, in
 * this order: change opens the received list and the change screen from a row's popup; priced
 * saves, checks the price and asks for the code; confirm types the code from the last text
 * message. Confirmed changes are read back from the server's shipments table. A delivered shipment
 * is refused, and so is a code that is wrong three times.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.belretra.meestgroup.navigator.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changes to a received shipment (seed shipments 2000000001-5 of +380955550505): priced, confirmed by SMS, applied. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentChangesTest {
    private static final String PHONE = "+380955550505";
    /**
     * Set before each test; stored reads shipments back from it.
     */
    private server.CarrierServer server;

    @Before
    public void storedPhone() {
        server = Screens.server();
        // The same two settings keys, phone and logged-in flag, that a real login writes.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", PHONE).putBoolean("vk32in4c\u043577doiwq", true).commit();
        myApplication.validatePhoneToken.setPhone(PHONE);
    }


    /**
     * Looks a shipment up by its number in the server table, to see what a confirmed change wrote.
     */
    private JsonObject stored(String number) {
        return server.data.find("shipments", "NumberShipmentsSender", number);
    }

    /** My received shipments, then the change screen that entry `choice` of a shipment's popup opens. */
    private static Activity change(String number, int choice) {
        ListActivity list = Screens.open(UINavigatorList2.class, null);
        // A second's settle lets the list load before switching to the received tab; in these
        // tests choice 3 is the name, 4 the address, 5 the branch and 6 the date.
        Screens.settle(1);
        Screens.click(list, R.id.outShipmenmts);
        MyShipmentsTest.tap(list, number, choice);
        return Screens.follow(list);
    }

    /** Saves the change, asks for the code (texted to the stored phone) and opens the confirm screen. */
    private static Activity priced(Activity change, String price) {
        Screens.click(change, R.id.save);
        Activity calc = Screens.follow(change);
        // price is compared with the whole text of calculatesumma, label included.
        assertEquals(price, text(calc, R.id.calculatesumma));
        Screens.click(calc, R.id.save);
        // The code is sent through SmsManager, so the last sent text must go to PHONE.
        assertEquals(PHONE, sms().getDestinationAddress());
        return Screens.follow(calc);
    }

    private static ShadowSmsManager.TextSmsParams sms() {
        // The last text message that Robolectric's shadow SmsManager recorded.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Types the code the phone got; the change applies and the list comes back. */
    private static void confirm(Activity ok) {
        String text = sms().getText();
        // The code is the text after the last space of the message.
        Screens.type(ok, R.id.textinput, text.substring(text.lastIndexOf(' ') + 1));
        Screens.click(ok, R.id.save);
        // The change counts as applied when UINavigatorList2 is started.
        assertEquals(UINavigatorList2.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recipientNameChangedAndListed() {
        Activity fio = change("2000000001", 3);
        Screens.type(fio, R.id.changefio, "Ткаченко Марина Іванівна");
        Activity ok = priced(fio, "Вартість: 15.00 грн");
        // Picks a code sure to differ from the app's key: 1111 if the key is 0000, else 0000; it
        // gives the loginerrornumberphone message and the screen waits for the right one.
        Screens.type(ok, R.id.textinput, "0000".equals(myApplication.sms.getGetKeys()) ? "1111" : "0000");
        Screens.click(ok, R.id.save);
        assertEquals(ok.getString(R.string.loginerrornumberphone), Screens.dialogMessage());
        confirm(ok);
        UINavigatorList2 list = Screens.open(UINavigatorList2.class, null);
        Screens.click(list, R.id.outShipmenmts);
        ListView l = list.getListView();
        int n = MyShipmentsTest.numbers(list).indexOf("2000000001");
        // Reopened, the list shows the new name in the row's shipmentsfio field.
        assertEquals("Ткаченко Марина Іванівна", ((TextView) l.getAdapter().getView(n, null, l).findViewById(R.id.shipmentsfio)).getText().toString());
    }

    @Test
    public void deliveryAddressToAnotherCity() {
        Activity address = change("2000000003", 4);
        Screens.pick(address, R.id.changecity, "Льв", 0);
        Screens.pick(address, R.id.changestreet, "Город", 0);
        Screens.type(address, R.id.changehouse, "15");
        Screens.type(address, R.id.changeflat, "2");
        // 40 for the address, 25 for another city and 3 a kg for 1.5 kg.
        confirm(priced(address, "Вартість: 69.50 грн"));
        // The stored address joins the city, the street with its prefix, the house and the flat.
        assertEquals("Львів, вул. Городоцька, 15, кв. 2", stored("2000000003").get("AddressRecipient").getAsString());
    }

    @Test
    public void deliveryBranchPickedFromCityAndShownOnMap() {
        Activity branch = change("2000000002", 5);
        Screens.pick(branch, R.id.changecity, "Льв", 0);
        Screens.click(branch, R.id.changebranch);
        ListActivity picker = (ListActivity) Screens.follow(branch);
        ListView l = picker.getListView();
        // The picker lists three branches for the picked city.
        assertEquals(3, l.getCount());
        // A long click opens the map for that row; the map arrives by callback, so the settle
        // comes before its first marker is read.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        FragmentActivity map = (FragmentActivity) Screens.follow(picker);
        // A one-element array lets the callback hand back the map.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.maps)).getMapAsync(g -> m[0] = g);
        Screens.settle(0.2);
        assertEquals("пл. Ринок, 1 Львів-1", m[0].getMarkers().get(0).getTitle());
        // A short click picks the row, and Screens.result hands the picker's result to the change
        // screen.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Screens.result(picker, branch);
        // 20 for the branch, 25 for another city and 3 a kg for 2 kg.
        confirm(priced(branch, "Вартість: 51.00 грн"));
        // The shipment now points at the picked branch.
        assertEquals("0x8591001D600938F811DE4EA3C35B7201", stored("2000000002").get("BranchRecipientIdRef").getAsString());
    }

    @Test
    public void deliveryDateOnlyOnRouteDays() {
        Activity date = change("2000000004", 6);
        // The shipment's route runs on Monday, Wednesday and Friday: the first five such days from tomorrow.
        List<String> days = new ArrayList<>();
        List<LocalDate> shown = new ArrayList<>();
        // Walks day by day from tomorrow and keeps Mondays, Wednesdays and Fridays until five are
        // found: from a Friday that gives Mon, Wed, Fri, Mon, Wed.
        for (LocalDate d = LocalDate.now().plusDays(1); shown.size() < 5; d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY || d.getDayOfWeek() == DayOfWeek.FRIDAY) shown.add(d);
        }
        // SimpleDateFormat without a locale uses the default, which the buttons' labels must share
        // for the exact compare.
        SimpleDateFormat f = new SimpleDateFormat("dd MMMM (EEEE)");
        for (LocalDate d : shown) days.add(f.format(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant())));
        int[] buttons = {R.id.Date_0, R.id.Date_1, R.id.Date_2, R.id.Date_3, R.id.Date_4};
        for (int i = 0; i < 5; i++) assertEquals(days.get(i), text(date, buttons[i]));
        // Далі with no date and time chosen: a message, and no screen opens.
        Screens.click(date, R.id.save);
        assertEquals(date.getString(R.string.changedatetimeerror), Screens.dialogMessage());
        assertNull(shadowOf(date).getNextStartedActivity());
        // The second route day and Time2 give a 14:00 to 18:00 plan; a date change is priced with
        // the free string.
        date.findViewById(R.id.Date_1).performClick();
        date.findViewById(R.id.Time2).performClick();
        confirm(priced(date, date.getString(R.string.free)));
        JsonObject plan = stored("2000000004").getAsJsonObject("plan");
        assertEquals(shown.get(1) + " 14:00:00", plan.get("PlanedDeliveryFrom").getAsString());
        assertEquals(shown.get(1) + " 18:00:00", plan.get("PlanedDeliveryTo").getAsString());
    }

    @Test
    public void threeWrongCodesCloseTheConfirmationAndDeliveredShipmentIsRefused() throws Exception {
        Shipments sh = null;
        // The db query runs on a single-thread executor and get() blocks until it returns; the
        // loop keeps shipment 2000000005.
        for (Shipments s : java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> myApplication.db.getShipmentsFilterRecipientPhone("380955550505")).get()) {
            if (s.getNumberShipmentsSender().equals("2000000005")) sh = s;
        }
        // Opened directly in MODE 1 with that delivered shipment, the calculate screen shows the
        // refusal and disables save.
        Activity calc = Screens.open(UINavigatorCalculate.class, new Intent().putExtra("SHIPMENST", sh).putExtra("MODE", 1));
        assertEquals("Відправлення вже вручене, змінити його неможливо", Screens.dialogMessage());
        assertFalse(calc.findViewById(R.id.save).isEnabled());

        Activity fio = change("2000000001", 3);
        Screens.type(fio, R.id.changefio, "Іваненко Ганна Петрівна");
        Activity ok = priced(fio, "Вартість: 15.00 грн");
        String wrong = "0000".equals(myApplication.sms.getGetKeys()) ? "1111" : "0000";
        // Three wrong codes leave the screen open; the fourth press of save closes it without
        // applying, so the name keeps its old value.
        for (int i = 0; i < 3; i++) {
            Screens.type(ok, R.id.textinput, wrong);
            Screens.click(ok, R.id.save);
            assertFalse(ok.isFinishing());
        }
        Screens.click(ok, R.id.save);
        assertTrue(ok.isFinishing());
        assertFalse(stored("2000000001").get("FIORecipient").getAsString().startsWith("Іваненко"));
    }
}
