/*
 * Tests that AnaliticC8 posts tracker events to the local carrier server, keeps them in the local
 * track table when the device is offline or the post fails, and that SyncDataService later sends
 * the kept events and deletes them. Each test starts the server and sets the secure android id in
 * setUp, calls one AnaliticC8 event method, lets background work settle, then checks the server's
 * "c8_events" table through sent() and the local row count through kept(). The offline tests set
 * the active NetworkInfo to null and later restore it, and the proxy test swaps the default
 * ProxySelector and restores it in a finally block.
 */
package com.belretra.meestgroup.navigator.analitic;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.belretra.meestgroup.navigator.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import ua.net.c8.DataBase.DataBaseAdapter;
import ua.net.c8.Services.SyncDataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnaliticC8Test {
    /**
     * The Robolectric application serves as the Context handed to AnaliticC8 and as the owner of
     * the settings and system services that the tests change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The last event the tracker server kept under this name, or null. */
    private static JsonObject sent(String name) {
        // Every matching row overwrites found, so when an event name appears more than once the
        // row latest in table order is returned; with no match the result stays null.
        JsonObject found = null;
        for (JsonElement e : Screens.server().data.table("c8_events")) {
            if (e.getAsJsonObject().get("event_name").getAsString().equals(name)) found = e.getAsJsonObject();
        }
        return found;
    }

    private int kept() {
        // try-with-resources closes the cursor; the count is the number of events still stored on
        // the device and waiting for a sync.
        try (Cursor c = new DataBaseAdapter(app).open().fetchAllTracks()) {
            return c.getCount();
        }
    }

    /** The server, and the id every device has (Robolectric's device has none). */
    @Before
    public void setUp() {
        Screens.server();
        // A fixed non-null id is set before every test; eventOfADeviceWithoutAndroidIdIsSent
        // overwrites it with null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void eventIsPostedToTheTracker() {
        // While online the event is posted at once, so after settling it must be on the server and
        // nothing may remain in the local table.
        new AnaliticC8(app).Launch();
        Screens.settle(2);
        JsonObject event = sent("launch");
        assertNotNull(event);
        assertEquals(app.getPackageName(), event.get("app_id").getAsString());
        // The parameter is a JSON array string holding one object keyed by the event name, here
        // with an empty value.
        assertEquals("[{\"launch\":\"\"}]", event.get("parameter").getAsString());
        assertEquals(0, kept());
    }

    @Test
    public void offlineEventIsKeptThenSentAndDeleted() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the device reports offline, so the event goes to the local table
        // instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        new AnaliticC8(app).RegisterCabinetNewUser();
        Screens.settle(1);
        assertEquals(1, kept());
        assertEquals(null, sent("cab_new_user"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION must start SyncDataService;
        // Robolectric only records the started intent, so the test builds and runs the service
        // with it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(0.5);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncDataService.class, sync).create().startCommand(0, 1);
        Screens.settle(2);
        // The regex keeps only the phone value of the parameter string, e.g. [{"phone":"******"}]
        // becomes ******, so the phone must arrive masked.
        assertEquals("******", sent("cab_new_user").get("parameter").getAsString().replaceAll(".*\"phone\":\"([^\"]*)\".*", "$1"));
        assertEquals(0, kept());
    }

    /** A device without an android id: its event is posted, and one kept offline is sent by the sync. */
    @Test
    public void eventOfADeviceWithoutAndroidIdIsSent() {
        // A null id must still yield an event whose android_id is an empty string, both for a
        // direct post and for one sent later by the sync.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        new AnaliticC8(app).Install();
        Screens.settle(2);
        assertEquals("", sent("install").get("android_id").getAsString());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new AnaliticC8(app).BeforeSendCallPickUp();
        Screens.settle(1);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Here the sync service is started directly, without the connectivity broadcast.
        Robolectric.buildService(SyncDataService.class).create().startCommand(0, 1);
        Screens.settle(2);
        assertEquals("", sent("basket").get("android_id").getAsString());
        assertEquals(0, kept());
    }

    /** Online, but the post cannot connect (a proxy nobody answers on): the event is kept for later. */
    @Test
    public void eventIsKeptWhenThePostFails() {
        ProxySelector proxies = ProxySelector.getDefault();
        // Routing every connection through a proxy on loopback port 1 makes the post fail while
        // the network still reports online.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            new AnaliticC8(app).AfterSendCallPickUp();
            Screens.settle(2);
        } finally {
            // Restored in finally so the proxy never outlives this test, even when the settle
            // throws.
            ProxySelector.setDefault(proxies);
        }
        assertEquals(1, kept());
    }
}
