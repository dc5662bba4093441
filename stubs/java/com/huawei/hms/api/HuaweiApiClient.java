package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Huawei HMS SDK's client. There is no HMS service: connect() is accepted and
 * reports onConnected to the callbacks on the main thread (onConnectionFailed with code
 * ERROR_NO_API instead when the builder was given no Api); disconnect() ends the connection.
 */
public class HuaweiApiClient {
    public static final int ERROR_NO_API = 1;

    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    /**
     * No HMS service is involved here: the only failure is an empty Api list and
     * onConnectionSuspended is never called, while the HMS client's outcome depends on the
     * device's HMS Core.
     */
    public void connect() {
        mainHandler.post(() -> {
            if (connected) {
                return;
            }
            if (apis.isEmpty()) {
                for (OnConnectionFailedListener l : failedListeners) {
                    l.onConnectionFailed(new ConnectionResult(ERROR_NO_API));
                }
                return;
            }
            connected = true;
            for (ConnectionCallbacks c : callbacks) {
                c.onConnected();
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
