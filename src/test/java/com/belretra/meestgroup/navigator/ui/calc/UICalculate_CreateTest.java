/*
 * Tests the shipment form in both modes, creating a shipment or only calculating, chosen by the
 * CREATE_SHIPMENTS extra. form() fills weight, dimensions and insurance, branch() chooses a city
 * and then a branch through two chained pickers, and people() fills the three names, both phones
 * and the optional cash-on-delivery card. Tests check the created row in the server's "shipments"
 * table, the price dialog and payment link, price and date for delivery to an address, the format,
 * branch, card and payer rules, and a weight typed with a decimal comma. Each test starts the
 * server and stores the sender phone first.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.belretra.meestgroup.navigator.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UICalculate_CreateTest {
    @Before
    public void up() {
        server();
        // The stored phone ends up as the shipment's SenderPhone in +380 form.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", "+380661110006").commit();
    }

    private static Activity form(boolean create, String kg, String l, String w, String h) {
        Activity f = open(UICalculate_Create.class, new Intent().putExtra("CREATE_SHIPMENTS", create));
        // The kg value goes into the field with id uiwidth and w into uiwith; the ids are used as
        // they stand.
        type(f, R.id.uiwidth, kg);
        type(f, R.id.uilength, l);
        type(f, R.id.uiwith, w);
        type(f, R.id.uiheight, h);
        // Insurance is always 500, giving the 0.5% term of 2.50 in every price below.
        type(f, R.id.uiinshurence, "500");
        return f;
    }

    /** Picks the city (filter) after the format check, then row n of the branches that take the parcel; returns their count. */
    private static int branch(Activity f, int button, String city, int n) {
        // The city pick is made first; the branch list is the screen the form starts next.
        pick(f, button, city, 0);
        Activity b = follow(f);
        ListView l = b.findViewById(android.R.id.list);
        // Counted before the click so callers can check how many branches take the parcel.
        int count = l.getAdapter().getCount();
        l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
        settle(2);
        result(b, f);
        return count;
    }

    private static void people(Activity f, String recipient, String card) {
        // Each pair holds a button id and an index into the name arrays: 0 sender, 1 recipient, 2
        // card holder.
        for (int[] p : new int[][] {{R.id.shipments_create_fio_sender, 0}, {R.id.shipments_create_fio_recipient, 1}, {R.id.shipments_create_card_fio, 2}}) {
            click(f, p[0]);
            Activity fio = follow(f);
            type(fio, R.id.shipments_create_name, new String[] {"Бондар", "Гнатюк", "Bondar"}[p[1]]);
            type(fio, R.id.shipments_create_surname, new String[] {"Ірина", "Тарас", "Iryna"}[p[1]]);
            click(fio, R.id.save);
            result(fio, f);
        }
        type(f, R.id.shipments_create_phone_sender, "0661110006");
        type(f, R.id.shipments_create_phone_recipient, recipient);
        // Cash on delivery of 100 and a card number are filled only when a card is given,
        // otherwise both fields are emptied.
        type(f, R.id.shipments_create_summa_cod, card == null ? "" : "100");
        type(f, R.id.shipments_create_card_number, card == null ? "" : card);
    }

    @Test
    public void createsShipmentShownToBothPhonesAndOpensPayment() throws Exception {
        Activity f = form(true, "2", "40", "30", "20");
        branch(f, R.id.uisendername, "Ки", 0);
        branch(f, R.id.uirecivename, "Льв", 0);
        people(f, "0671110006", null);
        click(f, R.id.save);

        // A recipient typed as 0671110006 is stored in +380 form.
        JsonObject sh = server().data.find("shipments", "RecipientPhone", "+380671110006");
        String number = sh.get("NumberShipmentsSender").getAsString();
        assertEquals("+380661110006", sh.get("SenderPhone").getAsString());
        assertEquals("Гнатюк Тарас", sh.get("FIORecipient").getAsString());
        // 50 + 5 x 2 kg + 0.5% of 500 = 62.50 to pay.
        assertTrue(dialogMessage(), dialogMessage().startsWith("Створено відправлення : " + number + " \nДо сплати: 62.50 грн."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        // The positive button starts the payment screen, whose data ends with the shipment number.
        assertTrue(shadowOf(f).getNextStartedActivity().getDataString().endsWith("n=" + number));
        for (String phone : new String[] {"380661110006", "380671110006"}) {
            // The local database holds the shipment under both phones, written without the plus.
            assertEquals(number, myApplication.db.getShipmentsFilterRecipientPhone(phone).get(0).getNumberShipmentsSender());
        }
    }

    @Test
    public void calculatesPriceAndDateToAnAddress() {
        Activity f = form(false, "2", "40", "30", "20");
        branch(f, R.id.uisendername, "Ки", 0);
        click(f, R.id.switchTo);
        click(f, R.id.uirecivename);
        Activity address = follow(f);
        pick(address, R.id.changecity, "Льв", 0);
        pick(address, R.id.changestreet, "Город", 0);
        type(address, R.id.changehouse, "100");
        click(address, R.id.save);
        result(address, f);
        click(f, R.id.save);

        // Group 1 captures the price and group 2 the delivery date from the dialog.
        Matcher m = Pattern.compile("вартість: \n (.+)  грн.\n .+: \n (.+)\n").matcher(dialogMessage());
        assertTrue(dialogMessage(), m.find());
        // The same parcel costs 62.50 branch to branch in the first test, so address delivery adds
        // 30.
        assertEquals("92.50", m.group(1));
        // Kyiv to Lviv takes two days; the street's route (Tue, Thu, Sat) delivers.
        LocalDate day = LocalDate.parse(m.group(2), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertFalse(day.isBefore(LocalDate.now().plusDays(2)));
        assertTrue(day.getDayOfWeek() + "", EnumSet.of(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY).contains(day.getDayOfWeek()));
    }

    @Test
    public void formatBranchCardAndPayerRules() {
        Activity f = form(true, "2000", "40", "30", "20");
        // At 2000 kg the branch button shows the size or weight error instead of opening a picker.
        click(f, R.id.uisendername);
        assertTrue(dialogMessage(), dialogMessage().contains("перевищує допустимі розміри або вагу"));

        type(f, R.id.uiwidth, "2");
        type(f, R.id.uiheight, "50");
        type(f, R.id.uilength, "50");
        type(f, R.id.uiwith, "50");
        // With a 50x50x50 parcel branch() returns the count of branches listed for it.
        assertEquals("the post box (60x60x40) does not take 50x50x50", 4, branch(f, R.id.uisendername, "Ки", 0));
        branch(f, R.id.uirecivename, "Льв", 0);
        people(f, "0671110016", "4111 1111 1111 1112");
        click(f, R.id.save);
        // A number that differs in its last digit and spacing from the one accepted below is
        // rejected.
        assertEquals("Невірний номер картки", dialogMessage());

        type(f, R.id.shipments_create_card_number, "4111111111111111");
        // Choosing the recipient as payer stores PayerType 1.
        click(f, R.id.shipments_create_info_pay_who_recipient);
        click(f, R.id.save);
        JsonObject sh = server().data.find("shipments", "RecipientPhone", "+380671110016");
        assertEquals("1", sh.get("PayerType").getAsString());
        // 50 + 5/kg x 2 + 0.5% of 500 + 2% of 100 cash on delivery + 10 when the recipient pays.
        assertEquals(74.5, sh.get("SummaTotalAmount").getAsDouble(), 0.001);
        // 50 + 10 + 2.50 + 2 + 10 = 74.50, matched both on the server row and in the dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogMessage(), dialogMessage().contains("До сплати: 74.50 грн."));
        // With the recipient paying, the dialog hides its payment button.
        assertEquals("only a paying sender gets the payment address", View.GONE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void weightWithADecimalComma() {
        // "2,5" must be read as 2.5 kg: 50 + 12.50 + 2.50 = 65.00.
        Activity f = form(false, "2,5", "40", "30", "20");
        branch(f, R.id.uisendername, "Ки", 0);
        branch(f, R.id.uirecivename, "Льв", 0);
        click(f, R.id.save);
        assertTrue(dialogMessage(), dialogMessage().contains("вартість: \n 65.00  грн."));
    }
}
