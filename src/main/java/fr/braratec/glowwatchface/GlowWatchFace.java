/*
 * Application subclass that sets up the shared Logger once when the app process starts, then logs
 * that startup.
 */
package fr.braratec.glowwatchface;

import android.app.Application;

import fr.braratec.watchfacelibrary.util.Logger;

public class GlowWatchFace extends Application {

    private static final String TAG = "GlowWatchFace";

    // --> OVERRIDE PART
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.initLogger(this);
        Logger.i(TAG, "GlowWatchFace.onCreate");
    }
}
