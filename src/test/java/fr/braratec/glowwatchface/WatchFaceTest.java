/*
 * Runs GlowWatchFaceService under Robolectric and checks what it draws and what it writes to the
 * config item. Each test creates an engine on a square surface, then sends it time ticks, ambient
 * changes, insets, battery broadcasts and taps, calling Host.idle after each step before reading
 * results. The setup pins the time zone and the clock, so the drawn hands and arcs depend only on
 * setTime. Config changes go through WatchFaceUtils on the shared client. The pixel helper maps a
 * dial angle and radius to bitmap coordinates, and styles reduces each 30-degree zone to one
 * letter by sampling near its two ends.
 */
package fr.braratec.glowwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The watch face run as Wear OS runs it (jobs 1 to 5 and 16), checked on its drawn frames and on
 * the config item. The frame is 400 px: outer arcs on a radius of 188.2, inner arcs on 171.8.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "fr.braratec")
public class WatchFaceTest {

    /**
     * Surface width and height in px; the dial centre is at (200, 200), which is where pixel
     * measures from and where tap presses.
     */
    private static final int   SIZE       = 400;
    /**
     * Radius at which the outer ring of arcs is sampled.
     */
    private static final float OUTER      = 188.2f;
    /**
     * Radius at which the inner ring of arcs is sampled.
     */
    private static final float INNER      = 171.8f;
    /**
     * Default lit colour in interactive mode; its red channel is 0, so lit() reports it as unlit.
     */
    private static final int   GLOW       = 0xFF00E5FF;
    /**
     * Colour of the drawing in ambient mode; lit() reports it as lit.
     */
    private static final int   AMBIENT    = Color.WHITE;
    /** 2024-01-01T00:00:00Z; each test moves the clock forward from it. */
    private static final long  DAY        = 1_704_067_200_000L;

    /**
     * Client through which tests write or overwrite the config item, before or after the watch
     * face starts.
     */
    private GoogleApiClient mClient;

    @Before
    public void setUp() {
        // With UTC as the default zone, setTime offsets are the wall-clock time, so setTime(0, 12,
        // 0) draws 12:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The clock is set before any engine exists, so the first frame shows a known time.
        setTime(0, 12, 0);
        mClient = Host.client(RuntimeEnvironment.getApplication());
    }

    // ----- Job 1: start, defaults, drawing, ambient

    @Test
    public void startFillsTheConfigAndDrawsTheTime() {
        // Built by hand rather than with Host.startWatchFace, so the frame drawn before any config
        // can be checked.
        GlowWatchFaceService service = Robolectric.buildService(GlowWatchFaceService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.createSurface(SIZE, SIZE);
        // Before the config arrives: the background alone.
        assertEquals(Color.BLACK, pixel(engine, 15, OUTER));
        assertEquals(Color.BLACK, engine.getSurfaceBitmap().getPixel(200, 200));

        // The config item is only expected to be filled after the engine becomes visible and
        // pending work has run.
        engine.onVisibilityChanged(true);
        Host.idle();

        DataMap config = Host.config(service);
        for (MainSettingsEnum setting : MainSettingsEnum.values()) {
            // WEAR_BATTERY_LEVEL is exempt here; it is checked after a battery broadcast in the
            // format, size and battery test.
            assertTrue(setting.getDataKey(), setting == MainSettingsEnum.WEAR_BATTERY_LEVEL || config.containsKey(setting.getDataKey()));
        }
        assertEquals(30, config.getInt("GLOW_INTENSITY"));
        // WEAR_DIMENSION equals the 400 px surface width.
        assertEquals(SIZE, config.getInt("WEAR_DIMENSION"));
        assertTrue(Arrays.asList(config.getStringArray("APPLICATIONS")).contains("Glow Watch Face"));
        // Arc of zone 0 (always unlit style, still drawn), and the pin.
        assertEquals(GLOW, pixel(engine, 15, OUTER));
        assertEquals(GLOW, engine.getSurfaceBitmap().getPixel(200, 200));

        engine.onAmbientModeChanged(true);
        Host.idle();
        assertEquals(AMBIENT, pixel(engine, 15, OUTER));
        // No pixel of the glow colour remains once ambient mode is on.
        assertEquals(0, Host.count(engine.getSurfaceBitmap(), GLOW));
    }

    @Test
    public void defaultsFillOnlyTheMissingKeys() {
        // A partial config is written before the service starts, so the defaults must fill around
        // it.
        DataMap partial = new DataMap();
        partial.putInt("GLOW_COLOR", Color.RED);
        partial.putInt("EDGE_STROKE", 12);
        WatchFaceUtils.putConfigDataItem(mClient, partial);
        Host.idle();

        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        DataMap config = Host.config(RuntimeEnvironment.getApplication());
        assertEquals(Color.RED, config.getInt("GLOW_COLOR"));
        assertEquals(12, config.getInt("EDGE_STROKE"));
        // EDGE_INNER_DIAMETER was absent and gets its default of 850, which the settings screen
        // shows as 85 %.
        assertEquals(850, config.getInt("EDGE_INNER_DIAMETER"));
        // The red that was written in advance reaches the drawing, not just the config.
        assertEquals(Color.RED, pixel(engine, 15, OUTER));
    }

    @Test
    public void edgeArcsSpellTheHoursAndMinutes() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        // Ambient mode draws in white, and lit() tests the red channel, so arcs can be told apart
        // from the black background.
        engine.onAmbientModeChanged(true);

        // Per zone 0..11: F full, S lit at its start only, E lit at its end only, D neither.
        assertArcs(engine, 1, 0, 0, "DFDDFDDDFDDF", "DFDDFDDDFDDF");
        // Zone 1 reads E: the sample at 31.5° is dark and the one at 58.5° is lit.
        assertArcs(engine, 2, 13, 47, "DESDFSDDDDDD", "DEDDDDDFFDES");
        assertArcs(engine, 3, 23, 59, "DDFDFFDDDDFD", "DFDDFDDFFDDF");
    }

    @Test
    public void handsPointAtTheTime() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        engine.onAmbientModeChanged(true);

        // At 3:00 the minutes hand points to 0° and the hours hand to 90°; radius 154 samples the
        // minutes tip and 78 the hours tip.
        setTime(1, 3, 0);
        engine.onTimeTick();
        assertTrue(lit(pixel(engine, 0, 154)));     // minutes hand tip at 12
        assertTrue(lit(pixel(engine, 90, 78)));     // hours hand tip at 3
        assertFalse(lit(pixel(engine, 180, 154)));

        // 42 min × 6° = 252° for the minutes hand; (3 + 42/60) × 30° = 111° for the hours hand.
        setTime(2, 15, 42);
        engine.onTimeTick();
        assertTrue(lit(pixel(engine, 252, 154)));   // 42 minutes
        assertTrue(lit(pixel(engine, 111, 78)));    // 3 h 42 on the 12-hour dial
        // The earlier minutes hand at 0° must be gone from the redrawn frame.
        assertFalse(lit(pixel(engine, 0, 154)));
    }

    // ----- Job 2: leaving ambient mode animates the glow

    @Test
    public void leavingAmbientGrowsTheGlowStepByStep() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        // Count of non-black pixels in the steady interactive frame, before ambient mode; the
        // animation must end exactly at this value.
        int fullGlow = SIZE * SIZE - Host.count(engine.getSurfaceBitmap(), Color.BLACK);
        engine.onAmbientModeChanged(true);
        Host.idle();

        engine.onAmbientModeChanged(false);
        Host.idle();
        // Glow radius 12 px (30 per-mille of 400): blur 2 to 12, one step every 500 / 12 = 41 ms.
        List<Integer> glow = new ArrayList<>();
        // Eleven steps cover blur radii 2 to 12 inclusive.
        for (int step = 0; step < 11; step++) {
            // A redraw pending within one step delay shows the animation is still running.
            assertTrue(nextUpdateInMs() <= 41);
            glow.add(SIZE * SIZE - Host.count(engine.getSurfaceBitmap(), Color.BLACK));
            // Advances exactly to the next scheduled redraw, so one blur step is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nextUpdateInMs()));
        }
        // After the last step, the next redraw is further off than a step delay: the animation has
        // stopped.
        assertTrue(nextUpdateInMs() > 41);
        // The glowing area grows at each step, up to the full glow.
        for (int i = 1; i < glow.size(); i++) {
            assertTrue(glow.toString(), glow.get(i) > glow.get(i - 1));
        }
        assertEquals(fullGlow, (int) glow.get(glow.size() - 1));
    }

    @Test
    public void leavingAmbientWithAGlowUnderOnePixelResumesTheInteractiveRate() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        overwrite("GLOW_INTENSITY", 2); // 0.8 px on 400 px
        engine.onAmbientModeChanged(true);
        Host.idle();

        engine.onAmbientModeChanged(false);
        Host.idle();
        // With no blur step to animate, no redraw is pending within one step delay.
        assertTrue(nextUpdateInMs() > 41);
    }

    // ----- Job 3: a changed config item is applied and redrawn

    @Test
    public void changedConfigIsAppliedToTheDrawing() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        overwrite("GLOW_COLOR", Color.RED);
        assertEquals(Color.RED, pixel(engine, 15, OUTER));
        assertEquals(0, Host.count(engine.getSurfaceBitmap(), GLOW));

        // At the default outer diameter nothing red reaches radius 198.
        assertTrue(Color.RED != pixel(engine, 15, 198));
        // 1000 per-mille makes the arcs span the full 400 px, so radius 198 falls on them.
        overwrite("EDGE_OUTER_DIAMETER", 1000);
        assertEquals(Color.RED, pixel(engine, 15, 198));
    }

    // ----- Job 4: format, size, battery

    @Test
    public void formatSizeAndBatteryGoIntoTheConfig() {
        final List<String> paths = new ArrayList<>();
        // Records the path of every message the client receives, so the test can check what the
        // watch face sends.
        Wearable.MessageApi.addListener(mClient, new MessageApi.MessageListener() {
            @Override
            public void onMessageReceived(MessageEvent messageEvent) {
                paths.add(messageEvent.getPath());
            }
        });
        GlowWatchFaceService service = Robolectric.buildService(GlowWatchFaceService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.createSurface(SIZE, SIZE);
        engine.onVisibilityChanged(true);
        Host.idle();
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(false).build());
        Host.idle();
        // The round insets come last, and WEAR_FORMAT ends as 0, so each inset change overwrites
        // the previous format.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        Host.idle();
        // Drops the messages sent during startup, so only those caused by the battery broadcast
        // remain.
        paths.clear();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.idle();

        DataMap config = Host.config(service);
        assertEquals(0, config.getInt("WEAR_FORMAT"));
        assertEquals(SIZE, config.getInt("WEAR_DIMENSION"));
        assertEquals(45, config.getInt("WEAR_BATTERY_LEVEL"));
        // The battery broadcast sends exactly one message, on this path.
        assertEquals(Arrays.asList("/glowwatchface/requestmobilebattery"), paths);
    }

    // ----- Job 5: tap for app

    @Test
    public void tapsStartTheConfiguredApplication() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        overwrite("TAPSFORAPP_APP", "Glow Watch Face");

        // Three taps at the centre, 100 ms apart.
        tap(engine, 3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlowWatchfaceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tapsCountOnlyWithinTheTimeoutAndWithAnApplication() {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(SIZE);
        overwrite("TAPSFORAPP_APP", "Glow Watch Face");

        // Two taps, a 600 ms pause, then two more taps start nothing.
        tap(engine, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(engine, 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A fifth tap right after the second pair makes three in a row and starts the activity.
        tap(engine, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        overwrite("TAPSFORAPP_APP", "No application");
        // With "No application" set, three taps start nothing.
        tap(engine, 3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ----- Job 16: the application sets up the logger

    @Test
    public void applicationSetsUpTheLoggerBeforeAnythingLogs() {
        Host.startWatchFace(SIZE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.idle();

        // The first entry under the application's tag is its onCreate.
        assertEquals("GlowWatchFace.onCreate", ShadowLog.getLogsForTag("GlowWatchFace").get(0).msg);
        // The battery level is logged as a fraction: 10 / 100 = 0.1.
        assertEquals("mWearBatteryReceiver.level = 0.1", ShadowLog.getLogsForTag("GlowWatchFaceService").get(0).msg);
    }

    // ----- Helpers

    private void assertArcs(CanvasWatchFaceService.Engine engine, int day, int hour, int minute, String outer, String inner) {
        // The clock is set, then a tick makes the engine draw the new time before the rings are
        // sampled.
        setTime(day, hour, minute);
        engine.onTimeTick();
        assertEquals(hour + ":" + minute + " outer", outer, styles(engine, OUTER));
        assertEquals(hour + ":" + minute + " inner", inner, styles(engine, INNER));
    }

    private static String styles(CanvasWatchFaceService.Engine engine, float radius) {
        StringBuilder styles = new StringBuilder();
        for (int zone = 0; zone < 12; zone++) {
            // Samples 1.5° inside each end of the zone; zone 2 samples at 61.5° and 88.5°.
            boolean start = lit(pixel(engine, zone * 30 + 1.5f, radius));
            boolean end = lit(pixel(engine, zone * 30 + 28.5f, radius));
            styles.append(start ? (end ? 'F' : 'S') : (end ? 'E' : 'D'));
        }
        return styles.toString();
    }

    /** The pixel at an angle (degrees clockwise from 12 o'clock) and a radius from the centre. */
    private static int pixel(CanvasWatchFaceService.Engine engine, float degrees, float radius) {
        double angle = Math.toRadians(degrees);
        // x grows with sin and y shrinks with cos, because bitmap y points down; 90° at radius 78
        // gives (278, 200).
        return engine.getSurfaceBitmap().getPixel((int) Math.floor(SIZE / 2f + radius * Math.sin(angle)),
                (int) Math.floor(SIZE / 2f - radius * Math.cos(angle)));
    }

    private static boolean lit(int color) {
        // White (ambient drawing) passes, while black (background) and the glow colour, whose red
        // is 0, fail.
        return Color.red(color) > 128;
    }

    private static long nextUpdateInMs() {
        // Delay until the earliest task queued on the main looper, measured from now.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private static void setTime(int day, int hour, int minute) {
        // Minutes after DAY: setTime(2, 15, 42) adds (2 × 24 + 15) × 60 + 42 = 3822 minutes.
        assertTrue(SystemClock.setCurrentTimeMillis(DAY + ((day * 24L + hour) * 60 + minute) * 60_000L));
    }

    private void overwrite(String key, Object value) {
        DataMap change = new DataMap();
        // Only Integer and String values are handled; any other type fails the String cast.
        if (value instanceof Integer) {
            change.putInt(key, (Integer) value);
        } else {
            change.putString(key, (String) value);
        }
        WatchFaceUtils.overwriteKeysInConfigDataMap(mClient, change);
        // Lets the overwrite reach the engine, which applies it and redraws, before the caller
        // reads pixels.
        Host.idle();
    }

    private static void tap(CanvasWatchFaceService.Engine engine, int taps) {
        for (int i = 0; i < taps; i++) {
            // Each tap carries the current uptime as its time stamp.
            engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 200, 200, SystemClock.uptimeMillis());
            // Spaces the taps 100 ms apart, short of the 600 ms pause that starts nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
