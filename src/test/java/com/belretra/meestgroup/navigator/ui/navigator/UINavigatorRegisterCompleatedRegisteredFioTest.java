/*
 * Robolectric tests of the profile form. A new user logs in, types name, e-mail and card, ticks
 * consent and picks a city through the city search, and the settings screen then shows all of it
 * back. A form opened directly with an empty NavigatorDetailSetting first asks for a city, then
 * shows the server's refusal of a bad e-mail, and no profile is written for that phone.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belretra.meestgroup.navigator.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UINavigatorRegisterCompleatedRegisteredFioTest {

    @Before
    public void server() {
        Screens.server();
    }


    /** Picks the city through UICity: typed text, then the first row found. */
    private static void city(Activity form, String typed, int found) {
        // found is the expected row count after the filter; two seconds let the search finish
        // before it is checked, and row 0 is taken.
        Screens.click(form, R.id.city);
        Activity cities = Screens.follow(form);
        Screens.type(cities, R.id.filter, typed);
        Screens.settle(2);
        ListView l = cities.findViewById(android.R.id.list);
        assertEquals(found, l.getCount());
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        // Hands the city screen's result back to the form.
        Screens.result(cities, form);
    }

    @Test
    public void newUserSavesProfileThatSettingsLoadBack() {
        Activity form = UINavigatorLoginTest.login("0661234567");
        Screens.type(form, R.id.firstname, "Бондар");
        Screens.type(form, R.id.lasntname, "Ірина");
        Screens.type(form, R.id.fasername, "Василівна");
        Screens.type(form, R.id.email, "iryna@example.com");
        Screens.type(form, R.id.shipments_create_card_number, "4111111111111111");
        Screens.click(form, R.id.aceptedpersonaldata);
        city(form, "Ки", 2);
        Screens.click(form, R.id.registercompleated);
        // The card number is kept in settings as typed, without spaces; settings shows it in
        // groups of four.
        assertEquals("4111111111111111", myApplication.settings.getString("vfefeggdfefrgk32in4\u043577doiwq", ""));
        Activity start = Screens.follow(form);
        Screens.settle(3);
        // Three seconds let the start screen move on to UIMain.
        UIMain main = (UIMain) Screens.follow(start);
        Screens.action(main, 0);
        Screens.menu(R.id.settings);
        Activity settings = Screens.follow(main);
        assertEquals(main.getString(R.string.settings), text(settings, R.id.infomessagetop));
        assertEquals("Бондар Ірина Василівна iryna@example.com Київ 4111 1111 1111 1111",
                String.join(" ", text(settings, R.id.firstname), text(settings, R.id.lasntname), text(settings, R.id.fasername),
                        text(settings, R.id.email), text(settings, R.id.city), text(settings, R.id.shipments_create_card_number)));
    }

    @Test
    public void formWantsCityAndServerRefusesBadEmail() {
        // The phone goes to the form under the stored-phone settings key, as an extra.
        Intent i = new Intent().putExtra("vfefeggdrgk32in4\u043577doiwq", "+380951112233").putExtra("OBJECT", new NavigatorDetailSetting());
        Activity form = Screens.open(UINavigatorRegisterCompleatedRegisteredFio.class, i);
        Screens.type(form, R.id.firstname, "Ткач");
        Screens.type(form, R.id.lasntname, "Олег");
        Screens.type(form, R.id.fasername, "Петрович");
        Screens.type(form, R.id.email, "oleg@example");
        Screens.click(form, R.id.aceptedpersonaldata);
        Screens.click(form, R.id.registercompleated);
        assertEquals("Місто не обрано.", Screens.dialogMessage());
        city(form, "Одеса", 1);
        Screens.click(form, R.id.registercompleated);
        // The server's message comes back with its status code in front.
        assertEquals("400 : Невірна адреса електронної пошти", Screens.dialogMessage());
        // No profile row is written for the refused phone.
        assertEquals(0, Screens.server().data.select("profiles", p -> p.get("Phone").getAsString().equals("+380951112233")).size());
    }
}
