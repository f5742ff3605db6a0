// Stand-in for the AWS Mobile Hub helper AWSMobileClient (generated project code, not a served artifact): holds the sign-in, push and Pinpoint clients.
package com.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.regions.Regions;

public class AWSMobileClient {
    private static final String PINPOINT_APP_ID = "00000000000000000000000000000000";
    private static AWSMobileClient instance;

    private final Context context;
    private final IdentityManager identityManager;
    private final PushManager pushManager;
    private PinpointManager pinpointManager;

    private AWSMobileClient(Context context) {
        this.context = context;
        identityManager = new IdentityManager(context);
        pushManager = new PushManager(identityManager);
    }

    public static synchronized void initializeMobileClientIfNecessary(Context context) {
        if (instance == null) instance = new AWSMobileClient(context.getApplicationContext());
    }

    public static synchronized AWSMobileClient defaultMobileClient() { return instance; }

    public IdentityManager getIdentityManager() { return identityManager; }

    public PushManager getPushManager() { return pushManager; }

    /** The served Pinpoint client; its service is not reachable here, so it keeps the events it cannot send. */
    public synchronized PinpointManager getPinpointManager() {
        if (pinpointManager == null) {
            // Here the credentials are fixed placeholder keys and refresh does nothing, unlike the
            // generated client, which takes its credentials from the identity manager's Cognito
            // provider.
            AWSCredentialsProvider credentials = new AWSCredentialsProvider() {
                public AWSCredentials getCredentials() { return new BasicAWSCredentials("placeholder", "placeholder"); }

                public void refresh() { }
            };
            pinpointManager = new PinpointManager(new PinpointConfiguration(context, PINPOINT_APP_ID, Regions.US_EAST_1, credentials));
        }
        return pinpointManager;
    }
}
