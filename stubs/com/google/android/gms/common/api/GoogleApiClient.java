// Stand-in for Google Play services' GoogleApiClient (sign-in is not rebuilt here). It stands for a
// device whose player is signed in: connect answers onConnected on the main thread, and disconnect
// cancels a connection that has not answered yet.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connection never fails or suspends here: the builder drops the failure listener, APIs and
 * scopes, so onConnectionFailed and onConnectionSuspended are never called, as the library may
 * call them.
 */
public class GoogleApiClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionCallbacks connectionCallbacks;
    private boolean connected = false;
    private final Runnable connection = new Runnable() {
        @Override
        public void run() {
            connected = true;
            connectionCallbacks.onConnected(null);
        }
    };

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        if (!connected) {
            handler.removeCallbacks(connection);
            handler.post(connection);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(connection);
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void clearDefaultAccountAndReconnect() {
        reconnect();
    }

    public boolean isConnected() {
        return connected;
    }
}
