package com.belretra.meestgroup.navigator.analitic;

import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.monetization.GooglePlayMonetizationEventBuilder;

/**
 * Static helpers that record an event with the Pinpoint analytics client and submit it right away.
 */
public class Analitic {

    private static final String LOG_TAG = Analitic.class.getSimpleName();

    /**
     * Generates the analytic event, records it and attempts to post it to Amazon Pinpoint
     * @param nameEvent название события
     */
    public static void push(String nameEvent) {

        Log.d(LOG_TAG, "Generating event...");

        AnalyticsClient analyticsClient =  AWSMobileClient.defaultMobileClient().getPinpointManager().getAnalyticsClient();
        // Every call uses the same event type "push"; nameEvent becomes the attribute key and
        // "form" its value.
        analyticsClient.recordEvent(analyticsClient.createEvent("push").withAttribute(nameEvent, "form"));
        // Try to submit the record to Amazon Pinpoint Service.
        analyticsClient.submitEvents();
    }


    /**
     * Records one monetization event for a single item. UID becomes the transaction id, the
     * product id is always "navigator" and the quantity is always 1.
     */
    public static void pushMoney(String UID, String formattedItemPrice) {
        Log.d(LOG_TAG, "Generating monetization event...");

        // Get the Pinpoint analytics client
        AnalyticsClient mPinpointAnalyticsClient = AWSMobileClient.defaultMobileClient().getPinpointManager()
                .getAnalyticsClient();
        // Create the GooglePlayMonetizationEventBuilder to populate the parameters of the monetization event
        GooglePlayMonetizationEventBuilder gpBuilder = GooglePlayMonetizationEventBuilder.create(mPinpointAnalyticsClient);
        String transactionId = UID;
        String productId = "navigator";
        // 아이템의 수량을 넣는다.
        double quantity = 1;

        gpBuilder.withTransactionId(transactionId).withFormattedItemPrice(formattedItemPrice).withProductId(productId)
                .withQuantity(quantity);


        // Record and submit the monetization event to Pinpoint
        mPinpointAnalyticsClient.recordEvent(gpBuilder.build());
        // Submits right after recording, as push does, rather than waiting for a later batch.
        mPinpointAnalyticsClient.submitEvents();
    }
}
