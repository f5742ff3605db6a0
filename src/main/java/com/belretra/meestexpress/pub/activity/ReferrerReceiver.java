package com.belretra.meestexpress.pub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;

public class ReferrerReceiver extends BroadcastReceiver {
    /**
     * Catches the com.android.vending.INSTALL_REFERRER Broadcast Intent and records the referrer
     * string as an attribute of a "push" event in Pinpoint.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the install referrer broadcast is handled; any other action is ignored.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrerString = intent.getExtras().getString("referrer");
            AnalyticsClient analyticsClient =  AWSMobileClient.defaultMobileClient().getPinpointManager().getAnalyticsClient();
            // The referrer text itself becomes the attribute name and "install" its value, both on
            // an event of type "push".
            analyticsClient.recordEvent(analyticsClient.createEvent("push").withAttribute(referrerString.toString(), "install"));

            // Try to submit the record to Amazon Pinpoint Service.
            analyticsClient.submitEvents();
        }
    }
}
