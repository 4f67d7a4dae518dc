/*
 * Renders a square watch face that shows the time both as rotating minute and hour hands and as
 * four digits drawn by restyling arcs on two concentric rings, each split into twelve 30° zones by
 * radial ticks. The constructor derives every pixel size from the screen side and the ratio
 * fields, then builds interactive and ambient paints, ring bounds, tick endpoints, per-style arc
 * start-angle tables and the unrotated hand shapes. setCurrentTime rebuilds the per-time state: it
 * copies 24 default arcs, overwrites zones from cached per-digit patterns, and rotates fresh
 * copies of the hand shapes. draw reads only this precomputed state, so arcs and hands appear only
 * after setCurrentTime has been called once. The ratio setters change one ratio and rerun just the
 * computations that depend on it.
 */
package fr.braratec.watchfacelibrary;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All geometry is held in pixels derived from one side length; draw takes the canvas as an
 * argument each time, so nothing here holds a canvas.
 */
public class WatchfaceDrawer {

    /**
     * Tag passed to Logger.vv by the four changeArcFor methods.
     */
    private static final String TAG = "WatchfaceDrawer";


    /**
     * Selects the ring an arc is drawn on: OUTER uses mOuterCircleRectF and INNER uses
     * mInnerCircleRectF, and replaceIn maps OUTER positions to list indices 0–11 and INNER
     * positions to 12–23.
     */
    private enum Circle {
        OUTER,
        INNER,
    }

    /**
     * Selects the start-angle table and sweep inside a 30° zone: FULL covers the whole zone,
     * SEMI_START starts on the zone's first tick and stops 3° short of the next, SEMI_END starts
     * 3° late and reaches the next tick, and DEFAULT is centred with 3° free at each end, given
     * the 27° and 24° sweeps.
     */
    private enum Style {
        FULL,
        SEMI_START,
        SEMI_END,
        DEFAULT,
    }


    /**
     * One drawable arc: a ring, a style, and a zone position 0–11 counted clockwise from 12
     * o'clock, so position 11 spans 11 to 12 o'clock. No code in this class writes its fields
     * after construction.
     */
    private class GlowArc {

        protected Circle circle;
        protected Style  style;
        protected int    position;

        protected GlowArc(Circle circle, Style style, int position) {
            this.circle   = circle;
            this.style    = style;
            this.position = position;
        }

        /**
         * Used by fillCurrentSelectedArcs and replaceIn so the drawn list holds its own objects
         * instead of the template or cached pattern instances.
         */
        protected GlowArc(GlowArc toClone) {
            this.circle   = toClone.circle;
            this.style    = toClone.style;
            this.position = toClone.position;
        }
    }


    /**
     * Full circle corresponding to 360°.
     * The watchface is drawn using a 12 hours sequence (like most of the analog clocks).
     * So we have 12 zones corresponding to 12 hours.
     * By using the Arc representation, we must have 12 Full Arcs.
     *        00
     *     11    01
     *  10          02
     *   9          3
     *  08          04
     *     07    05
     *        06
     */


    private static final int ANDROID_OFFSET_ON_ANGLES         = -90;  // Android angles start at 3 o'clock, shift them to 12 o'clock.
    private static final int NUMBER_OF_TICKS                  = 12;   // 12 dashes to represent hours and/or minutes.
    private static final int NUMBER_OF_ARCS_PER_CIRCLE        = 12;   // 12 arcs for one circle, one arc per hour or minute.

    /**
     * Template of 24 DEFAULT arcs, outer zones 0–11 then inner zones 0–11; built once and copied
     * on every time update.
     */
    private ArrayList<GlowArc> mBaseArcs;
    /**
     * Arcs actually drawn; holds 24 entries indexed as in mBaseArcs after each
     * fillCurrentSelectedArcs, and is empty until the first setCurrentTime.
     */
    private ArrayList<GlowArc> mCurrentSelectedArcs;

    private Context  mContext;
    /**
     * Source of the digits and hand angles; draw never reads it, so a new time shows only after
     * setCurrentTime recomputes arcs and hands.
     */
    private Calendar mCurrentTime;
    /**
     * Chooses HOUR_OF_DAY or HOUR for the hour digits; instantiateObjects sets 24-hour format, and
     * computeHoursHandAngle ignores this field.
     */
    private UserConfiguration.ClockFormat mClockFormat;

    private Paint mBackgroundPaintInteractive, mBackgroundPaintAmbient;
    private Paint mEdgePaintInteractive, mEdgePaintAmbient;
    private Paint mMinutesHandPaintInteractive, mMinutesHandPaintAmbient;
    /**
     * mHoursHandPaintBackground fills the hour hand shape with the background colour before its
     * outline is stroked, masking whatever lies underneath it.
     */
    private Paint mHoursHandPaintInteractive, mHoursHandPaintBackground, mHoursHandPaintAmbient;
    private Paint mPinPaintInteractive, mPinPaintAmbient;

    /**
     * Bounding squares passed to drawArc; buildBounds insets them by half the edge stroke so both
     * arc strokes stay between the two tick radii.
     */
    private RectF mOuterCircleRectF;
    private RectF mInnerCircleRectF;
    /**
     * Default paths are the hands pointing to 12 o'clock; current paths are rotated copies
     * replaced on each time update.
     */
    private Path  mMinutesHandDefaultPath, mMinutesHandCurrentPath;
    private Path  mHoursHandDefaultPath,   mHoursHandCurrentPath;

    private float mScreenDimen;                                     // Only support square screen.
    private float[] mTickInnerX, mTickInnerY;                       // Points for the dashes between the outer and inner circles.
    private float[] mTickOuterX, mTickOuterY;                       // Coordinates. One point (i.e. one X and one Y) per dash.
    private float mScreenCenterX, mScreenCenterY;                   // Coordinates of the center of the screen.
    /**
     * Start angles in Android degrees (0 at 3 o'clock, growing clockwise), one entry per zone and
     * one table per Style, filled by computeArcStartAngles.
     */
    private float[] mFullArcStartAngles;                            // Start angle for circle arcs.
    private float[] mSemiStartArcStartAngles, mSemiEndArcStartAngles;
    private float[] mDefaultArcStartAngles;
    private float mFullArcAngle    = 30;                            // 360 / NUMBER_OF_ARCS_PER_CIRCLE, i.e. one hour zone.
    /**
     * Sweep of SEMI_START and SEMI_END arcs; with mFullArcAngle at 30 it leaves a 3° gap at one
     * end of the zone.
     */
    private float mSemiArcAngle    = 27;
    /**
     * Sweep of DEFAULT arcs, changed by setDefaultAngle; computeArcStartAngles centres it, so 24
     * leaves 3° free at each end of the zone.
     */
    private float mDefaultArcAngle = 24;
    private int   mGlowColorInteractive;
    private int   mGlowColorAmbient;
    /**
     * Blur radius in pixels, truncated to int: a 400 px screen with ratio 0.03 gives 12, while
     * screens under about 34 px give 0, which means no glow filter is created.
     */
    private int   mGlowIntensity;
    /**
     * Each Ratio field is a fraction of mScreenDimen, and its unsuffixed partner holds the pixel
     * value; the setters below recompute that value whenever the ratio changes.
     */
    private float mGlowIntensityRatio         = 0.03f;

    private float mPinDiameter;
    private float mPinDiameterRatio           = 0.02f;

    private float mOuterCircleDiameter;
    /**
     * The default diameters 0.95 and 0.85 leave a band 0.05 of the screen wide between the ring
     * radii, which the ticks span: 170 to 190 px on a 400 px screen.
     */
    private float mOuterCircleDiameterRatio   = 0.95f;
    private float mInnerCircleDiameter;
    private float mInnerCircleDiameterRatio   = 0.85f;
    private float mEdgeStrokeWidth;
    private float mEdgeStrokeWidthRatio       = 0.009f;

    private float mMinutesHandLength;
    /**
     * The minutes hand reaches 0.39 of the screen side from the centre, which stays inside the
     * default inner ring radius of 0.425.
     */
    private float mMinutesHandLengthRatio     = 0.39f;
    private float mMinutesHandWidth;
    private float mMinutesHandWidthRatio      = 0.045f;
    private float mMinutesHandAspectRatio     = 0.1f;                   // Shorter side for the minutes hand. [0-1]
    private float mMinutesHandStrokeWidth;
    private float mMinutesHandStrokeWidthRatio= 0.007f;

    private float mHoursHandLength;
    /**
     * The hours hand is 0.2 of the screen side, about half the minutes hand.
     */
    private float mHoursHandLengthRatio       = 0.2f;
    private float mHoursHandWidth;
    private float mHoursHandWidthRatio        = 0.045f;
    private float mHoursHandAspectRatio       = 0.2f;                   // Shorter side for the hours hand. [0-1]
    private float mHoursHandStrokeWidth;
    private float mHoursHandStrokeWidthRatio  = 0.007f;


    /**
     * screenDimen is the side of the square canvas in pixels. The calls run in dependency order:
     * initValues needs mScreenDimen, buildPaints needs the glow and stroke sizes, buildBounds and
     * computeTickParameters need the diameters and centre, and the default hand paths need the
     * centre and hand sizes. Arcs and rotated hands are not built here.
     */
    public WatchfaceDrawer(Context context, float screenDimen) {
        mContext    = context;
        mScreenDimen = screenDimen;
        instantiateObjects();
        initValues();
        buildPaints();
        buildBounds();
        computeTickParameters();
        computeArcStartAngles();
        computeMinutesHandDefaultPath();
        computeHoursHandDefaultPath();
        // Only stamps the current clock time into the Calendar; digits and hands come from it
        // later, in setCurrentTime.
        mCurrentTime.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * mBaseArcs has to exist before any setCurrentTime; the two current paths start empty, so
     * drawHands draws nothing until the first time update.
     */
    private void instantiateObjects() {
        mCurrentTime  = Calendar.getInstance();
        mClockFormat  = UserConfiguration.ClockFormat.FORMAT_24_HOURS;
        mBaseArcs     = fillBaseArcs();
        mCurrentSelectedArcs = new ArrayList<>(2 * NUMBER_OF_ARCS_PER_CIRCLE);
        mMinutesHandCurrentPath = new Path();
        mHoursHandCurrentPath   = new Path();
    }

    private void initValues() {
        // Centre of the square canvas, for example (200, 200) on a 400 px screen; ticks, hands and
        // the pin are placed around it.
        mScreenCenterX = mScreenDimen / 2f;
        mScreenCenterY = mScreenDimen / 2f;

        mGlowColorInteractive = retrieveColor(R.color.config_default_glow_color);
        mGlowColorAmbient     = retrieveColor(R.color.config_default_glow_color_ambient);
        // On a 400 px screen this gives glow 12, edge stroke 3.6, outer diameter 380, inner
        // diameter 340, minutes hand 156 by 18, hours hand 80 by 18, hand strokes 2.8 and pin 8.
        mGlowIntensity        = (int) (mScreenDimen * mGlowIntensityRatio);
        mEdgeStrokeWidth      = mScreenDimen * mEdgeStrokeWidthRatio;
        mOuterCircleDiameter  = mScreenDimen * mOuterCircleDiameterRatio;
        mInnerCircleDiameter  = mScreenDimen * mInnerCircleDiameterRatio;
        mMinutesHandLength    = mScreenDimen * mMinutesHandLengthRatio;
        mMinutesHandWidth     = mScreenDimen * mMinutesHandWidthRatio;
        mMinutesHandStrokeWidth = mScreenDimen * mMinutesHandStrokeWidthRatio;
        mHoursHandLength      = mScreenDimen * mHoursHandLengthRatio;
        mHoursHandWidth       = mScreenDimen * mHoursHandWidthRatio;
        mHoursHandStrokeWidth = mScreenDimen * mHoursHandStrokeWidthRatio;
        mPinDiameter          = mScreenDimen * mPinDiameterRatio;
    }

    /**
     * Creates every paint anew, which is also how the stroke setters apply new widths. The
     * interactive glowing paints share one mask filter built from mGlowIntensity, so a rebuild
     * replaces any filter set earlier through setGlow, while ambient paints get no filter. Colours
     * come from the glow colour fields and the background resource.
     */
    private void buildPaints() {

        // Using Blur.SOLID to create a glowing effect.
        BlurMaskFilter blurMaskFilter = null;
        // A zero radius leaves blurMaskFilter null, so the paints are drawn without glow.
        if (mGlowIntensity > 0) {
            blurMaskFilter = new BlurMaskFilter(mGlowIntensity, BlurMaskFilter.Blur.SOLID);
        }

        final int defaultBgColor = retrieveColor(R.color.color_default_background);
        // Both background paints use the same resource colour.
        mBackgroundPaintInteractive = new Paint();
        mBackgroundPaintInteractive.setColor(defaultBgColor);
        mBackgroundPaintInteractive.setAntiAlias(true);

        mBackgroundPaintAmbient = new Paint();
        mBackgroundPaintAmbient.setColor(defaultBgColor);
        mBackgroundPaintAmbient.setAntiAlias(true);

        mEdgePaintInteractive = new Paint();
        mEdgePaintInteractive.setStyle(Paint.Style.STROKE);
        mEdgePaintInteractive.setStrokeWidth(mEdgeStrokeWidth);
        mEdgePaintInteractive.setColor(mGlowColorInteractive);
        mEdgePaintInteractive.setMaskFilter(blurMaskFilter);
        mEdgePaintInteractive.setAntiAlias(true);

        mEdgePaintAmbient = new Paint();
        mEdgePaintAmbient.setStyle(Paint.Style.STROKE);
        mEdgePaintAmbient.setStrokeWidth(mEdgeStrokeWidth);
        mEdgePaintAmbient.setColor(mGlowColorAmbient);
        mEdgePaintAmbient.setAntiAlias(true);

        mMinutesHandPaintInteractive = new Paint();
        mMinutesHandPaintInteractive.setStyle(Paint.Style.STROKE);
        mMinutesHandPaintInteractive.setStrokeJoin(Paint.Join.ROUND);
        mMinutesHandPaintInteractive.setStrokeWidth(mMinutesHandStrokeWidth);
        mMinutesHandPaintInteractive.setColor(mGlowColorInteractive);
        mMinutesHandPaintInteractive.setMaskFilter(blurMaskFilter);
        mMinutesHandPaintInteractive.setAntiAlias(true);

        mMinutesHandPaintAmbient = new Paint();
        mMinutesHandPaintAmbient.setStyle(Paint.Style.STROKE);
        mMinutesHandPaintAmbient.setStrokeJoin(Paint.Join.ROUND);
        mMinutesHandPaintAmbient.setStrokeWidth(mMinutesHandStrokeWidth);
        mMinutesHandPaintAmbient.setColor(mGlowColorAmbient);
        mMinutesHandPaintAmbient.setAntiAlias(true);

        mHoursHandPaintInteractive = new Paint();
        mHoursHandPaintInteractive.setStyle(Paint.Style.STROKE);
        mHoursHandPaintInteractive.setStrokeJoin(Paint.Join.ROUND);
        mHoursHandPaintInteractive.setStrokeWidth(mHoursHandStrokeWidth);
        mHoursHandPaintInteractive.setColor(mGlowColorInteractive);
        mHoursHandPaintInteractive.setMaskFilter(blurMaskFilter);
        mHoursHandPaintInteractive.setAntiAlias(true);

        // Filled with the background colour and without glow; drawHands paints it under the hour
        // hand's outline in both modes, and setGlowColor leaves it unchanged.
        mHoursHandPaintBackground = new Paint();
        mHoursHandPaintBackground.setStyle(Paint.Style.FILL);
        mHoursHandPaintBackground.setStrokeJoin(Paint.Join.ROUND);
        mHoursHandPaintBackground.setStrokeWidth(mHoursHandStrokeWidth);
        mHoursHandPaintBackground.setColor(retrieveColor(R.color.color_default_background));
        mHoursHandPaintBackground.setAntiAlias(true);

        mHoursHandPaintAmbient = new Paint();
        mHoursHandPaintAmbient.setStyle(Paint.Style.STROKE);
        mHoursHandPaintAmbient.setStrokeJoin(Paint.Join.ROUND);
        mHoursHandPaintAmbient.setStrokeWidth(mHoursHandStrokeWidth);
        mHoursHandPaintAmbient.setColor(mGlowColorAmbient);
        mHoursHandPaintAmbient.setAntiAlias(true);

        // FILL_AND_STROKE with the default stroke width; the pin's size comes only from the radius
        // passed to drawCircle.
        mPinPaintInteractive = new Paint();
        mPinPaintInteractive.setStyle(Paint.Style.FILL_AND_STROKE);
        mPinPaintInteractive.setColor(mGlowColorInteractive);
        mPinPaintInteractive.setMaskFilter(blurMaskFilter);
        mPinPaintInteractive.setAntiAlias(true);

        mPinPaintAmbient = new Paint();
        mPinPaintAmbient.setStyle(Paint.Style.FILL_AND_STROKE);
        mPinPaintAmbient.setColor(mGlowColorAmbient);
        mPinPaintAmbient.setAntiAlias(true);
    }

    /**
     * Builds squares centred on the screen with margin mScreenDimen * (1 - ratio) / 2. The outer
     * square shrinks and the inner one grows by half the edge stroke, so each arc stroke lies
     * inside the band between the tick ends instead of straddling it.
     */
    private void buildBounds() {
        // Constructing the outer circle RectF.
        final float strokeOffsetInterior = mEdgeStrokeWidth / 2f;
        // Outer example at 400 px: margin 10, half stroke 1.8, rect from 11.8 to 388.2, radius
        // 188.2, so the stroke covers radii 186.4 to 190.
        final float outerCircleLeftTop = (mScreenDimen * (1 - mOuterCircleDiameterRatio) / 2f) + strokeOffsetInterior;
        final float outerCircleRightBottom = (mScreenDimen * (1 - mOuterCircleDiameterRatio) / 2f) - strokeOffsetInterior;
        mOuterCircleRectF = new RectF(outerCircleLeftTop,
                outerCircleLeftTop,
                outerCircleRightBottom + mOuterCircleDiameter,
                outerCircleRightBottom + mOuterCircleDiameter);

        // Constructing the inner circle RectF.
        final float innerCircleLeftTop = (mScreenDimen * (1 - mInnerCircleDiameterRatio) / 2f) - strokeOffsetInterior;
        // Inner example at 400 px: margin 30, rect from 28.2 to 371.8, radius 171.8, so the stroke
        // covers radii 170 to 173.6.
        final float innerCircleRightBottom = (mScreenDimen * (1 - mInnerCircleDiameterRatio) / 2f) + strokeOffsetInterior;
        mInnerCircleRectF = new RectF(innerCircleLeftTop,
                innerCircleLeftTop,
                innerCircleRightBottom + mInnerCircleDiameter,
                innerCircleRightBottom + mInnerCircleDiameter);

    }


    /**
     * Draws one frame from precomputed state only. Layer order matters: the background clears the
     * square, ticks and arcs sit under the hands, and the pin covers the hands' shared centre.
     * isInAmbientMode picks the ambient paint set, which carries no glow filter.
     */
    public void draw(Canvas canvas, boolean isInAmbientMode) {

        drawBackground(canvas, isInAmbientMode);
        drawEdge(canvas, isInAmbientMode);
        drawHands(canvas, isInAmbientMode);
        drawPin(canvas, isInAmbientMode);
    }


    private void drawBackground(Canvas canvas, boolean isInAmbientMode) {
        // Fills the full square, covering everything from the previous frame.
        if (isInAmbientMode) {
            canvas.drawRect(0, 0, mScreenDimen, mScreenDimen, mBackgroundPaintAmbient);
        }
        else {
            canvas.drawRect(0, 0, mScreenDimen, mScreenDimen, mBackgroundPaintInteractive);
        }
    }

    private void drawEdge(Canvas canvas, boolean isInAmbientMode) {

        // Drawing the edge.

        for (int i = 0; i < NUMBER_OF_TICKS; i++) {
            // Ticks do not depend on the time and are drawn in both modes.
            canvas.drawLine(mTickInnerX[i], mTickInnerY[i], mTickOuterX[i], mTickOuterY[i],
                    isInAmbientMode ? mEdgePaintAmbient : mEdgePaintInteractive);
        }

        // The style picks the start-angle table and sweep, the position indexes that table, and
        // the ring picks the bounds; useCenter false draws only the curved stroke. Before the
        // first setCurrentTime this list is empty.
        for (GlowArc arc : mCurrentSelectedArcs) {
            switch (arc.style) {

                case FULL:
                    canvas.drawArc((arc.circle == Circle.OUTER) ? mOuterCircleRectF : mInnerCircleRectF,
                            mFullArcStartAngles[arc.position],
                            mFullArcAngle,
                            false,
                            isInAmbientMode ? mEdgePaintAmbient : mEdgePaintInteractive);
                    break;

                case SEMI_START:
                    canvas.drawArc((arc.circle == Circle.OUTER) ? mOuterCircleRectF : mInnerCircleRectF,
                            mSemiStartArcStartAngles[arc.position],
                            mSemiArcAngle,
                            false,
                            isInAmbientMode ? mEdgePaintAmbient : mEdgePaintInteractive);
                    break;

                case SEMI_END:
                    canvas.drawArc((arc.circle == Circle.OUTER) ? mOuterCircleRectF : mInnerCircleRectF,
                            mSemiEndArcStartAngles[arc.position],
                            mSemiArcAngle,
                            false,
                            isInAmbientMode ? mEdgePaintAmbient : mEdgePaintInteractive);
                    break;

                case DEFAULT:
                    canvas.drawArc((arc.circle == Circle.OUTER) ? mOuterCircleRectF : mInnerCircleRectF,
                            mDefaultArcStartAngles[arc.position],
                            mDefaultArcAngle,
                            false,
                            isInAmbientMode ? mEdgePaintAmbient : mEdgePaintInteractive);
                    break;
            }
        }
    }

    /**
     * The minutes hand goes first; then the hour hand area is filled with the background colour
     * and its outline stroked, so where the hands overlap the hour hand hides the minutes hand.
     */
    private void drawHands(Canvas canvas, boolean isInAmbientMode) {
        canvas.drawPath(mMinutesHandCurrentPath, isInAmbientMode ? mMinutesHandPaintAmbient : mMinutesHandPaintInteractive);
        canvas.drawPath(mHoursHandCurrentPath, mHoursHandPaintBackground);
        canvas.drawPath(mHoursHandCurrentPath, isInAmbientMode ? mHoursHandPaintAmbient : mHoursHandPaintInteractive);
    }

    private void drawPin(Canvas canvas, boolean isInAmbientMode) {
        // The radius is half of mPinDiameter, read on every draw, so changing the pin ratio needs
        // no rebuild.
        canvas.drawCircle(mScreenCenterX, mScreenCenterY,
                mPinDiameter / 2f, isInAmbientMode ? mPinPaintAmbient : mPinPaintInteractive);   // Center point.
    }


    // Mutators


    public void setCurrentTime(Calendar currentTime) {
        // Keeps the caller's Calendar object itself rather than a copy.
        mCurrentTime = currentTime;

        // The arc list and both rotated hands are refreshed only here, so each new time has to
        // pass through this method before draw shows it.
        fillCurrentSelectedArcs();
        computeMinutesHandCurrentPath();
        computeHoursHandCurrentPath();
    }

    /**
     * Updates only the interactive paints; ambient paints and the hour hand background fill keep
     * their colours. The stored field makes the colour survive later buildPaints calls.
     */
    public void setGlowColor(int glowColor) {
        mGlowColorInteractive = glowColor;

        mEdgePaintInteractive.setColor(glowColor);
        mMinutesHandPaintInteractive.setColor(glowColor);
        mHoursHandPaintInteractive.setColor(glowColor);
        mPinPaintInteractive.setColor(glowColor);
    }

    /**
     * Sets the filter on the four interactive glowing paints, and null removes the glow. A later
     * buildPaints, run by the stroke setters, replaces it with a filter built from mGlowIntensity.
     */
    public void setGlow(BlurMaskFilter glow) {
        mEdgePaintInteractive.setMaskFilter(glow);
        mMinutesHandPaintInteractive.setMaskFilter(glow);
        mHoursHandPaintInteractive.setMaskFilter(glow);
        mPinPaintInteractive.setMaskFilter(glow);
    }

    /**
     * Changes the DEFAULT sweep and rebuilds the start tables, which keeps the arc centred: an
     * angle of 20 gives a 5° offset, so zone 0 runs from -85° to -65°.
     */
    public void setDefaultAngle(int angle) {
        mDefaultArcAngle = angle;
        computeArcStartAngles();
    }

    // Ratios


    public void setGlowIntensityRatio(float glowIntensityRatio) {
        // Example: ratio 0.05 on a 400 px screen gives radius 20; a ratio small enough to truncate
        // to 0 passes null and removes the glow.
        mGlowIntensityRatio = glowIntensityRatio;
        mGlowIntensity = (int) (mScreenDimen * mGlowIntensityRatio);
        setGlow(mGlowIntensity > 0 ? new BlurMaskFilter(mGlowIntensity, BlurMaskFilter.Blur.SOLID) : null);
    }

    /**
     * The outer diameter moves the outer tick ends and the outer arc bounds; paints and hands do
     * not depend on it.
     */
    public void setEdgeOuterDiameterRatio(float edgeOuterDiameterRatio) {
        mOuterCircleDiameterRatio = edgeOuterDiameterRatio;
        mOuterCircleDiameter = mScreenDimen * mOuterCircleDiameterRatio;
        computeTickParameters();
        buildBounds();
    }

    /**
     * Same as the outer setter, for the inner tick ends and the inner arc bounds.
     */
    public void setEdgeInnerDiameterRatio(float edgeInnerDiameterRatio) {
        mInnerCircleDiameterRatio = edgeInnerDiameterRatio;
        mInnerCircleDiameter = mScreenDimen * mInnerCircleDiameterRatio;
        computeTickParameters();
        buildBounds();
    }

    /**
     * The edge stroke feeds both the edge paints and the half-stroke inset in buildBounds, so both
     * are rebuilt; buildPaints also resets the glow filter from mGlowIntensity.
     */
    public void setEdgeStrokeRatio(float edgeStrokeRatio) {
        mEdgeStrokeWidthRatio = edgeStrokeRatio;
        mEdgeStrokeWidth = mScreenDimen * mEdgeStrokeWidthRatio;
        buildPaints();
        buildBounds();
    }

    /**
     * The default shape is rebuilt before it is rotated into the current path; in the reverse
     * order the old shape would be rotated.
     */
    public void setMinutesHandLengthRatio(float minutesHandLengthRatio) {
        mMinutesHandLengthRatio = minutesHandLengthRatio;
        mMinutesHandLength = mScreenDimen * mMinutesHandLengthRatio;
        computeMinutesHandDefaultPath();
        computeMinutesHandCurrentPath();
    }

    /**
     * Same rebuild order as the length setter, since the width also shapes the default path.
     */
    public void setMinutesHandWidthRatio(float minutesHandWidthRatio) {
        mMinutesHandWidthRatio = minutesHandWidthRatio;
        mMinutesHandWidth = mScreenDimen * mMinutesHandWidthRatio;
        computeMinutesHandDefaultPath();
        computeMinutesHandCurrentPath();
    }

    /**
     * Sets how far back from the tip the shoulders sit, at (1 - ratio) * length from the centre:
     * 0.1 with a length of 156 places them 140.4 px out.
     */
    public void setMinutesHandAspectRatio(float minutesHandAspectRatio) {
        mMinutesHandAspectRatio = minutesHandAspectRatio;
        computeMinutesHandDefaultPath();
        computeMinutesHandCurrentPath();
    }

    /**
     * Only paints use this stroke, so the hand paths are kept; buildPaints recreates every paint.
     */
    public void setMinutesHandStrokeRatio(float minutesHandStrokeRatio) {
        mMinutesHandStrokeWidthRatio = minutesHandStrokeRatio;
        mMinutesHandStrokeWidth = mScreenDimen * mMinutesHandStrokeWidthRatio;
        buildPaints();
    }

    /**
     * Same default-then-current rebuild order as the minutes hand setters.
     */
    public void setHoursHandLengthRatio(float hoursHandLengthRatio) {
        mHoursHandLengthRatio = hoursHandLengthRatio;
        mHoursHandLength = mScreenDimen * mHoursHandLengthRatio;
        computeHoursHandDefaultPath();
        computeHoursHandCurrentPath();
    }

    public void setHoursHandWidthRatio(float hoursHandWidthRatio) {
        mHoursHandWidthRatio = hoursHandWidthRatio;
        mHoursHandWidth = mScreenDimen * mHoursHandWidthRatio;
        computeHoursHandDefaultPath();
        computeHoursHandCurrentPath();
    }

    /**
     * Example: ratio 0.2 with a length of 80 puts the hour hand shoulders 64 px from the centre.
     */
    public void setHoursHandAspectRatio(float hoursHandAspectRatio) {
        mHoursHandAspectRatio = hoursHandAspectRatio;
        computeHoursHandDefaultPath();
        computeHoursHandCurrentPath();
    }

    /**
     * Only paints use this stroke; buildPaints recreates every paint, including the glow filter.
     */
    public void setHoursHandStrokeRatio(float hoursHandStrokeRatio) {
        mHoursHandStrokeWidthRatio = hoursHandStrokeRatio;
        mHoursHandStrokeWidth = mScreenDimen * mHoursHandStrokeWidthRatio;
        buildPaints();
    }

    /**
     * No rebuild is needed because drawPin reads mPinDiameter on each draw.
     */
    public void setPinDiameterRatio(float pinDiameterRatio) {
        mPinDiameterRatio = pinDiameterRatio;
        mPinDiameter = mScreenDimen * mPinDiameterRatio;
    }


    /**
     * Builds the 24-entry template, outer zones at indices 0–11 and inner zones at 12–23, all
     * DEFAULT; replaceIn relies on this index layout.
     */
    private ArrayList<GlowArc> fillBaseArcs() {
        ArrayList<GlowArc> arcs = new ArrayList<>(2 * NUMBER_OF_ARCS_PER_CIRCLE);

        for (int i = 0; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            arcs.add(new GlowArc(Circle.OUTER, Style.DEFAULT, i));
        }
        for (int i = 0; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            arcs.add(new GlowArc(Circle.INNER, Style.DEFAULT, i));
        }
        return arcs;
    }

    /**
     * Builds one start table per Style from the zone start i * 30° shifted by -90° so that zone 0
     * begins at 12 o'clock. SEMI_START adds no offset, SEMI_END adds 30 - 27 = 3° so it ends on
     * the next tick, and DEFAULT adds half the spare angle. Example for zone 2: SEMI_START starts
     * at -30°, SEMI_END at -27°, DEFAULT at -27° with its 24° sweep.
     */
    private void computeArcStartAngles() {

        mFullArcStartAngles = new float[NUMBER_OF_ARCS_PER_CIRCLE];
        for (int i = 1; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            // FULL arcs start on the zone's tick and sweep the whole 30°; zone 3, for example,
            // starts at 0°, the 3 o'clock position.
            mFullArcStartAngles[i] = i * mFullArcAngle + ANDROID_OFFSET_ON_ANGLES;
        }

        mSemiStartArcStartAngles = new float[NUMBER_OF_ARCS_PER_CIRCLE];
        float offsetAngle = 0;
        for (int i = 0; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            mSemiStartArcStartAngles[i] = i * mFullArcAngle + offsetAngle + ANDROID_OFFSET_ON_ANGLES;
        }

        mSemiEndArcStartAngles = new float[NUMBER_OF_ARCS_PER_CIRCLE];
        offsetAngle = mFullArcAngle - mSemiArcAngle;
        for (int i = 0; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            mSemiEndArcStartAngles[i] = i * mFullArcAngle + offsetAngle + ANDROID_OFFSET_ON_ANGLES;
        }

        mDefaultArcStartAngles = new float[NUMBER_OF_ARCS_PER_CIRCLE];
        // Halving the spare angle centres the DEFAULT arc: (30 - 24) / 2 = 3° on each side.
        offsetAngle = (mFullArcAngle - mDefaultArcAngle) / 2f;
        for (int i = 0; i < NUMBER_OF_ARCS_PER_CIRCLE; i++) {
            mDefaultArcStartAngles[i] = i * mFullArcAngle + offsetAngle + ANDROID_OFFSET_ON_ANGLES;
        }
    }

    /**
     * Re-initialize the current selected arcs from the Base Arcs, then applies
     * the patterns of the hour and minute digits.
     * The first 12 arcs represent the outer circle beginning at 12 o'clock,
     * the next 12 arcs represent the inner circle in the same order.
     */
    private void fillCurrentSelectedArcs() {

        // Clearing and recopying the template resets every zone to DEFAULT, so no digit from the
        // previous time remains.
        mCurrentSelectedArcs.clear();

        for (GlowArc arc : mBaseArcs) {
            mCurrentSelectedArcs.add(new GlowArc(arc));
        }

        // The four patterns touch separate zones (hour tens 10–11, hour units 7–8, minute tens
        // 1–2, minute units 4–5), so their order does not change the result; zones 0, 3, 6 and 9
        // always stay DEFAULT. At 14:34 the digits are 1, 4, 3 and 4.
        changeArcForTenthOfHour(mCurrentSelectedArcs, getTenthOfHour());
        changeArcForUnitOfHour(mCurrentSelectedArcs,  getUnitOfHour());
        changeArcForTenthOfMinute(mCurrentSelectedArcs, getTenthOfMinutes());
        changeArcForUnitOfMinute(mCurrentSelectedArcs,  getUnitOfMinutes());
    }

    /**
     * Overwrites the entry at position on the outer ring or 12 + position on the inner ring, so
     * INNER position 11 replaces index 23. A null pattern changes nothing, and each arc is copied
     * rather than inserted, so the cached pattern lists stay out of the drawn list.
     */
    private void replaceIn(ArrayList<GlowArc> arrayToFill, ArrayList<GlowArc> arrayPattern) {
        if (arrayPattern != null) {
            for (GlowArc arc : arrayPattern) {
                arrayToFill.set((arc.circle == Circle.OUTER) ? arc.position : NUMBER_OF_ARCS_PER_CIRCLE + arc.position, new GlowArc(arc));
            }
        }
    }


    /**
     * 24-hours format: value between 0 and 2.
     * 12-hours format: value 0 or 1.
     */
    private void changeArcForTenthOfHour(ArrayList<GlowArc> arrayToFill, int digit) {
        Logger.vv(TAG, "changeArcForTenthOfHour.digit = " + digit);
        ArrayList<GlowArc> arrayPattern = null;
        // A digit outside 0–9 matches no case, so arrayPattern stays null and replaceIn leaves the
        // zones DEFAULT.
        switch (digit) {

            case 0:
                arrayPattern = getTopLeftZero();
                break;

            case 1:
                arrayPattern = getTopLeftOne();
                break;

            case 2:
                arrayPattern = getTopLeftTwo();
                break;

            case 3:
                arrayPattern = getTopLeftThree();
                break;

            case 4:
                arrayPattern = getTopLeftFour();
                break;

            case 5:
                arrayPattern = getTopLeftFive();
                break;

            case 6:
                arrayPattern = getTopLeftSix();
                break;

            case 7:
                arrayPattern = getTopLeftSeven();
                break;

            case 8:
                arrayPattern = getTopLeftEight();
                break;

            case 9:
                arrayPattern = getTopLeftNine();
                break;
        }
        replaceIn(arrayToFill, arrayPattern);
    }

    /**
     * Value between 0 and 9.
     */
    private void changeArcForUnitOfHour(ArrayList<GlowArc> arrayToFill, int digit) {
        Logger.vv(TAG, "changeArcForUnitOfHour.digit = " + digit);
        ArrayList<GlowArc> arrayPattern = null;
        // Hour units go to zones 7 and 8, between 7 and 9 o'clock; getUnitOfHour yields 0–9.
        switch (digit) {

            case 0:
                arrayPattern = getBottomLeftZero();
                break;

            case 1:
                arrayPattern = getBottomLeftOne();
                break;

            case 2:
                arrayPattern = getBottomLeftTwo();
                break;

            case 3:
                arrayPattern = getBottomLeftThree();
                break;

            case 4:
                arrayPattern = getBottomLeftFour();
                break;

            case 5:
                arrayPattern = getBottomLeftFive();
                break;

            case 6:
                arrayPattern = getBottomLeftSix();
                break;

            case 7:
                arrayPattern = getBottomLeftSeven();
                break;

            case 8:
                arrayPattern = getBottomLeftEight();
                break;

            case 9:
                arrayPattern = getBottomLeftNine();
                break;
        }
        replaceIn(arrayToFill, arrayPattern);
    }

    /**
     * Value between 0 and 5.
     */
    private void changeArcForTenthOfMinute(ArrayList<GlowArc> arrayToFill, int digit) {
        Logger.vv(TAG, "changeArcForTenthOfMinute.digit = " + digit);
        ArrayList<GlowArc> arrayPattern = null;
        // Minute tens go to zones 1 and 2, between 1 and 3 o'clock; getTenthOfMinutes yields 0–5.
        switch (digit) {

            case 0:
                arrayPattern = getTopRightZero();
                break;

            case 1:
                arrayPattern = getTopRightOne();
                break;

            case 2:
                arrayPattern = getTopRightTwo();
                break;

            case 3:
                arrayPattern = getTopRightThree();
                break;

            case 4:
                arrayPattern = getTopRightFour();
                break;

            case 5:
                arrayPattern = getTopRightFive();
                break;

            case 6:
                arrayPattern = getTopRightSix();
                break;

            case 7:
                arrayPattern = getTopRightSeven();
                break;

            case 8:
                arrayPattern = getTopRightEight();
                break;

            case 9:
                arrayPattern = getTopRightNine();
                break;
        }
        replaceIn(arrayToFill, arrayPattern);
    }

    /**
     * Value between 0 and 9.
     */
    private void changeArcForUnitOfMinute(ArrayList<GlowArc> arrayToFill, int digit) {
        Logger.vv(TAG, "changeArcForUnitOfMinute.digit = " + digit);
        ArrayList<GlowArc> arrayPattern = null;
        // Minute units go to zones 4 and 5, between 4 and 6 o'clock.
        switch (digit) {

            case 0:
                arrayPattern = getBottomRightZero();
                break;

            case 1:
                arrayPattern = getBottomRightOne();
                break;

            case 2:
                arrayPattern = getBottomRightTwo();
                break;

            case 3:
                arrayPattern = getBottomRightThree();
                break;

            case 4:
                arrayPattern = getBottomRightFour();
                break;

            case 5:
                arrayPattern = getBottomRightFive();
                break;

            case 6:
                arrayPattern = getBottomRightSix();
                break;

            case 7:
                arrayPattern = getBottomRightSeven();
                break;

            case 8:
                arrayPattern = getBottomRightEight();
                break;

            case 9:
                arrayPattern = getBottomRightNine();
                break;
        }
        replaceIn(arrayToFill, arrayPattern);
    }


    /**
     * Computes NUMBER_OF_TICKS radial lines going from the inner circle to the outer circle,
     * at the appropriate angle.
     */
    private void computeTickParameters() {

        // The arrays are created anew on each call, so a diameter setter can run this again safely
        // after construction.
        mTickInnerX = new float[NUMBER_OF_TICKS];
        mTickInnerY = new float[NUMBER_OF_TICKS];
        mTickOuterX = new float[NUMBER_OF_TICKS];
        mTickOuterY = new float[NUMBER_OF_TICKS];

        // Tick ends sit on the full ring radii, for example 190 and 170 px on a 400 px screen.
        double outerTickRadius = mOuterCircleDiameter / 2f;
        double innerTickRadius = mInnerCircleDiameter / 2f;

        for (int tickIndex = 0; tickIndex < NUMBER_OF_TICKS; tickIndex++) {
            // tickRot steps by 30° in radians from 12 o'clock; x adds sin and y subtracts cos
            // because screen y grows downward. On a 400 px screen, tick 3 has rot π/2, an inner
            // point at (370, 200) and an outer point at (390, 200), the 3 o'clock dash.
            double tickRot = tickIndex * Math.PI * 2 / NUMBER_OF_TICKS;

            mTickInnerX[tickIndex] = (float) (mScreenCenterX + Math.sin(tickRot) * innerTickRadius);
            mTickInnerY[tickIndex] = (float) (mScreenCenterY - Math.cos(tickRot) * innerTickRadius);

            mTickOuterX[tickIndex] = (float) (mScreenCenterX + Math.sin(tickRot) * outerTickRadius);
            mTickOuterY[tickIndex] = (float) (mScreenCenterY - Math.cos(tickRot) * outerTickRadius);
        }
    }

    /**
     * Builds the hand pointing straight up as a closed kite: centre, left shoulder, tip, right
     * shoulder, then back to the centre. On a 400 px screen the minutes hand tip is at y 44 and
     * the shoulders at (191, 59.6) and (209, 59.6).
     */
    private void computeMinutesHandDefaultPath() {

        mMinutesHandDefaultPath = new Path();
        mMinutesHandDefaultPath.setLastPoint(mScreenCenterX, mScreenCenterY);
        mMinutesHandDefaultPath.moveTo(mScreenCenterX, mScreenCenterY);
        mMinutesHandDefaultPath.lineTo(mScreenCenterX - mMinutesHandWidth / 2f,
                mScreenCenterY - (1 - mMinutesHandAspectRatio) * mMinutesHandLength);
        mMinutesHandDefaultPath.lineTo(mScreenCenterX,
                mScreenCenterY - mMinutesHandLength);
        mMinutesHandDefaultPath.lineTo(mScreenCenterX + mMinutesHandWidth / 2f,
                mScreenCenterY - (1 - mMinutesHandAspectRatio) * mMinutesHandLength);
        mMinutesHandDefaultPath.close();
    }

    /**
     * Starts from a fresh copy of the default path on each call, so rotations never add up;
     * postRotate turns it clockwise on screen by the given degrees about the screen centre.
     */
    private void computeMinutesHandCurrentPath() {
        Matrix matrix = new Matrix();
        RectF  rect   = new RectF();

        mMinutesHandCurrentPath = new Path(mMinutesHandDefaultPath);
        mMinutesHandCurrentPath.computeBounds(rect, true);
        matrix.postRotate(computeMinutesHandAngle(), mScreenCenterX, mScreenCenterY);
        mMinutesHandCurrentPath.transform(matrix);
    }

    /**
     * Computes minutes hand angle in degrees.
     * Value between 0 and 360°.
     *
     * Each minute is 360/60 = 6°
     * Each 10 seconds add 1°
     *
     * @return Angle of minute's point from 12 o'clock position (which is the middle
     * of the screen pointing up).
     */
    private int computeMinutesHandAngle() {
        // Example 12:34:56 gives 34 * 6 + 56 / 10 = 204 + 5 = 209°; integer division drops the
        // remaining 6 s, so the hand moves in whole-degree steps every 10 s, up to 359°.
        int minutes = mCurrentTime.get(Calendar.MINUTE);
        return (minutes * 6 + mCurrentTime.get(Calendar.SECOND) / 10);
    }

    /**
     * Same kite as the minutes hand with the hour sizes: on a 400 px screen the tip is at y 120
     * and the shoulders at (191, 136) and (209, 136).
     */
    private void computeHoursHandDefaultPath() {

        mHoursHandDefaultPath = new Path();
        mHoursHandDefaultPath.setLastPoint(mScreenCenterX, mScreenCenterY);
        mHoursHandDefaultPath.moveTo(mScreenCenterX, mScreenCenterY);
        mHoursHandDefaultPath.lineTo(mScreenCenterX - mHoursHandWidth / 2f,
                mScreenCenterY - (1 - mHoursHandAspectRatio) * mHoursHandLength);
        mHoursHandDefaultPath.lineTo(mScreenCenterX,
                mScreenCenterY - mHoursHandLength);
        mHoursHandDefaultPath.lineTo(mScreenCenterX + mHoursHandWidth / 2f,
                mScreenCenterY - (1 - mHoursHandAspectRatio) * mHoursHandLength);
        mHoursHandDefaultPath.close();
    }

    private void computeHoursHandCurrentPath() {
        Matrix matrix = new Matrix();
        RectF  rect   = new RectF();

        // Same copy-then-rotate as the minutes hand, using the hour angle.
        mHoursHandCurrentPath = new Path(mHoursHandDefaultPath);
        mHoursHandCurrentPath.computeBounds(rect, true);
        matrix.postRotate(computeHoursHandAngle(), mScreenCenterX, mScreenCenterY);
        mHoursHandCurrentPath.transform(matrix);
    }

    /**
     * Computes hours hand angle in degrees.
     * Value between 0 and 360°.
     *
     * Each hour is 360/12 = 30°
     * Each 30 minutes is 30/2 = 15°
     *
     * @return Angle of hour's point from 12 o'clock position (which is the middle
     * of the screen pointing up).
     */
    private int computeHoursHandAngle() {
        // Reads HOUR, 0–11, whatever the clock format. Example 14:34 gives 2 * 30 + 34 / 2 = 77°;
        // the minute part adds 1° every 2 minutes, and 11:59 gives the largest value, 359°.
        int hours = mCurrentTime.get(Calendar.HOUR);
        return (hours * 30 + mCurrentTime.get(Calendar.MINUTE) / 2);
    }


    private int retrieveColor(int resId) {
        // Resolves a colour resource id to an ARGB int through the context given to the
        // constructor.
        return ContextCompat.getColor(mContext, resId);
    }

    private int getTenthOfHour() {
        int hour = 0;
        // Example 21:05 in 24-hour format gives 21 / 10 = 2; 12-hour format reads HOUR, 0–11, so
        // the result is only 0 or 1.
        switch (mClockFormat) {

            case FORMAT_24_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                break;

            case FORMAT_12_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR);
                break;

            default:
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        }
        return (hour / 10);
    }

    /**
     * Unit digit of the hour, in the current clock format.
     */
    private int getUnitOfHour() {
        int hour = 0;
        switch (mClockFormat) {

            case FORMAT_24_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                break;

            case FORMAT_12_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR);
                break;

        }
        // Subtracts the tens for hours up to 29, which matches hour % 10 over 0–23: 21 gives 1, 14
        // gives 4 and 9 gives 9.
        return (hour - ((hour >= 20) ? 20 : ((hour >= 10) ? 10 : 0)));
    }

    private int getTenthOfMinutes() {
        // Integer division gives 0–5, for example 4 for minute 47.
        return (mCurrentTime.get(Calendar.MINUTE) / 10);
    }

    /**
     * Unit digit of the minutes.
     */
    private int getUnitOfMinutes() {
        int minute = mCurrentTime.get(Calendar.MINUTE);
        // Subtracts the largest multiple of ten not above the minute, so 47 gives 7; this matches
        // minute % 10 for 0–59.
        return (minute - (minute >= 50 ? 50 : (minute >= 40) ? 40 : (minute >= 30) ? 30 : (minute >= 20) ? 20 : (minute >= 10) ? 10 : 0));
    }


    /**
     * Each pattern getter builds its list on first call and caches it in the field declared just
     * after it, so later calls return the same list. Top-left patterns, the hour tens, use zones
     * 11 and 10; zero marks zone 11 on both rings.
     */
    private ArrayList<GlowArc> getTopLeftZero() {
        if (mTopLeftZero == null) {
            mTopLeftZero = new ArrayList<>();
            mTopLeftZero.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftZero.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
        }
        return mTopLeftZero;
    }
    private ArrayList<GlowArc> mTopLeftZero;

    /**
     * One uses only half arcs on the inner ring: SEMI_START in zone 11 and SEMI_END in zone 10,
     * which meet at the 11 o'clock tick and stop 3° short of the 10 and 12 o'clock ticks.
     */
    private ArrayList<GlowArc> getTopLeftOne() {
        if (mTopLeftOne == null) {
            mTopLeftOne = new ArrayList<>();
            mTopLeftOne.add(new GlowArc(Circle.INNER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftOne.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftOne;
    }
    private ArrayList<GlowArc> mTopLeftOne;

    private ArrayList<GlowArc> getTopLeftTwo() {
        if (mTopLeftTwo == null) {
            mTopLeftTwo = new ArrayList<>();
            mTopLeftTwo.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
            mTopLeftTwo.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
        }
        return mTopLeftTwo;
    }
    private ArrayList<GlowArc> mTopLeftTwo;

    private ArrayList<GlowArc> getTopLeftThree() {
        if (mTopLeftThree == null) {
            mTopLeftThree = new ArrayList<>();
            mTopLeftThree.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
            mTopLeftThree.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
        }
        return mTopLeftThree;
    }
    private ArrayList<GlowArc> mTopLeftThree;

    private ArrayList<GlowArc> getTopLeftFour() {
        // Four joins half arcs at the 11 o'clock tick: SEMI_START in zone 11 on both rings and
        // SEMI_END in zone 10 on the inner ring.
        if (mTopLeftFour == null) {
            mTopLeftFour = new ArrayList<>();
            mTopLeftFour.add(new GlowArc(Circle.OUTER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftFour.add(new GlowArc(Circle.INNER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftFour.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftFour;
    }
    private ArrayList<GlowArc> mTopLeftFour;

    private ArrayList<GlowArc> getTopLeftFive() {
        if (mTopLeftFive == null) {
            mTopLeftFive = new ArrayList<>();
            mTopLeftFive.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftFive.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftFive;
    }
    private ArrayList<GlowArc> mTopLeftFive;

    private ArrayList<GlowArc> getTopLeftSix() {
        if (mTopLeftSix == null) {
            mTopLeftSix = new ArrayList<>();
            mTopLeftSix.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftSix.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
            mTopLeftSix.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftSix;
    }
    private ArrayList<GlowArc> mTopLeftSix;

    private ArrayList<GlowArc> getTopLeftSeven() {
        // Seven pairs a full inner zone 11 with an inner SEMI_END in zone 10 that ends on the 11
        // o'clock tick.
        if (mTopLeftSeven == null) {
            mTopLeftSeven = new ArrayList<>();
            mTopLeftSeven.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftSeven.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftSeven;
    }
    private ArrayList<GlowArc> mTopLeftSeven;

    private ArrayList<GlowArc> getTopLeftEight() {
        if (mTopLeftEight == null) {
            mTopLeftEight = new ArrayList<> ();
            mTopLeftEight.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftEight.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
            mTopLeftEight.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftEight.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftEight;
    }
    private ArrayList<GlowArc> mTopLeftEight;

    private ArrayList<GlowArc> getTopLeftNine() {
        if (mTopLeftNine == null) {
            mTopLeftNine = new ArrayList<>();
            mTopLeftNine.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftNine.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 1));
            mTopLeftNine.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 2));
        }
        return mTopLeftNine;
    }
    private ArrayList<GlowArc> mTopLeftNine;

    /**
     * Bottom-left patterns, the hour units, repeat the top-left ones three zones earlier: zone 11
     * becomes 8 and zone 10 becomes 7.
     */
    private ArrayList<GlowArc> getBottomLeftZero() {
        if (mBottomLeftZero == null) {
            mBottomLeftZero = new ArrayList<> ();
            mBottomLeftZero.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftZero.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));

        }
        return mBottomLeftZero;
    }
    private ArrayList<GlowArc> mBottomLeftZero;

    /**
     * As with the top-left one, the two inner half arcs meet at a tick, here the 8 o'clock one.
     */
    private ArrayList<GlowArc> getBottomLeftOne() {
        if (mBottomLeftOne == null) {
            mBottomLeftOne = new ArrayList<>();
            mBottomLeftOne.add(new GlowArc(Circle.INNER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftOne.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftOne;
    }
    private ArrayList<GlowArc> mBottomLeftOne;

    private ArrayList<GlowArc> getBottomLeftTwo() {
        if (mBottomLeftTwo == null) {
            mBottomLeftTwo = new ArrayList<> ();
            mBottomLeftTwo.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));
            mBottomLeftTwo.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));

        }
        return mBottomLeftTwo;
    }
    private ArrayList<GlowArc> mBottomLeftTwo;

    private ArrayList<GlowArc> getBottomLeftThree() {
        if (mBottomLeftThree == null) {
            mBottomLeftThree = new ArrayList<> ();
            mBottomLeftThree.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));
            mBottomLeftThree.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));

        }
        return mBottomLeftThree;
    }
    private ArrayList<GlowArc> mBottomLeftThree;

    private ArrayList<GlowArc> getBottomLeftFour() {
        if (mBottomLeftFour == null) {
            mBottomLeftFour = new ArrayList<> ();
            mBottomLeftFour.add(new GlowArc(Circle.OUTER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftFour.add(new GlowArc(Circle.INNER, Style.SEMI_START, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftFour.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftFour;
    }
    private ArrayList<GlowArc> mBottomLeftFour;

    private ArrayList<GlowArc> getBottomLeftFive() {
        if (mBottomLeftFive == null) {
            mBottomLeftFive = new ArrayList<> ();
            mBottomLeftFive.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftFive.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftFive;
    }
    private ArrayList<GlowArc> mBottomLeftFive;

    private ArrayList<GlowArc> getBottomLeftSix() {
        if (mBottomLeftSix == null) {
            mBottomLeftSix = new ArrayList<> ();
            mBottomLeftSix.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftSix.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));
            mBottomLeftSix.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftSix;
    }
    private ArrayList<GlowArc> mBottomLeftSix;

    private ArrayList<GlowArc> getBottomLeftSeven() {
        if (mBottomLeftSeven == null) {
            mBottomLeftSeven = new ArrayList<> ();
            mBottomLeftSeven.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftSeven.add(new GlowArc(Circle.INNER, Style.SEMI_END, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftSeven;
    }
    private ArrayList<GlowArc> mBottomLeftSeven;

    private ArrayList<GlowArc> getBottomLeftEight() {
        if (mBottomLeftEight == null) {
            mBottomLeftEight = new ArrayList<> ();
            mBottomLeftEight.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftEight.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));
            mBottomLeftEight.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftEight.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftEight;
    }
    private ArrayList<GlowArc> mBottomLeftEight;

    private ArrayList<GlowArc> getBottomLeftNine() {
        if (mBottomLeftNine == null) {
            mBottomLeftNine = new ArrayList<> ();
            mBottomLeftNine.add(new GlowArc(Circle.OUTER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftNine.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 4));
            mBottomLeftNine.add(new GlowArc(Circle.INNER, Style.FULL, NUMBER_OF_ARCS_PER_CIRCLE - 5));

        }
        return mBottomLeftNine;
    }


    private ArrayList<GlowArc> mBottomLeftNine;

    /**
     * Top-right patterns, the minute tens, use zones 1 and 2; zero marks zone 1 on both rings.
     */
    private ArrayList<GlowArc> getTopRightZero() {
        if (mTopRightZero == null) {
            mTopRightZero = new ArrayList<> ();
            mTopRightZero.add(new GlowArc(Circle.INNER, Style.FULL, 1));
            mTopRightZero.add(new GlowArc(Circle.OUTER, Style.FULL, 1));


        }
        return mTopRightZero;
    }
    private ArrayList<GlowArc> mTopRightZero;

    /**
     * One sits on the outer ring here: SEMI_END in zone 1 and SEMI_START in zone 2 meet at the 2
     * o'clock tick.
     */
    private ArrayList<GlowArc> getTopRightOne() {
        if (mTopRightOne == null) {
            mTopRightOne = new ArrayList<> ();
            mTopRightOne.add(new GlowArc(Circle.OUTER, Style.SEMI_END, 1));
            mTopRightOne.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 2));

        }
        return mTopRightOne;
    }
    private ArrayList<GlowArc> mTopRightOne;

    private ArrayList<GlowArc> getTopRightTwo() {
        if (mTopRightTwo == null) {
            mTopRightTwo = new ArrayList<> ();
            mTopRightTwo.add(new GlowArc(Circle.INNER, Style.FULL, 2));
            mTopRightTwo.add(new GlowArc(Circle.OUTER, Style.FULL, 1));

        }
        return mTopRightTwo;
    }
    private ArrayList<GlowArc> mTopRightTwo;

    private ArrayList<GlowArc> getTopRightThree() {
        if (mTopRightThree == null) {
            mTopRightThree = new ArrayList<> ();
            mTopRightThree.add(new GlowArc(Circle.OUTER, Style.FULL, 2));
            mTopRightThree.add(new GlowArc(Circle.OUTER, Style.FULL, 1));

        }
        return mTopRightThree;
    }
    private ArrayList<GlowArc> mTopRightThree;

    private ArrayList<GlowArc> getTopRightFour() {
        if (mTopRightFour == null) {
            mTopRightFour = new ArrayList<> ();
            mTopRightFour.add(new GlowArc(Circle.INNER, Style.SEMI_END, 1));
            mTopRightFour.add(new GlowArc(Circle.OUTER, Style.SEMI_END, 1));
            mTopRightFour.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 2));

        }
        return mTopRightFour;
    }
    private ArrayList<GlowArc> mTopRightFour;

    private ArrayList<GlowArc> getTopRightFive() {
        if (mTopRightFive == null) {
            mTopRightFive = new ArrayList<> ();
            mTopRightFive.add(new GlowArc(Circle.INNER, Style.FULL, 1));
            mTopRightFive.add(new GlowArc(Circle.OUTER, Style.FULL, 2));

        }
        return mTopRightFive;
    }
    private ArrayList<GlowArc> mTopRightFive;

    private ArrayList<GlowArc> getTopRightSix() {
        if (mTopRightSix == null) {
            mTopRightSix = new ArrayList<> ();
            mTopRightSix.add(new GlowArc(Circle.INNER, Style.FULL, 1));
            mTopRightSix.add(new GlowArc(Circle.INNER, Style.FULL, 2));
            mTopRightSix.add(new GlowArc(Circle.OUTER, Style.FULL, 2));

        }
        return mTopRightSix;
    }
    private ArrayList<GlowArc> mTopRightSix;

    /**
     * Seven pairs a full outer zone 1 with an outer SEMI_START in zone 2 that starts on the 2
     * o'clock tick.
     */
    private ArrayList<GlowArc> getTopRightSeven() {
        if (mTopRightSeven == null) {
            mTopRightSeven = new ArrayList<> ();
            mTopRightSeven.add(new GlowArc(Circle.OUTER, Style.FULL, 1));
            mTopRightSeven.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 2));

        }
        return mTopRightSeven;
    }
    private ArrayList<GlowArc> mTopRightSeven;

    private ArrayList<GlowArc> getTopRightEight() {
        if (mTopRightEight == null) {
            mTopRightEight = new ArrayList<>();
            mTopRightEight.add(new GlowArc(Circle.INNER, Style.FULL, 1));
            mTopRightEight.add(new GlowArc(Circle.INNER, Style.FULL, 2));
            mTopRightEight.add(new GlowArc(Circle.OUTER, Style.FULL, 1));
            mTopRightEight.add(new GlowArc(Circle.OUTER, Style.FULL, 2));
        }
        return mTopRightEight;
    }
    private ArrayList<GlowArc> mTopRightEight;

    private ArrayList<GlowArc> getTopRightNine() {
        if (mTopRightNine == null) {
            mTopRightNine = new ArrayList<> ();
            mTopRightNine.add(new GlowArc(Circle.INNER, Style.FULL, 1));
            mTopRightNine.add(new GlowArc(Circle.OUTER, Style.FULL, 1));
            mTopRightNine.add(new GlowArc(Circle.OUTER, Style.FULL, 2));

        }
        return mTopRightNine;
    }
    private ArrayList<GlowArc> mTopRightNine;

    /**
     * Bottom-right patterns, the minute units, repeat the top-right ones three zones later: zone 1
     * becomes 4 and zone 2 becomes 5.
     */
    private ArrayList<GlowArc> getBottomRightZero() {
        if (mBottomRightZero == null) {
            mBottomRightZero = new ArrayList<> ();
            mBottomRightZero.add(new GlowArc(Circle.INNER, Style.FULL, 4));
            mBottomRightZero.add(new GlowArc(Circle.OUTER, Style.FULL, 4));


        }
        return mBottomRightZero;
    }
    private ArrayList<GlowArc> mBottomRightZero;

    /**
     * The outer half arcs in zones 4 and 5 meet at the 5 o'clock tick.
     */
    private ArrayList<GlowArc> getBottomRightOne() {
        if (mBottomRightOne == null) {
            mBottomRightOne = new ArrayList<> ();
            mBottomRightOne.add(new GlowArc(Circle.OUTER, Style.SEMI_END, 4));
            mBottomRightOne.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 5));

        }
        return mBottomRightOne;
    }
    private ArrayList<GlowArc> mBottomRightOne;

    private ArrayList<GlowArc> getBottomRightTwo() {
        if (mBottomRightTwo == null) {
            mBottomRightTwo = new ArrayList<> ();
            mBottomRightTwo.add(new GlowArc(Circle.INNER, Style.FULL, 5));
            mBottomRightTwo.add(new GlowArc(Circle.OUTER, Style.FULL, 4));

        }
        return mBottomRightTwo;
    }
    private ArrayList<GlowArc> mBottomRightTwo;

    private ArrayList<GlowArc> getBottomRightThree() {
        if (mBottomRightThree == null) {
            mBottomRightThree = new ArrayList<> ();
            mBottomRightThree.add(new GlowArc(Circle.OUTER, Style.FULL, 5));
            mBottomRightThree.add(new GlowArc(Circle.OUTER, Style.FULL, 4));

        }
        return mBottomRightThree;
    }
    private ArrayList<GlowArc> mBottomRightThree;

    private ArrayList<GlowArc> getBottomRightFour() {
        if (mBottomRightFour == null) {
            mBottomRightFour = new ArrayList<> ();
            mBottomRightFour.add(new GlowArc(Circle.INNER, Style.SEMI_END, 4));
            mBottomRightFour.add(new GlowArc(Circle.OUTER, Style.SEMI_END, 4));
            mBottomRightFour.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 5));


        }
        return mBottomRightFour;
    }
    private ArrayList<GlowArc> mBottomRightFour;

    private ArrayList<GlowArc> getBottomRightFive() {
        if (mBottomRightFive == null) {
            mBottomRightFive = new ArrayList<> ();
            mBottomRightFive.add(new GlowArc(Circle.INNER, Style.FULL, 4));
            mBottomRightFive.add(new GlowArc(Circle.OUTER, Style.FULL, 5));

        }
        return mBottomRightFive;
    }
    private ArrayList<GlowArc> mBottomRightFive;

    private ArrayList<GlowArc> getBottomRightSix() {
        if (mBottomRightSix == null) {
            mBottomRightSix = new ArrayList<> ();
            mBottomRightSix.add(new GlowArc(Circle.INNER, Style.FULL, 4));
            mBottomRightSix.add(new GlowArc(Circle.INNER, Style.FULL, 5));
            mBottomRightSix.add(new GlowArc(Circle.OUTER, Style.FULL, 5));

        }
        return mBottomRightSix;
    }
    private ArrayList<GlowArc> mBottomRightSix;

    private ArrayList<GlowArc> getBottomRightSeven() {
        if (mBottomRightSeven == null) {
            mBottomRightSeven = new ArrayList<> ();
            mBottomRightSeven.add(new GlowArc(Circle.OUTER, Style.FULL, 4));
            mBottomRightSeven.add(new GlowArc(Circle.OUTER, Style.SEMI_START, 5));

        }
        return mBottomRightSeven;
    }
    private ArrayList<GlowArc> mBottomRightSeven;

    private ArrayList<GlowArc> getBottomRightEight() {
        if (mBottomRightEight == null) {
            mBottomRightEight = new ArrayList<> ();
            mBottomRightEight.add(new GlowArc(Circle.INNER, Style.FULL, 4));
            mBottomRightEight.add(new GlowArc(Circle.INNER, Style.FULL, 5));
            mBottomRightEight.add(new GlowArc(Circle.OUTER, Style.FULL, 4));
            mBottomRightEight.add(new GlowArc(Circle.OUTER, Style.FULL, 5));

        }
        return mBottomRightEight;
    }
    private ArrayList<GlowArc> mBottomRightEight;

    private ArrayList<GlowArc> getBottomRightNine() {
        if (mBottomRightNine == null) {
            mBottomRightNine = new ArrayList<> ();
            mBottomRightNine.add(new GlowArc(Circle.INNER, Style.FULL, 4));
            mBottomRightNine.add(new GlowArc(Circle.OUTER, Style.FULL, 4));
            mBottomRightNine.add(new GlowArc(Circle.OUTER, Style.FULL, 5));

        }
        return mBottomRightNine;
    }
    private ArrayList<GlowArc> mBottomRightNine;

}
