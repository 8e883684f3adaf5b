/*
 * Stand-in for Google Play services' GoogleApiClient, which no registry serves: the client of the
 * wearable data layer. connect() ends in onConnected at once, as on a watch paired with its phone.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient {

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        // Calls back at once; the real client connects asynchronously and calls back later.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {

        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }
}
