/*
 * Checks that the app's referrer receiver records an analytics event for the install-referrer
 * broadcast and records nothing for other actions.
 */
package com.belretra.meestexpress.pub.activity;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.belretra.meestgroup.navigator.analitic.AnaliticTest.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void installReferrerIsRecordedOtherActionsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Implicit broadcast; it reaches the receivers registered for this action in the manifest.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=leaflet"));
        // Explicitly targeted at ReferrerReceiver, so only the receiver's own action check can
        // keep this one from being recorded.
        app.sendBroadcast(new Intent("com.example.OTHER").setClass(app, ReferrerReceiver.class).putExtra("referrer", "utm_source=other"));
        // Robolectric queues broadcasts, so idling the main looper delivers both before anything
        // is checked.
        ShadowLooper.idleMainLooper();
        JSONObject event = recorded("utm_source=leaflet").get(0);
        assertEquals("push", event.getString("event_type"));
        // The event has type "push" and uses the referrer string as an attribute key whose value
        // is "install".
        assertEquals("install", event.getJSONObject("attributes").getString("utm_source=leaflet"));
        assertTrue(recorded("utm_source=other").isEmpty());
    }
}
