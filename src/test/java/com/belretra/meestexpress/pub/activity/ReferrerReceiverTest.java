package com.belretra.meestexpress.pub.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.belretra.meestgroup.navigator.analitic.AnaliticTest.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void installReferrerIsRecordedOtherActionsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=leaflet"));
        app.sendBroadcast(new Intent("com.example.OTHER").setClass(app, ReferrerReceiver.class).putExtra("referrer", "utm_source=other"));
        ShadowLooper.idleMainLooper();
        assertEquals("push", recorded("utm_source=leaflet").getString("event_type"));
        assertEquals("install", recorded("utm_source=leaflet").getJSONObject("attributes").getString("utm_source=leaflet"));
        assertNull(recorded("utm_source=other"));
    }
}
