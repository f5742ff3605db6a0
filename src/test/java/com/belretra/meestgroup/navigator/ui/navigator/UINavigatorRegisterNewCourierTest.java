/*
 * Robolectric tests of the courier application form. fill types every field and picks the first
 * city found for "Льв"; each test then sends with or without consent. A sent form finishes and
 * adds a row to courier_applications, with the birth date turned to year-month-day. Reopened for
 * the same phone, the form shows that application and sends it again unchanged. An apostrophe in a
 * name reaches the server doubled, and the form refuses a year out of range, a date in the wrong
 * format and missing consent.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.belretra.meestexpress.pub.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belretra.meestgroup.navigator.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UINavigatorRegisterNewCourierTest {

    @Before
    public void up() {
        server();
    }

    /**
     * birth is typed as given so tests can vary it; fields can be overwritten after fill.
     */
    private static void fill(Activity f, String birth) {
        type(f, R.id.phonenumber, "+380931234567");
        type(f, R.id.firstname, "Коваленко");
        type(f, R.id.lasntname, "Олена");
        type(f, R.id.fasername, "Петрівна");
        type(f, R.id.email, "d.savchuk@example.net");
        type(f, R.id.date_of_bidth, birth);
        type(f, R.id.passportseries, "КВ");
        type(f, R.id.passportnumber, "123456");
        type(f, R.id.ipn, "3012345678");
        pick(f, R.id.city, "Льв", 0);
    }

    @Test
    public void appliesAsCourier() {
        // kept is the live table, so its size after sending counts the new rows, and before marks
        // where they start.
        JsonArray kept = server().data.table("courier_applications");
        int before = kept.size();
        UINavigatorStartCourierUI start = open(UINavigatorStartCourierUI.class, new Intent());
        click(start, R.id.i_courier_start);
        Activity form = follow(start);
        fill(form, "05.03.1990");
        ((CheckBox) form.findViewById(R.id.aceptedpersonaldata)).setChecked(true);
        click(form, R.id.registercompleated);

        assertTrue(form.isFinishing());
        assertEquals(before + 1, kept.size());
        JsonObject a = kept.get(before).getAsJsonObject();
        // Typed as dd.MM.yyyy, stored as yyyy-MM-dd: 05.03.1990 becomes 1990-03-05.
        assertEquals("1990-03-05", a.get("Date_of_birth").getAsString());
        assertEquals("3012345678", a.get("Ipn").getAsString());
        // The ref of the city row that fill picks.
        assertEquals("0x8591001D600938F811DE4EA3C35B6202", a.get("CityIdRef").getAsString());

        // Opened again for that phone (its profile has no e-mail), the form shows the application, and sends it again as it is.
        Activity again = open(UINavigatorRegisterNewCourier.class, new Intent().putExtra("vfefeggdrgk32in4\u043577doiwq", "+380931234567"));
        assertEquals("d.savchuk@example.net", text(again, R.id.email));
        assertEquals("05.03.1990", text(again, R.id.date_of_bidth));
        assertEquals("КВ 123456 3012345678", text(again, R.id.passportseries) + " " + text(again, R.id.passportnumber) + " " + text(again, R.id.ipn));
        ((CheckBox) again.findViewById(R.id.aceptedpersonaldata)).setChecked(true);
        click(again, R.id.registercompleated);
        assertTrue(again.isFinishing());
        // The resend adds a second row rather than replacing the first.
        assertEquals(before + 2, kept.size());
    }

    @Test
    public void nameWithAnApostropheGoesAsOneQuotedValue() {
        JsonArray kept = server().data.table("courier_applications");
        int before = kept.size();
        // An empty phone extra gives a blank form, filled only by fill.
        Activity form = open(UINavigatorRegisterNewCourier.class, new Intent().putExtra("vfefeggdrgk32in4\u043577doiwq", ""));
        fill(form, "05.03.1990");
        type(form, R.id.lasntname, "Мар'яна");
        ((CheckBox) form.findViewById(R.id.aceptedpersonaldata)).setChecked(true);
        click(form, R.id.registercompleated);
        assertEquals("Мар'яна", kept.get(before).getAsJsonObject().get("Lastname").getAsString());
        // Sent as SQL reads a quote inside a quoted value: doubled.
        assertTrue(server.CarrierServer.log.stream().anyMatch(l -> l.startsWith("NAVIGATOR_REGISTER_NEW_COURIER(") && l.contains(",'Мар''яна',")));
    }

    @Test
    public void refusesBirthDateOutOfRangeAndMissingConsent() {
        int before = server().data.table("courier_applications").size();
        Activity form = open(UINavigatorRegisterNewCourier.class, new Intent().putExtra("vfefeggdrgk32in4\u043577doiwq", ""));
        // 1957 is refused as a year, 1990-03-05 for its format, and 05.03.2001 passes both date
        // checks, leaving only the unchecked consent.
        fill(form, "05.03.1957");
        click(form, R.id.registercompleated);
        assertEquals("Рік народження вказан з помилками.", dialogMessage());
        type(form, R.id.date_of_bidth, "1990-03-05");
        click(form, R.id.registercompleated);
        assertEquals("Дата народження вказана з помилками.", dialogMessage());
        type(form, R.id.date_of_bidth, "05.03.2001");
        click(form, R.id.registercompleated);
        assertEquals("Надайте згоду на обробку Ваших персональних даних !", dialogMessage());
        assertFalse(form.isFinishing());
        // None of the refusals adds a row.
        assertEquals(before, server().data.table("courier_applications").size());
    }

    @Test
    public void phoneWithNoStoredDetailsIsAskedForTheCity() {
        // A phone with no stored details leaves the city empty, and fill is not used, so sending
        // stops at the city check.
        Activity form = open(UINavigatorRegisterNewCourier.class, new Intent().putExtra("vfefeggdrgk32in4\u043577doiwq", "+380951112299"));
        type(form, R.id.date_of_bidth, "05.03.1990");
        click(form, R.id.registercompleated);
        assertEquals("Місто не обрано.", dialogMessage());
    }
}
