/*
 * Tests the main screen for a logged-in user, whose phone and login flag are stored under two
 * settings keys before each test. It covers tile navigation and the double-back exit, the version
 * check against the server's "version" table that either shows the update dialog or registers the
 * device, the no-network dialog, and a push shown as a dialog followed by logout. Registration is
 * checked by scanning the static CarrierServer.log from an index remembered before the action.
 */
package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.calc.UICalculate_Create;
import com.belretra.meestgroup.navigator.ui.messages.UIMessages;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorBranchGoogle;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorList2;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorLogin;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartCourierUI;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartPoststation;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorTSOGoogle;
import com.belretra.meestgroup.navigator.ui.tracking.UITracking;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CarrierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIMainTest {
    /**
     * The settings keys holding the stored phone and the login flag, used as they stand.
     */
    private static final String PHONE = "vfefeggdrgk32in4\u043577doiwq", LOGGED = "vk32in4c\u043577doiwq";

    @Before
    public void loggedIn() {
        Screens.server();
        // commit writes synchronously, so both values are in place before any screen is opened.
        myApplication.settings.edit().putString(PHONE, "+380671234567").putBoolean(LOGGED, true).commit();
    }

    private static boolean registered(int since, String phone) {
        // Only entries from since onward are searched, so registrations logged earlier do not
        // count; with since 5 and a log of 8, entries 5 to 7 are checked.
        for (String line : CarrierServer.log.subList(since, CarrierServer.log.size())) {
            // Matches a register call whose phone argument is quoted and followed by ,1), so an
            // empty phone matches '',1).
            if (line.startsWith("NAVIGATOR_REGISTER_CLIENT(") && line.contains("'" + phone + "',1)")) return true;
        }
        return false;
    }

    @Test
    public void tilesOpenTheirScreensAndDoubleBackExits() {
        UIMain main = Screens.open(UIMain.class, null);
        int[] tiles = {R.id.myDelivery, R.id.myShipmentsDeliveryProcessing, R.id.PostStation_Go, R.id.myTrackung, R.id.myBranches,
                R.id.myButtonCourier, R.id.myButtonMessages, R.id.myTSO, R.id.myPhone};
        Class<?>[] screens = {UICalculate_Create.class, UINavigatorList2.class, UINavigatorStartPoststation.class, UITracking.class,
                UINavigatorBranchGoogle.class, UINavigatorStartCourierUI.class, UIMessages.class, UINavigatorTSOGoogle.class, UIPhone.class};
        // The two arrays are parallel: tile i must start screen i, and each check consumes the
        // intent it reads.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        Screens.settle(2);
        // The first back press only shows the exit toast and keeps the screen; the second finishes
        // it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.ui_start_pressback_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerServerVersionAsksToUpdateElseDeviceIsRegistered() {
        int seen = CarrierServer.log.size();
        Screens.open(UIMain.class, null);
        assertTrue(registered(seen, "+380671234567"));
        JsonObject version = Screens.server().data.table("version").get(0).getAsJsonObject();
        // A version name of "2" on the server makes the app see a newer version; finally puts back
        // "1" whether or not the asserts pass.
        version.addProperty("Name", "2");
        try {
            seen = CarrierServer.log.size();
            UIMain main = Screens.open(UIMain.class, null);
            assertEquals(main.getString(R.string.ui_start_error_no_version), Screens.dialogMessage());
            // While the update dialog is shown the device must not be registered.
            assertFalse(registered(seen, "+380671234567"));
        } finally {
            version.addProperty("Name", "1");
        }
    }

    @Test
    public void withoutNetworkTilesShowTheNoNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows its no-network dialog on opening, and a tile
        // click starts no screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        UIMain main = Screens.open(UIMain.class, null);
        assertEquals(main.getString(R.string.ui_start_error_nonetwork), Screens.dialogMessage());
        main.findViewById(R.id.myTrackung).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pushIsShownAndLogoutRestartsToLogin() {
        UIMain main = Screens.open(UIMain.class, null);
        Screens.push("Відправлення 1000000001 прибуло у відділення");
        assertEquals("Відправлення 1000000001 прибуло у відділення", Screens.dialogMessage());
        int seen = CarrierServer.log.size();
        // Action button 0 opens the popup menu from which logout is picked.
        Screens.action(main, 0);
        Screens.menu(R.id.logout);
        // Logout stores an empty phone and a false flag; the defaults "?" and true would show up
        // if the keys were removed instead, and the device is registered again with an empty
        // phone.
        assertEquals("", myApplication.settings.getString(PHONE, "?"));
        assertFalse(myApplication.settings.getBoolean(LOGGED, true));
        assertTrue(registered(seen, ""));
        // Logout starts another screen; after it settles, that screen must in turn start the login
        // screen.
        Activity start = Screens.follow(main);
        Screens.settle(3);
        assertTrue(Screens.follow(start) instanceof UINavigatorLogin);
    }
}
