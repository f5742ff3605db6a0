package com.belretra.meestgroup.navigator.analitic;

import android.content.Intent;

import com.amazonaws.mobile.AWSMobileClient;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.UIAboutCompany;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AnaliticTest {

    /** The latest event the Pinpoint client keeps (it cannot send them here) with this attribute, or null. */
    public static JSONObject recorded(String attribute) {
        JSONObject found = null;
        for (JSONObject e : AWSMobileClient.defaultMobileClient().getPinpointManager().getAnalyticsClient().getAllEvents()) {
            JSONObject a = e.optJSONObject("attributes");
            if (a != null && a.has(attribute)) found = e;
        }
        return found;
    }

    @Test
    public void screensAndPaymentsRecordTheirEvents() throws Exception {
        UIAboutCompany screen = Screens.open(UIAboutCompany.class, new Intent());
        assertFalse(screen.isFinishing());
        JSONObject visit = recorded("aboutcompany");
        assertNotNull(visit);
        assertEquals("push", visit.getString("event_type"));
        assertEquals("form", visit.getJSONObject("attributes").getString("aboutcompany"));

        Analitic.pushMoney("0xA1B2", "125.00 грн");
        JSONObject purchase = recorded("_transaction_id").getJSONObject("attributes");
        assertEquals("0xA1B2", purchase.getString("_transaction_id"));
        assertEquals("navigator", purchase.getString("_product_id"));
        assertEquals("125.00 грн", purchase.getString("_item_price_formatted"));
    }
}
