// Stand-in for the AWS Mobile Hub helper PushManager (generated project code, not a served artifact): an endpoint id, a default topic, and push delivery to the app's listener service.
package com.amazonaws.mobile.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.mobile.user.IdentityManager;

public class PushManager {

    public static class SnsTopic {
        private boolean subscribed;

        public boolean isSubscribed() { return subscribed; }
    }

    private final IdentityManager identityManager;
    private final SnsTopic defaultTopic = new SnsTopic();
    private boolean registered;
    private boolean pushEnabled = true;

    public PushManager(IdentityManager identityManager) { this.identityManager = identityManager; }

    public String getEndpointArn() {
        String id = identityManager.getCachedUserID();
        return "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/app/" + id.substring(id.indexOf(':') + 1);
    }

    public void registerDevice() { registered = true; }

    public boolean isRegistered() { return registered; }

    public void setPushEnabled(boolean enabled) { pushEnabled = enabled; }

    public SnsTopic getDefaultTopic() { return defaultTopic; }

    public void subscribeToTopic(SnsTopic topic) { topic.subscribed = true; }

    /** Delivers a push (its Bundle) to the app's listener service, as the push service would; false when push is off. */
    public boolean deliver(Context context, Bundle data) {
        if (!pushEnabled) return false;
        context.startService(new Intent().setClassName(context, "com.belretra.meestexpress.pub.activity.PushListenerService").putExtra("data", data));
        return true;
    }
}
