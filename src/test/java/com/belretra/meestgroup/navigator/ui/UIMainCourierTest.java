/*
 * Tests the courier main menu: it shows the validated phone as its top message, two of its tiles
 * start the shipment list and post-station screens, and its progress dialog is hidden once the
 * menu is up. Each test starts the local server first.
 */
package com.belretra.meestgroup.navigator.ui;

import android.content.Intent;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorList2;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartPoststation;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belretra.meestgroup.navigator.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIMainCourierTest {

    @Test
    public void showsValidatedPhoneAndTilesOpenShipmentsAndPostStation() {
        server();
        // The phone is set on the shared validatePhoneToken before the screen is opened, so the
        // header shows that value.
        myApplication.validatePhoneToken.setPhone("+380501234567");
        UIMainCourier menu = open(UIMainCourier.class, new Intent());
        assertEquals("+380501234567", ((TextView) menu.findViewById(R.id.topinfomessages)).getText().toString());
        click(menu, R.id.myShipmentsDeliveryProcessing);
        // getNextStartedActivity removes the intent it returns, so each check sees only the screen
        // started by the click just before it.
        assertEquals(UINavigatorList2.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.PostStation_Go);
        assertEquals(UINavigatorStartPoststation.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressDialogClosesOnceTheMenuIsUp() {
        server();
        open(UIMainCourier.class, new Intent());
        // Extra time lets the menu's server calls answer before the latest dialog is checked as
        // hidden.
        settle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
