package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.belretra.meestgroup.navigator.Screens.*;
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
        pick(c, R.id.uisenderoffice, null, 0);
        pick(c, R.id.uireciveoffice, null, 0);
        pick(c, R.id.uidatestart, null, 0);

        ListView rows = c.findViewById(R.id.shipmentslist);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity parcel = follow(c);
        type(parcel, R.id.uiwidth, "3");
        type(parcel, R.id.uilength, "40");
        type(parcel, R.id.uiwith, "30");
        type(parcel, R.id.uiheight, "20");
        type(parcel, R.id.uiinshurence, "100");
        pick(parcel, R.id.uisetpack, null, 2);
        click(parcel, R.id.save);
        result(parcel, c);
        click(c, R.id.uiaddformat);
        click(c, R.id.save);

        // Parcel 50 + 5/kg x 3 + box 25 + 0.5% of 100; default parcel 50 + 5 x 1; branch to branch.
        assertTrue(dialogMessage(), dialogMessage().contains("вартість: \n 145.50  грн."));
    }
}
