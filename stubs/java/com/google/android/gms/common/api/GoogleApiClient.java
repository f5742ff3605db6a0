// Stand-in for Play services base (the served AARs are androidx-based): a client that connects at once (on the main looper).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() { return context; }

    /**
     * Here connect always succeeds one main-looper turn later, and the failed listener is dropped
     * by the builder; the Play services client can report connection failures.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                connected = true;
                if (callbacks != null) callbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() { return connected; }

    public void disconnect() { connected = false; }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { this.callbacks = callbacks; return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Object api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context, callbacks); }
    }
}
