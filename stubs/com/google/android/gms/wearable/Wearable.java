// Stand-in for Google Play services' Wearable (in-process data layer, one node).
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Wearable {
    public static final Api API = new Api() {
        @Override
        protected void onConnected(GoogleApiClient client, Context context) {
            DataLayer.attach(client, context);
        }

        @Override
        protected void onDisconnected(GoogleApiClient client) {
            DataLayer.detach(client);
        }
    };
    /**
     * Unlike Play services, all three APIs here are one in-process object.
     */
    public static final DataApi DataApi = DataLayer.INSTANCE;
    public static final MessageApi MessageApi = DataLayer.INSTANCE;
    public static final NodeApi NodeApi = DataLayer.INSTANCE;

    private Wearable() {
    }
}
