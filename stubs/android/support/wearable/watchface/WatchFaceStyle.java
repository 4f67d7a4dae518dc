// Stands in for the Wear support library's WatchFaceStyle.
package android.support.wearable.watchface;

import android.app.Service;

/**
 * How the system UI should show around a watch face.
 */
public class WatchFaceStyle {
    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;

    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int BACKGROUND_VISIBILITY_PERSISTENT = 1;

    private final int mCardPeekMode;
    private final int mBackgroundVisibility;
    private final boolean mShowSystemUiTime;
    private final boolean mAcceptsTapEvents;

    private WatchFaceStyle(Builder builder) {
        mCardPeekMode = builder.mCardPeekMode;
        mBackgroundVisibility = builder.mBackgroundVisibility;
        mShowSystemUiTime = builder.mShowSystemUiTime;
        mAcceptsTapEvents = builder.mAcceptsTapEvents;
    }

    public int getCardPeekMode() {
        return mCardPeekMode;
    }

    public int getBackgroundVisibility() {
        return mBackgroundVisibility;
    }

    public boolean isShowSystemUiTime() {
        return mShowSystemUiTime;
    }

    public boolean getAcceptsTapEvents() {
        return mAcceptsTapEvents;
    }

    /** Builds a {@link WatchFaceStyle}. */
    public static class Builder {
        private int mCardPeekMode = PEEK_MODE_VARIABLE;
        private int mBackgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
        private boolean mShowSystemUiTime;
        private boolean mAcceptsTapEvents;

        /**
         * The service is ignored here; the library keeps its component name in the built style.
         */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            mCardPeekMode = peekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            mBackgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mShowSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            mAcceptsTapEvents = acceptsTapEvents;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
