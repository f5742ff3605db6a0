/*
 * Tests the cost calculator: its branch and date pickers, the parcel list whose row dialog opens
 * the parcel screen or removes a row, the parcel screen's pack choice, and the price dialog. The
 * local carrier server answers every request and is started before each test. Screens are chained
 * with the Screens helpers, each picked or saved result handed back to the screen that opened it.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.ShipmentsLoans;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.belretra.meestgroup.navigator.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UICalculateTest {
    @Before
    public void up() {
        server();
    }

    @Test
    public void calculatesTwoParcelsFromBranchToBranch() {
        // A new user: nothing saved, and both branch pickers list branches.
        myApplication.settings.edit().remove("BRANCH_SENDER").remove("BRANCH_RECIPIENT").commit();
        UICalculate c = open(UICalculate.class, new Intent());
        // Each pick takes row 0 of the picker its button opens and hands the choice back to the
        // calculator.
        pick(c, R.id.uisenderoffice, null, 0);
        pick(c, R.id.uireciveoffice, null, 0);
        pick(c, R.id.uidatestart, null, 0);

        ListView rows = c.findViewById(R.id.shipmentslist);
        // A click on row 0 opens its dialog, whose item 0 opens the parcel screen, as in edit().
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity parcel = follow(c);
        type(parcel, R.id.uiwidth, "3");
        type(parcel, R.id.uilength, "40");
        type(parcel, R.id.uiwith, "30");
        type(parcel, R.id.uiheight, "20");
        type(parcel, R.id.uiinshurence, "100");
        // Row 2 of the pack picker, the box checked in packForAFractionalHeight.
        pick(parcel, R.id.uisetpack, null, 2);
        click(parcel, R.id.save);
        result(parcel, c);
        // Adds a second parcel with the default values.
        click(c, R.id.uiaddformat);
        // 50 + 15 + 25 + 0.50 = 90.50 for the first parcel plus 55 for the default one gives the
        // 145.50 in the dialog.
        click(c, R.id.save);

        // Parcel 50 + 5/kg x 3 + box 25 + 0.5% of 100; default parcel 50 + 5 x 1; branch to branch.
        assertTrue(dialogMessage(), dialogMessage().contains("вартість: \n 145.50  грн."));
    }

    /** Opens the parcel screen for row n through its dialog's edit entry. */
    private static Activity edit(UICalculate c, int n) {
        ListView rows = c.findViewById(R.id.shipmentslist);
        // The row index also serves as the item id.
        rows.performItemClick(rows.getAdapter().getView(n, null, rows), n, n);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return follow(c);
    }


    @Test
    public void editsTheRowAddedAfterADeletion() {
        UICalculate c = open(UICalculate.class, new Intent());
        // Two adds after the initial row give rows 0 to 2; item 1 of row 1's dialog removes that
        // row, and the next add makes a new row 2.
        click(c, R.id.uiaddformat);
        click(c, R.id.uiaddformat);
        ListView rows = c.findViewById(R.id.shipmentslist);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(c, R.id.uiaddformat);
        Activity parcel = edit(c, 2);
        type(parcel, R.id.uiwidth, "3");
        type(parcel, R.id.uilength, "40");
        type(parcel, R.id.uiwith, "30");
        type(parcel, R.id.uiheight, "20");
        click(parcel, R.id.save);
        result(parcel, c);
        // Row 1 keeps the default weight 1 and row 2 gets 3, so the edit lands on the clicked row
        // after the indices shift.
        assertEquals(1, ((ShipmentsLoans) rows.getItemAtPosition(1)).getWeight(), 0);
        assertEquals(3, ((ShipmentsLoans) rows.getItemAtPosition(2)).getWeight(), 0);
    }

    @Test
    public void saveBeforeTheParcelLimitsHaveArrivedSaysSo() {
        UICalculate c = open(UICalculate.class, new Intent());
        // A no-op executor means AsyncTasks started from here on never run, so the parcel limits
        // never arrive.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // a slow network: no answer arrives
        Activity parcel = edit(c, 0);
        click(parcel, R.id.save);
        assertEquals("Обмеження формату ще не завантажено", dialogMessage());
    }

    @Test
    public void packForAFractionalHeight() {
        Activity parcel = edit(open(UICalculate.class, new Intent()), 0);
        type(parcel, R.id.uiwidth, "3");
        type(parcel, R.id.uilength, "40");
        type(parcel, R.id.uiwith, "30");
        // A fractional height of 20.5 must still allow the 40x30x20 box in pack row 2.
        type(parcel, R.id.uiheight, "20.5");
        pick(parcel, R.id.uisetpack, null, 2);
        assertEquals("Коробка 40x30x20", text(parcel, R.id.uisetpack));
    }

    @Test
    public void packForAParcelGivenByItsFormat() {
        Activity parcel = edit(open(UICalculate.class, new Intent()), 0);
        // The size is given by type and format picks instead of typed dimensions, and the same box
        // must result.
        pick(parcel, R.id.uitype, null, 1);
        pick(parcel, R.id.uitypeshipments, null, 1);
        pick(parcel, R.id.uisetpack, null, 2);
        assertEquals("Коробка 40x30x20", text(parcel, R.id.uisetpack));
    }

    @Test
    public void picksABranchWhoseLimitsAreNotGiven() {
        UICalculate c = open(UICalculate.class, new Intent());
        // The filter narrows the picker so row 0 is that branch; its type and city fill the first
        // line and its address the second.
        pick(c, R.id.uisenderoffice, "Харків-П1", 0);
        assertEquals("Поштомат Харків-П1\nвул. Сумська, 10", text(c, R.id.uisendername));
    }
}
