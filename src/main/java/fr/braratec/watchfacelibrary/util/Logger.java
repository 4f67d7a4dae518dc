package fr.braratec.watchfacelibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging over android.util.Log. Nothing is logged until initLogger has run. Info messages are
 * always written; debug and the three verbose levels (v, then the finer vv and vvv) only in a
 * debuggable build.
 */
public final class Logger {

    private static final int VERBOSE_LEVEL_DEBUG = 3;

    private static boolean sReady;
    private static boolean sDebug;
    /**
     * 0 writes no verbose message, 1 writes v, 2 writes v and vv, 3 writes all three.
     */
    private static int sVerboseLevel;

    private Logger() {
    }

    public static void initLogger(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        sVerboseLevel = sDebug ? VERBOSE_LEVEL_DEBUG : 0;
        sReady = true;
    }

    public static void i(String tag, String message) {
        if (sReady) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (sReady && sDebug) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        verbose(1, tag, message);
    }

    public static void vv(String tag, String message) {
        verbose(2, tag, message);
    }

    public static void vvv(String tag, String message) {
        verbose(3, tag, message);
    }

    private static void verbose(int level, String tag, String message) {
        if (sReady && level <= sVerboseLevel) {
            Log.v(tag, message);
        }
    }
}
