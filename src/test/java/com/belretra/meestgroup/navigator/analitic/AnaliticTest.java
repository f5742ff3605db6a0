/*
 * Checks that opening a screen and calling Analitic.pushMoney record events in the Pinpoint
 * analytics client, read back with recorded(). Screen visits are counted before and after, because
 * events recorded earlier in the run stay in the client.
 */
package com.belretra.meestgroup.navigator.analitic;

import android.content.Intent;

import com.amazonaws.mobile.AWSMobileClient;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.UIAboutCompany;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AnaliticTest {

    /** The events with this attribute that the Pinpoint client keeps (it cannot send them here), oldest first. */
    public static List<JSONObject> recorded(String attribute) {
        List<JSONObject> found = new ArrayList<>();
        // Events without an attributes object are skipped, since optJSONObject returns null for
        // them.
        for (JSONObject e : AWSMobileClient.defaultMobileClient().getPinpointManager().getAnalyticsClient().getAllEvents()) {
            JSONObject a = e.optJSONObject("attributes");
            if (a != null && a.has(attribute)) found.add(e);
        }
        return found;
    }

    @Test
    public void screensAndPaymentsRecordTheirEvents() throws Exception {
        // A baseline count instead of zero, because earlier events stay in the client.
        int visits = recorded("aboutcompany").size();
        UIAboutCompany screen = Screens.open(UIAboutCompany.class, new Intent());
        assertFalse(screen.isFinishing());
        assertEquals(visits + 1, recorded("aboutcompany").size());
        // As the list is oldest first, index visits is the first event added by this opening.
        JSONObject visit = recorded("aboutcompany").get(visits);
        assertEquals("push", visit.getString("event_type"));
        assertEquals("form", visit.getJSONObject("attributes").getString("aboutcompany"));

        // The purchase attributes must carry the transaction id and price text unchanged, with a
        // fixed product id; the newest purchase is checked.
        Analitic.pushMoney("0xA1B2", "125.00 грн");
        List<JSONObject> purchases = recorded("_transaction_id");
        JSONObject purchase = purchases.get(purchases.size() - 1).getJSONObject("attributes");
        assertEquals("0xA1B2", purchase.getString("_transaction_id"));
        assertEquals("navigator", purchase.getString("_product_id"));
        assertEquals("125.00 грн", purchase.getString("_item_price_formatted"));
    }
}
