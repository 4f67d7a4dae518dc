/*
 * Opens GlowWatchFaceSettingsActivity on a 320 dp round screen while a watch face engine runs. It
 * checks the pages, the picker each row starts, the picker's own list, and how its result reaches
 * the config item, the row and the drawn face. Expected contents come from PAGES, ICONS and
 * SIZE_KEYS, indexed by page column and row. The system never launches a picker: clickRow captures
 * the intent started for result, Host.open builds the picker from it, pick clicks a row and reads
 * its result, and deliver hands that result back. The last two tests replay the lifecycle orders
 * in which a result can reach a stopped or recreated settings screen.
 */
package fr.braratec.glowwatchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WearableListView;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import fr.braratec.glowwatchface.activity.ApplicationPickerActivity;
import fr.braratec.glowwatchface.activity.ColorPickerActivity;
import fr.braratec.glowwatchface.activity.DimenPickerActivity;
import fr.braratec.watchfacelibrary.WatchFaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The watch settings screen, opened once the running watch face has written the config item, used
 * as a new user would: the four pages, each row's picker, its result in the config item, in the
 * row and on the running watch face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-round-mdpi")
public class WatchSettingsTest {

    /**
     * Default glow colour: shown in the colour row's swatch and drawn by the running engine.
     */
    private static final int CYAN = 0xFF00E5FF;
    /**
     * The colour at position 1 of the colour picker list, which pick(picker, 1) returns.
     */
    private static final int RED = 0xFFFF1744;

    /** Each page's header, then its rows as label:value, the config item holding the defaults. */
    private static final String[][] PAGES = {
            {"General", "Colour:Cyan", "Glow:Medium", "Pin:Small", "Taps for app:No application"},
            {"Edge", "Outer diameter:95 %", "Inner diameter:85 %", "Stroke:Normal", "Unlit angle:24°"},
            {"Minutes hand", "Length:39 %", "Width:Normal", "Aspect:10 %", "Stroke:Normal"},
            {"Hours hand", "Length:20 %", "Width:Normal", "Aspect:20 %", "Stroke:Normal"}};
    /**
     * One icon array per page; entry r is the icon of row r.
     */
    private static final int[] ICONS = {R.array.general_settings_icons, R.array.edge_settings_icons,
            R.array.minutes_hand_settings_icons, R.array.hours_hand_settings_icons};
    /** The config key of each row edited with the size picker (null: the colour and application rows). */
    private static final String[][] SIZE_KEYS = {
            {null, "GLOW_INTENSITY", "PIN_DIAMETER", null},
            {"EDGE_OUTER_DIAMETER", "EDGE_INNER_DIAMETER", "EDGE_STROKE", "DEFAULT_ANGLE"},
            {"MINUTE_HAND_LENGTH", "MINUTE_HAND_WIDTH", "MINUTE_HAND_ASPECT", "MINUTE_HAND_STROKE"},
            {"HOUR_HAND_LENGTH", "HOUR_HAND_WIDTH", "HOUR_HAND_ASPECT", "HOUR_HAND_STROKE"}};

    /**
     * The running watch face, whose surface is checked after a colour pick.
     */
    private CanvasWatchFaceService.Engine engine;
    /**
     * Kept so the lifecycle tests can pause, stop, restart or rebuild the settings screen.
     */
    private ActivityController<GlowWatchFaceSettingsActivity> controller;
    private GlowWatchFaceSettingsActivity settings;

    @Before
    public void openSettingsOnARunningWatch() {
        // At mdpi one dp is one px, so a 320 px surface matches the w320dp-h320dp screen.
        engine = Host.startWatchFace(320);
        controller = Robolectric.buildActivity(GlowWatchFaceSettingsActivity.class);
        settings = Host.open(controller);
    }

    // ----------------------------------- 6. the four pages -----------------------------------

    @Test
    public void swipingShowsTheFourPagesInOrderWithIconLabelAndCurrentValue() {
        // Starts on page 0 and moves right by swiping from x 280 to 40 at the end of each pass.
        for (int col = 0; col < PAGES.length; col++) {
            assertEquals(col, pager().getCurrentItem().x);
            assertEquals(PAGES[col][0], text(page(), R.id.header));
            TypedArray icons = res().obtainTypedArray(ICONS[col]);
            for (int r = 0; r < 4; r++) {
                View row = row(r);
                assertEquals(PAGES[col][r + 1], text(row, R.id.label) + ":" + text(row, R.id.value));
                assertTrue(PAGES[col][r + 1], sameImage(icons.getDrawable(r), icon(row)));
                // Only the General page's colour row shows a swatch; all other rows keep it GONE.
                if (col == 0 && r == 0) {
                    assertEquals(CYAN, swatchColour(row));
                } else {
                    assertEquals(View.GONE, row.findViewById(R.id.swatch).getVisibility());
                }
            }
            // Released before the next page's array is read.
            icons.recycle();
            swipe(280, 40); // to the next page, or nowhere after the last
        }
        assertEquals("no page after the last", 3, pager().getCurrentItem().x);
        // A swipe in the other direction moves back one page, to page 2.
        swipe(40, 280);
        assertEquals("Minutes hand", text(page(), R.id.header));
    }

    @Test
    public void dotsMarkTheCurrentPage() {
        // The white dot follows the page: 0 at start, 2 after two forward swipes, 1 after one
        // back.
        assertEquals(0, whiteDot());
        swipe(280, 40);
        swipe(280, 40);
        assertEquals(2, whiteDot());
        swipe(40, 280);
        assertEquals(1, whiteDot());
    }

    @Test
    public void sizeOutsideItsChoicesShowsAsTheNumber() {
        DataMap change = new DataMap();
        // 25 is not among the pin diameter choices, so the row can only show the raw number.
        change.putInt("PIN_DIAMETER", 25);
        GoogleApiClient client = Host.client(settings);
        WatchFaceUtils.overwriteKeysInConfigDataMap(client, change);
        Host.idle();
        // Disconnects the extra client once the overwrite has run.
        client.disconnect();

        // Reopened so that the rows are built from the changed config.
        settings = Host.open(Robolectric.buildActivity(GlowWatchFaceSettingsActivity.class));
        assertEquals("25", text(row(2), R.id.value));
    }

    // -------------------------- 7, 8, 9. a row's picker and its result --------------------------

    @Test
    public void colourRowPickerReturnsThePickedColourIntoConfigAndRow() {
        IntentForResult started = clickRow(0, 0);
        Intent intent = startedPicker(started, ColorPickerActivity.class, 1000, "Colour");
        // The picker gets the labels themselves, but only the resource id of the values array,
        // plus the current colour.
        assertArrayEquals(res().getStringArray(R.array.bright_colors_labels_array), intent.getStringArrayExtra("extra.color_labels"));
        assertEquals(R.array.bright_colors_values_array, intent.getIntExtra("extra.color_values", 0));
        assertEquals(CYAN, intent.getIntExtra("extra.color_current", 0));

        ColorPickerActivity picker = Host.open(Robolectric.buildActivity(ColorPickerActivity.class, intent));
        assertEquals("Colour", text(picker.getWindow().getDecorView(), R.id.header));
        WearableListView list = picker.findViewById(R.id.listView);
        assertEquals(Arrays.asList(intent.getStringArrayExtra("extra.color_labels")), texts(list, R.id.label));
        TypedArray colours = res().obtainTypedArray(intent.getIntExtra("extra.color_values", 0));
        // The eight swatches match the values array's colours, in order.
        assertArrayEquals(IntStream.range(0, colours.length()).map(i -> colours.getColor(i, 0)).toArray(),
                IntStream.range(0, 8).map(i -> swatchColour(rowAt(list, i))).toArray());
        // The marker sits on row 0, because the current colour is the first entry.
        assertEquals(marked(8, 0), texts(list, R.id.value));

        Intent picked = pick(picker, 1);
        assertEquals(RED, picked.getIntExtra("extra.picked_color", 0));
        // Once delivered, the result must show in the config, in the row label and in the swatch.
        deliver(started, picked);
        assertEquals(RED, Host.config(settings).getInt("GLOW_COLOR"));
        assertEquals("Red", text(row(0), R.id.value));
        assertEquals(RED, swatchColour(row(0)));
    }

    @Test
    public void glowRowPickerReturnsThePickedSizeIntoConfigAndRow() {
        IntentForResult started = clickRow(0, 1);
        Intent intent = startedPicker(started, DimenPickerActivity.class, 1003, "Glow");
        assertArrayEquals(res().getStringArray(R.array.array_glow_intensity_labels), intent.getStringArrayExtra("extra.dimen_labels"));
        assertArrayEquals(res().getIntArray(R.array.array_glow_intensity_values), intent.getIntArrayExtra("extra.dimen_values"));
        assertEquals(R.drawable.ic_glow, intent.getIntExtra("extra.dimen_icons", 0));
        // The current glow value, 30, is sent as a value, not as a position.
        assertEquals(30, intent.getIntExtra("extra.dimen_current", 0));

        DimenPickerActivity picker = Host.open(Robolectric.buildActivity(DimenPickerActivity.class, intent));
        assertEquals("Glow", text(picker.getWindow().getDecorView(), R.id.header));
        WearableListView list = picker.findViewById(R.id.listView);
        assertEquals(Arrays.asList(intent.getStringArrayExtra("extra.dimen_labels")), texts(list, R.id.label));
        for (int i = 0; i < 6; i++) {
            assertTrue(sameImage(res().getDrawable(R.drawable.ic_glow, null), icon(rowAt(list, i))));
        }
        // Row 3 of 6 is marked, because it holds the current 30.
        assertEquals(marked(6, 3), texts(list, R.id.value));

        // Row 5 holds 50, which the row then labels "Intense".
        Intent picked = pick(picker, 5);
        assertEquals(50, picked.getIntExtra("extra.picked_dimen", 0));
        deliver(started, picked);
        assertEquals(50, Host.config(settings).getInt("GLOW_INTENSITY"));
        assertEquals("Intense", text(row(1), R.id.value));
    }

    @Test
    public void applicationRowPickerReturnsThePickedApplicationIntoConfigAndRow() {
        IntentForResult started = clickRow(0, 3);
        Intent intent = startedPicker(started, ApplicationPickerActivity.class, 1001, "Taps for app");
        assertEquals("No application", intent.getStringExtra("extra.application_current"));

        ApplicationPickerActivity picker = Host.open(Robolectric.buildActivity(ApplicationPickerActivity.class, intent));
        assertEquals("Taps for app", text(picker.getWindow().getDecorView(), R.id.header));
        WearableListView list = picker.findViewById(R.id.listView);
        // The list is "No application" followed by the one installed application.
        assertEquals(Arrays.asList("No application", "Glow Watch Face"), texts(list, R.id.label));
        assertEquals(marked(2, 0), texts(list, R.id.value));

        Intent picked = pick(picker, 1);
        assertEquals("Glow Watch Face", picked.getStringExtra("extra.picked_application"));
        deliver(started, picked);
        assertEquals("Glow Watch Face", Host.config(settings).getString("TAPSFORAPP_APP"));
        assertEquals("Glow Watch Face", text(row(3), R.id.value));
    }

    @Test
    public void everySizeRowSavesOnlyItsOwnKeyAndShowsThePickedLabel() {
        for (int col = 0; col < SIZE_KEYS.length; col++) {
            for (int r = 0; r < 4; r++) {
                String key = SIZE_KEYS[col][r];
                if (key == null) {
                    continue;
                }
                DataMap expected = Host.config(settings);
                IntentForResult started = clickRow(col, r);
                assertEquals(key, DimenPickerActivity.class.getName(), started.intent.getComponent().getClassName());
                assertEquals(key, expected.getInt(key), started.intent.getIntExtra("extra.dimen_current", -1));
                List<Integer> values = Arrays.stream(started.intent.getIntArrayExtra("extra.dimen_values")).boxed().collect(Collectors.toList());
                // Next choice, wrapping around: for n values, the last index gives (n − 1 + 1) % n
                // = 0, and a value not in the list (indexOf −1) also gives 0.
                int next = (values.indexOf(expected.getInt(key)) + 1) % values.size();

                deliver(started, new Intent().putExtra("extra.picked_dimen", values.get(next)));
                expected.putInt(key, values.get(next));
                // Comparing the whole DataMap proves that no key other than this row's changed.
                assertEquals(key, expected.toString(), Host.config(settings).toString());
                // The row shows the label at the same index as the picked value.
                assertEquals(key, started.intent.getStringArrayExtra("extra.dimen_labels")[next], text(row(r), R.id.value));
            }
        }
    }

    @Test
    public void goingBackFromEachPickerReturnsCanceledAndChangesNothing() {
        // Snapshot taken before any picker opens; it must still hold after every cancel.
        DataMap before = Host.config(settings);
        List<Class<? extends Activity>> pickers = Arrays.asList(
                ColorPickerActivity.class, DimenPickerActivity.class, ApplicationPickerActivity.class);
        int[] rows = {0, 1, 3};
        for (int i = 0; i < rows.length; i++) {
            IntentForResult started = clickRow(0, rows[i]);
            Activity picker = Host.open(Robolectric.buildActivity(pickers.get(i), started.intent));
            // Going back must finish the picker with RESULT_CANCELED.
            picker.onBackPressed();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            // Hands the cancel back with whatever result intent the picker set, as the system
            // would.
            shadowOf(settings).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
            Host.idle();
        }
        assertEquals(before.toString(), Host.config(settings).toString());
        for (int r = 0; r < 4; r++) {
            // The General rows still show their default values.
            assertEquals(PAGES[0][r + 1], text(row(r), R.id.label) + ":" + text(row(r), R.id.value));
        }
    }

    // ---------------------------------- the running watch face ----------------------------------

    @Test
    public void pickedGlowColourRedrawsTheRunningWatchFace() {
        // More than 100 cyan pixels shows the glow is drawn; no red is present yet.
        assertTrue(Host.count(engine.getSurfaceBitmap(), CYAN) > 100);
        assertEquals(0, Host.count(engine.getSurfaceBitmap(), RED));

        IntentForResult started = clickRow(0, 0);
        // Picks red through the full path: row click, picker, result.
        deliver(started, pick(Host.open(Robolectric.buildActivity(ColorPickerActivity.class, started.intent)), 1));

        assertTrue("the lit arcs take the picked colour", Host.count(engine.getSurfaceBitmap(), RED) > 100);
        assertEquals("the old colour is gone", 0, Host.count(engine.getSurfaceBitmap(), CYAN));
    }

    // On a watch the full-screen picker stops the settings screen, whose onStop disconnects its
    // client; Android delivers the result after onRestart/onStart, before the new connection is made.
    @Test
    public void pickIsSavedWhenTheSettingsScreenWasStoppedUnderThePicker() {
        IntentForResult started = clickRow(0, 0);
        // The settings screen stops before the picker opens, so its client is disconnected.
        controller.pause().stop();
        Intent picked = pick(Host.open(Robolectric.buildActivity(ColorPickerActivity.class, started.intent)), 1);
        controller.restart(); // onRestart, onStart; then the result; then onResume, in Android's order
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, picked);
        controller.resume();
        Host.idle();
        // The pick is saved even though the result arrived before the connection was remade.
        assertEquals(RED, Host.config(settings).getInt("GLOW_COLOR"));
        assertEquals("Red", text(row(0), R.id.value));
    }

    // Android may recreate the settings screen under the picker; the result then comes before the
    // new screen has fetched the config item.
    @Test
    public void pickIsSavedWhenTheSettingsScreenWasRecreatedUnderThePicker() {
        IntentForResult started = clickRow(0, 0);
        Intent picked = pick(Host.open(Robolectric.buildActivity(ColorPickerActivity.class, started.intent)), 1);
        // Returns the saved state that the new instance is built from.
        Bundle state = Host.closeForRecreation(controller);
        // Built only up to restoreInstanceState, so the result lands before postCreate and resume.
        controller = Robolectric.buildActivity(GlowWatchFaceSettingsActivity.class).create(state).start().restoreInstanceState(state);
        settings = controller.get();
        // The new screen has not fetched the config item yet when the result comes.
        assertNull(settings.getUserConfiguration());
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, picked); // in Android's order
        controller.postCreate(state).resume().visible();
        Host.idle();
        assertEquals(RED, Host.config(settings).getInt("GLOW_COLOR"));
        assertEquals("Red", text(row(0), R.id.value));
    }

    // ------------------------------------------ helpers ------------------------------------------

    private Resources res() { return settings.getResources(); }
    /**
     * The pager holding the four settings pages.
     */
    private GridViewPager pager() { return settings.findViewById(R.id.settings_pager); }

    /** The page on screen: the pager's visible column container. */
    private View page() {
        // Takes the pager child at the current column index and checks it is visible, so an
        // off-screen column is not read.
        View page = pager().getChildAt(pager().getCurrentItem().x);
        assertEquals(View.VISIBLE, page.getVisibility());
        return page;
    }

    /**
     * The r-th child of the list, so row r must be laid out on screen.
     */
    private View row(int r) { return ((WearableListView) page().findViewById(R.id.listView)).getChildAt(r); }

    /** Shows the page, clicks its row and answers the picker started for result. */
    private IntentForResult clickRow(int col, int r) {
        // Row 0 and column col of the pager, so the page for col is shown before its row is
        // clicked.
        pager().setCurrentItem(0, col);
        Host.idle();
        assertTrue(row(r).performClick());
        // Null here means the click started no activity for result.
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("a picker is started", started);
        return started;
    }

    /** The started intent, checked to open the picker for result with the setting's name as title. */
    private static Intent startedPicker(IntentForResult started, Class<?> picker, int requestCode, String name) {
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertEquals(name, started.intent.getStringExtra("extra.setting_name"));
        return started.intent;
    }

    /** Clicks the picker's row and answers the result it finishes with. */
    private static Intent pick(Activity picker, int position) {
        // The picker must finish with RESULT_OK, and its result intent is what gets delivered.
        assertTrue(rowAt(picker.findViewById(R.id.listView), position).performClick());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private void deliver(IntentForResult started, Intent picked) {
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, picked);
        Host.idle();
    }

    /** A horizontal finger swipe across the middle of the screen. */
    private void swipe(float fromX, float toX) {
        // All three events share down time t; the move and the up come at t + 10 and t + 20 ms, on
        // y 160, the middle of the 320 px screen.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            settings.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(t, t + 10 * i, actions[i], i == 0 ? fromX : toX, 160, 0));
        }
        Host.idle();
    }

    /** The index of the one white dot as drawn on screen, the other dots grey. */
    private int whiteDot() {
        View dots = settings.findViewById(R.id.dots_page_indicator);
        int[] at = new int[2];
        dots.getLocationInWindow(at);
        Bitmap screen = Host.draw(settings.getWindow().getDecorView());
        // The indicator's width is split into four equal slices, one per page, each cropped from
        // the drawn screen.
        int slice = dots.getWidth() / 4;
        int white = -1;
        for (int d = 0; d < 4; d++) {
            Bitmap dot = Bitmap.createBitmap(screen, at[0] + d * slice, at[1], slice, dots.getHeight());
            if (Host.count(dot, Color.WHITE) > 0) {
                // A second white slice fails, since only one dot may be white.
                assertEquals("a single white dot", -1, white);
                white = d;
            } else {
                // Every other slice must contain grey.
                assertTrue("dot " + d + " grey", Host.count(dot, Color.GRAY) > 0);
            }
        }
        return white;
    }

    /** Every row's text, scrolling the list to each row in turn. */
    private static List<String> texts(WearableListView list, int id) {
        // Rows are scrolled into view one at a time, because an off-screen row has no view holder.
        return IntStream.range(0, list.getAdapter().getItemCount()).mapToObj(i -> text(rowAt(list, i), id)).collect(Collectors.toList());
    }

    private static View rowAt(WearableListView list, int position) {
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A picker's value column: the current marker on the current row only. */
    private static List<String> marked(int size, int current) {
        // marked(6, 3) gives "", "", "", "current", "", "".
        return IntStream.range(0, size).mapToObj(i -> i == current ? "current" : "").collect(Collectors.toList());
    }

    private static String text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }
    private static Drawable icon(View row) { return ((ImageView) row.findViewById(R.id.icon)).getDrawable(); }

    private static boolean sameImage(Drawable expected, Drawable actual) {
        // False when the shown icon is not a BitmapDrawable; the expected drawable must be one, or
        // the cast fails.
        return actual instanceof BitmapDrawable
                && ((BitmapDrawable) actual).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
    }

    private static int swatchColour(View row) {
        View swatch = row.findViewById(R.id.swatch);
        assertEquals(View.VISIBLE, swatch.getVisibility());
        // The swatch's background must be a ColorDrawable for its colour to be read.
        return ((ColorDrawable) swatch.getBackground()).getColor();
    }

}
