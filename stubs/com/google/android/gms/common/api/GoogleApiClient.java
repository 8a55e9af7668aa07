// Stand-in for Play services' GoogleApiClient: connects at once (auto-managed ones when built); callbacks on the main looper.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Connect: the connected callbacks run on the main looper. */
    public void connect() {
        if (connected) return;
        connected = true;
        Handler main = new Handler(Looper.getMainLooper());
        for (final ConnectionCallbacks c : callbacks) {
            main.post(() -> { if (connected) c.onConnected(null); });
        }
    }

    /** Disconnect. */
    public void disconnect() {
        connected = false;
    }

    /** Is connected. */
    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(Activity activity) {
        disconnect();
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * Ignored: connecting never fails here, so this listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /** Add an API with its options. */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /**
         * This only makes build() connect at once; the activity and id are ignored, so the client
         * is not connected and disconnected with the activity's start and stop as Play services'
         * auto-manage does.
         */
        public Builder enableAutoManage(Activity activity, int clientId, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, 0, listener);
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks);
            if (autoManage) client.connect();
            return client;
        }
    }
}
