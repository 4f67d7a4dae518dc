// Stand-in for Google Play services' Api (in-process data layer, one node).
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * A token passed to GoogleApiClient.Builder.addApi. The client tells each of its APIs when it
 * connects and disconnects, so an API can attach the client to its state or drop its listeners.
 */
public class Api {
    protected void onConnected(GoogleApiClient client, Context context) {
    }

    protected void onDisconnected(GoogleApiClient client) {
    }
}
