/*
 * Robolectric tests of the courier-call form, run against the test server from Screens. The main
 * test opens the start screen and follows it to the form. It fills contact, city, street, house,
 * date and time, then checks that one pickup row is added and that its number is shown. The other
 * tests check the order of the form's checks, a street search with an apostrophe, the date list
 * built from a route plan, and that changing the city blocks the request. Each test compares the
 * server's pickups table or its static log before and after an action.
 */
package com.belretra.meestgroup.navigator.ui.callcourier;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AO_Date;
import com.belretra.meestgroup.navigator.db.Street;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartCourierUI;
import com.belretra.meestgroup.navigator.ui.select.UIDate;
import com.belretra.meestgroup.navigator.ui.select.UIStreet;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.belretra.meestgroup.navigator.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UICallCourierTest {
    private static final String KHRESHCHATYK = "0x9E3A001D600938F811DE4EA3C35C0001";

    /**
     * Runs server() before each test for its effect only; the return value is dropped, and tests
     * call server() again where they need its data.
     */
    @Before
    public void up() {
        server();
    }


    @Test
    public void callsCourierShowsPickupNumberAndKeepsTheForm() {
        // The test needs this array to be the server's live table, so that a created pickup shows
        // up as a new last element; before holds its size ahead of the click.
        JsonArray pickups = server().data.table("pickups");
        int before = pickups.size();
        UINavigatorStartCourierUI start = open(UINavigatorStartCourierUI.class, new Intent());
        click(start, R.id.i_courier);
        // follow returns the screen that the click on i_courier started, and that screen is the
        // form filled below.
        Activity form = follow(start);
        type(form, R.id.contacemploye, "Коваленко Олена");
        type(form, R.id.uicontacphoned, "+380501234567");
        // pick types the given filter and takes row 0. For the date and time below the filter is
        // null, so only row 0 is chosen.
        pick(form, R.id.uicallselectcity, "Ки", 0);
        pick(form, R.id.uicallselectstreet, "хрещ", 0);
        type(form, R.id.uihouse, "22");
        click(form, R.id.uibox);
        pick(form, R.id.uistartdate, null, 0);
        pick(form, R.id.uitimefrom, null, 0);
        click(form, R.id.uicallcourier);

        // Exactly one pickup is added, at index before, which is why get(before) reads the new
        // row.
        assertEquals(before + 1, pickups.size());
        JsonObject kept = pickups.get(before).getAsJsonObject();
        assertEquals(KHRESHCHATYK, kept.get("SenderStreet_IDRef").getAsString());
        // dialogMessage() is also passed as the failure message, so a failed check prints the
        // dialog text that was actually shown.
        assertTrue(dialogMessage(), dialogMessage().contains(kept.get("PickUpNumber").getAsString()));
        // A fresh Intent reopens the form with contact, phone and street kept from the last send.
        // The street shows by name, although the stored row holds the KHRESHCHATYK id.
        Activity again = open(UICallCourier.class, new Intent());
        assertEquals("Коваленко Олена", text(again, R.id.contacemploye));
        assertEquals("+380501234567", text(again, R.id.uicontacphoned));
        assertEquals("вул. Хрещатик", text(again, R.id.uicallselectstreet));
    }

    @Test
    public void refusesIncompleteForm() {
        // The count is checked again at the end: none of the three refused clicks may add a
        // pickup.
        int before = server().data.table("pickups").size();
        UICallCourier form = open(UICallCourier.class, new Intent());
        // A landline number is refused before the name is looked at. Then the short name "Оля" is
        // refused, and a full name moves the check on to the missing city, so the three messages
        // show the order of the checks.
        type(form, R.id.uicontacphoned, "+380441234567");
        click(form, R.id.uicallcourier);
        assertEquals("Номер телефону повинен бути мобільний", dialogMessage());
        type(form, R.id.uicontacphoned, "+380501234567");
        type(form, R.id.contacemploye, "Оля");
        click(form, R.id.uicallcourier);
        assertEquals("Не заповнено контактну особу", dialogMessage());
        type(form, R.id.contacemploye, "Коваленко Олена");
        click(form, R.id.uicallcourier);
        assertEquals("Не обрано місто відправки", dialogMessage());
        assertEquals(before, server().data.table("pickups").size());
    }

    @Test
    public void streetWithAnApostropheIsFound() {
        // The CITY extra limits the street search to one city, and the same id appears in the
        // logged query asserted below.
        UIStreet streets = open(UIStreet.class, new Intent().putExtra("CITY", "0x8591001D600938F811DE4EA3C35B6201"));
        type(streets, R.id.filter, "Солом'");
        // settle(2) waits for the filtered query to come back before row 0 is read.
        settle(2);
        assertEquals("вул. Солом'янська", ((Street) streets.getListView().getItemAtPosition(0)).getName());
        // Sent as SQL reads a quote inside a quoted value: doubled.
        assertTrue(server.CarrierServer.log.contains("STREET_LOCATION(0x8591001D600938F811DE4EA3C35B6201,'%Солом''%','ua') -> 1 rows"));
    }

    @Test
    public void datesAreTheStreetRouteDays() throws Exception {
        // A Lviv street whose route runs on Tuesdays, Thursdays and Saturdays.
        String route = myApplication.db.getAORoute("0x9E3A001D600938F811DE4EA3C35C0005").get(0).getIdRef();
        // The first route of the street gives the route id. Its routing plan is passed as DATE,
        // with DATE_MODE 0.
        UIDate dates = open(UIDate.class, new Intent().putExtra("DATE_MODE", 0)
                .putExtra("DATE", myApplication.db.getAORoutingPlan(route)));
        ListView list = dates.getListView();
        // More than ten dates are required so that the weekday loop cannot pass on an almost empty
        // list.
        assertTrue(list.getCount() > 10);
        Calendar c = Calendar.getInstance();
        // Every listed date must fall on one of the three route weekdays; Calendar reads the
        // weekday in the default time zone.
        for (int i = 0; i < list.getCount(); i++) {
            c.setTime(((AO_Date) list.getItemAtPosition(i)).getPlaned());
            int day = c.get(Calendar.DAY_OF_WEEK);
            assertTrue(day == Calendar.TUESDAY || day == Calendar.THURSDAY || day == Calendar.SATURDAY);
        }
    }

    @Test
    public void anotherCityDropsTheStreetAndDateOfTheFirst() {
        UICallCourier form = open(UICallCourier.class, new Intent());
        type(form, R.id.contacemploye, "Коваленко Олена");
        type(form, R.id.uicontacphoned, "+380501234567");
        pick(form, R.id.uicallselectcity, "Ки", 0);
        pick(form, R.id.uicallselectstreet, "хрещ", 0);
        type(form, R.id.uihouse, "22");
        pick(form, R.id.uistartdate, null, 0);
        pick(form, R.id.uitimefrom, null, 0);
        // Picking another city after a full form must drop the street and date, so the send below
        // must not reach the server.
        pick(form, R.id.uicallselectcity, "Льв", 0);
        // sent counts the CreatePickUp lines in the static log before the click. The assertion
        // expects the same count after the click, so no request went out.
        long sent = server.CarrierServer.log.stream().filter(l -> l.startsWith("CreatePickUp")).count();
        click(form, R.id.uicallcourier);
        assertEquals("the form asks for a street in the new city", sent,
                server.CarrierServer.log.stream().filter(l -> l.startsWith("CreatePickUp")).count());
    }
}
