// Stands in for the Wear support library's WatchFaceService.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/**
 * Base service of a watch face. Wear OS drives its {@link Engine} through the callbacks below.
 */
public abstract class WatchFaceService extends Service {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The watch face's engine: one per displayed watch face. */
    public class Engine {
        private SurfaceHolder mSurfaceHolder;
        private WatchFaceStyle mWatchFaceStyle;
        private boolean mVisible;

        public Engine() {
        }

        public void onCreate(SurfaceHolder holder) {
            mSurfaceHolder = holder;
        }

        public void onDestroy() {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public boolean isVisible() {
            return mVisible;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void setWatchFaceStyle(WatchFaceStyle style) {
            mWatchFaceStyle = style;
        }

        /** Host side: the style the watch face last asked for, or null. */
        public WatchFaceStyle getWatchFaceStyle() {
            return mWatchFaceStyle;
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }
    }
}
