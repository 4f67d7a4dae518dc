/*
 * Draws a live, ticking preview of the watch face inside the phone's settings screen. Drawing is
 * delegated to a WatchfaceDrawer, which the first onDraw creates from the view's clip size along
 * with the corner-cutout path for round faces. A Handler ticks on whole multiples of the
 * configured rate: each tick sets the drawer's time and invalidates. The Wear client connects on
 * the first global layout after each attach and disconnects on detach. The caller sets config
 * values with updateUiForKey, and nothing is drawn but a default color until
 * setAllDataReceived(true).
 */
package fr.braratec.glowwatchface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.glowwatchface.R;
import fr.braratec.watchfacelibrary.WatchfaceDrawer;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PreviewWidget extends View
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------
    private static final String TAG = "PreviewWidget";

    /**
     * The only message id handled by EngineHandler.
     */
    private static final int      MSG_UPDATE_TIME = 0;         // /< Handler message id for updating the time periodically in interactive mode.


    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------
    private final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(getResources().getInteger(R.integer.inner_config_interactive_update_rate_sec));

    // Member variables
    private WatchfaceDrawer mDrawer;
    private Paint           mBackgroundPaint;
    private Paint           mTransparentPaint;
    /**
     * True until the first onDraw has sized the view and built the drawer.
     */
    private boolean         mFirstTimeDrawCalled = true;
    /**
     * Set only by the format key in updateUiForKey, true when its value is 1.
     */
    private boolean         mIsCircle;
    /**
     * Battery levels as fractions, 75 percent giving 0.75.
     */
    private float           mMobileBattery;
    private float           mWearBattery;
    private boolean         mAllDataReceived;
    /**
     * Set on detach so the next attach registers the layout listener again.
     */
    private boolean         mDetached;


    // Used to round corners and outer edge of circular watches
    private Path mConvexPath;

    private Rect        mBounds;
    private Calendar    mCalendar;
    private long        mTimeUpdateDelayMs;
    /**
     * Holds the view only weakly, so a pending tick does not keep a detached view alive.
     */
    private final Handler               mUpdateTimeHandler = new EngineHandler(this);
    /**
     * Built at field init with this view as both listeners; connect() is called only from
     * onVisibilityChanged(true).
     */
    private GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getContext())
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Wearable.API)
            .build();

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    public PreviewWidget(final Context context)                     { super(context);               construct(); registerGlobalLayoutListener(); }
    /**
     * Each constructor prepares state with construct() before the layout listener can fire.
     */
    public PreviewWidget(final Context context, final AttributeSet attrs)     { super(context, attrs);        construct(); registerGlobalLayoutListener(); }
    public PreviewWidget(final Context context, final AttributeSet attrs, final int defStyle) { super(context, attrs, defStyle); construct(); registerGlobalLayoutListener(); }


    // -----------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------
    /** To detect when the view is on top, and to connect with google play service */
    private void registerGlobalLayoutListener() {

        // Adding a listener to an observer that is no longer alive throws, hence the check.
        final ViewTreeObserver o = getViewTreeObserver();
        if (o.isAlive()) {
            o.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so only the first layout (after each attach)
                    // triggers the connect; later layouts do nothing.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Connects the client and starts the tick chain.
                    onVisibilityChanged(true);
                }

            });
        }
    }

    private void construct() {

        mBounds = new Rect();


        // Software layer so the CLEAR xfermode can cut out a Path
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // The tick period starts at the interactive rate and nothing else in the view changes it.
        mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;

        mCalendar = Calendar.getInstance();

        // Allocate member variables.
        createBoundObjects();

        createPaintObjects();
    }

    private void createBoundObjects() {
    }

    private void createPaintObjects() {

        mBackgroundPaint = new Paint();
        // The black background paint is set up here but is not drawn anywhere in this view.
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        // CLEAR erases the pixels covered by any shape drawn with this paint, leaving them
        // transparent instead of painted.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    /**
     * Either branch ends by restarting the tick chain with updateTimer().
     */
    private void onVisibilityChanged(final boolean visible) {

        if (visible) {

            // Connect with Wear
            mGoogleApiClient.connect();

            // Refreshes the zone in case it changed while the view was hidden.
            mCalendar.setTimeZone(TimeZone.getDefault());
        }
        else {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

        updateTimer();
    }

    /**
     * Handler to update the time periodically in interactive mode.
     */
    private void handleUpdateTimeMessage() {

        Logger.vvv(TAG, "handleUpdateTimeMessage");

        long timeMs = System.currentTimeMillis();
        // The time is kept in mCalendar even before the drawer exists.
        mCalendar.setTimeInMillis(timeMs);

        if(mDrawer != null) {
            mDrawer.setCurrentTime(mCalendar);
        }

        invalidate();
        // Reads the clock again so the time spent above does not shift the next tick. With a rate
        // of 1000 ms and a clock at 1234567 ms, 1234567 % 1000 is 567, so the delay is 433 and the
        // next tick lands at 1235000.
        timeMs = System.currentTimeMillis();
        long delayMs = mTimeUpdateDelayMs - (timeMs % mTimeUpdateDelayMs);
        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
    }

    private void onFirstTimeDrawCalled() {

        // Path.op needs API 19; below that mConvexPath stays null and no cutout is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Finds the convex path: the area of the bounds outside the inscribed circle
            mConvexPath = new Path();

            // Algorithm:
            // - Create a rectangle path along the bounds
            // - Create a circle path along the bounds
            // - Find geometric difference between the two; save to mConvexPath
            Path rectPath = new Path();
            Path circlePath = new Path();

            rectPath.moveTo(0, 0);
            rectPath.lineTo(mBounds.width(), 0);
            rectPath.lineTo(mBounds.width(), mBounds.height());
            rectPath.lineTo(0, mBounds.height());
            rectPath.close();

            RectF clip = new RectF(0, 0, mBounds.width(), mBounds.height());
            // addArc on the bounds draws the inscribed oval, a true circle only when the bounds
            // are square. For 320x320 it has radius 160, and the difference below leaves the four
            // corner regions.
            circlePath.addArc(clip, 0, 360);

            mConvexPath.op(rectPath, circlePath, Path.Op.DIFFERENCE);
        }

        // Sized by the smaller side, so 320x400 bounds give a 320 px face.
        mDrawer = new WatchfaceDrawer(getContext(), mBounds.width() > mBounds.height() ? mBounds.height() : mBounds.width());

        mFirstTimeDrawCalled = false;

        // Schedule the time updates on the first draw call
        updateTimer();
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (mFirstTimeDrawCalled) {
            // The first clip bounds stand in for the view size, and the paths assume an origin at
            // 0,0. Later size changes do not rebuild the drawer or the path.
            canvas.getClipBounds(mBounds);
            onFirstTimeDrawCalled();
        }

        if(!mAllDataReceived) {
            // The drawer already exists here because the first-draw setup above runs before this
            // branch.
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.color_default_background));
        }
        else {
            mDrawer.draw(canvas, false);

            // Draw a cutout if it is a circle (for instance)
            if(mIsCircle && mConvexPath != null) {
                // Erases the corners outside the oval so a round face shows through to what lies
                // behind.
                canvas.drawPath(mConvexPath, mTransparentPaint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attached again after a detach: connects again on the next layout, as on the first one.
        if (mDetached) {
            mDetached = false;
            registerGlobalLayoutListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Off the screen (out of the list, or its activity gone): lets go of the client.
        mDetached = true;
        // Disconnects the client and restarts the tick chain; EngineHandler drops ticks once the
        // view has been collected.
        onVisibilityChanged(false);
    }

    // -----------------------------------------------------------------------
    // Public Methods
    // -----------------------------------------------------------------------

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    /**
     * Applies one config value and returns true if the key is known, false otherwise. It does not
     * invalidate, so the change shows on the next tick. configKey must be non-null. The format and
     * battery keys only set fields, but every other key calls mDrawer, which exists only after the
     * first onDraw. Ratio keys are in thousandths: 250 gives 0.25.
     */
    public boolean updateUiForKey(String configKey, int value) {

        Logger.vv(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + value);

        if (configKey.equals(MainSettingsEnum.WEAR_FORMAT_SETTING.getDataKey())) {
            mIsCircle = (value == 1);
        }
        else if (configKey.equals(MainSettingsEnum.WEAR_BATTERY_LEVEL.getDataKey())) {
            // Percent to fraction: 100 gives 1.0.
            mWearBattery = value / 100f;
        }

        else if (configKey.equals(MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDataKey())) {
            mMobileBattery = value / 100f;
        }

        else if(configKey.equals(MainSettingsEnum.GLOW_COLOR_SETTING.getDataKey())) {
            // The color int is passed through unscaled.
            mDrawer.setGlowColor(value);
        }
        else if(configKey.equals(MainSettingsEnum.DEFAULT_ANGLE_SETTING.getDataKey())) {
            // The angle is passed through unscaled, unlike the ratio keys below.
            mDrawer.setDefaultAngle(value);
        }
        else if(configKey.equals(MainSettingsEnum.GLOW_INTENSITY_SETTING.getDataKey())) {
            mDrawer.setGlowIntensityRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.PIN_DIAMETER_SETTING.getDataKey())) {
            mDrawer.setPinDiameterRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.EDGE_OUTER_DIAMETER_SETTING.getDataKey())) {
            mDrawer.setEdgeOuterDiameterRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.EDGE_INNER_DIAMETER_SETTING.getDataKey())) {
            mDrawer.setEdgeInnerDiameterRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.EDGE_STROKE_SETTING.getDataKey())) {
            mDrawer.setEdgeStrokeRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.MINUTE_HAND_LENGTH_SETTING.getDataKey())) {
            mDrawer.setMinutesHandLengthRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.MINUTE_HAND_WIDTH_SETTING.getDataKey())) {
            mDrawer.setMinutesHandWidthRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.MINUTE_HAND_ASPECT_SETTING.getDataKey())) {
            mDrawer.setMinutesHandAspectRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.MINUTE_HAND_STROKE_SETTING.getDataKey())) {
            mDrawer.setMinutesHandStrokeRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.HOUR_HAND_LENGTH_SETTING.getDataKey())) {
            mDrawer.setHoursHandLengthRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.HOUR_HAND_WIDTH_SETTING.getDataKey())) {
            mDrawer.setHoursHandWidthRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.HOUR_HAND_ASPECT_SETTING.getDataKey())) {
            mDrawer.setHoursHandAspectRatio(value / 1000f);
        }
        else if(configKey.equals(MainSettingsEnum.HOUR_HAND_STROKE_SETTING.getDataKey())) {
            mDrawer.setHoursHandStrokeRatio(value / 1000f);
        }
        else {
            // Unknown keys change nothing.
            return false;
        }
        return true;
    }

    /**
     * Sets whether all config data was received, so the watch face can be drawn
     * @param allDataReceived
     */
    public void setAllDataReceived(boolean allDataReceived) {
        // Read on the next draw; no redraw is requested here.
        mAllDataReceived = allDataReceived;
    }

    // -----------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------
    /**
     * Restarts the {@link #mUpdateTimeHandler} timer.
     */
    private void updateTimer() {
        // Removing the pending tick first keeps a single tick chain. Without it, each call would
        // start another chain and each tick period would bring more redraws.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
    }


    private static class EngineHandler extends Handler {

        private final WeakReference<PreviewWidget> mWeakReference;

        public EngineHandler(PreviewWidget reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {

            // Null once the view has been collected, in which case the message is dropped and the
            // chain ends.
            PreviewWidget widget = mWeakReference.get();

            if (widget != null) {

                // Any other message id is ignored.
                switch (msg.what) {

                    case MSG_UPDATE_TIME:        widget.handleUpdateTimeMessage();          break;
                }
            }
        }
    }

}
