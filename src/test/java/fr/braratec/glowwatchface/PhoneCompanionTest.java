/*
 * Robolectric tests of the phone companion activity against the watch face engine that Host builds
 * in the same process. Each test usually starts the watch, optionally edits its config data item
 * through the data layer, opens the activity with or without the peer id extra, and then drives
 * the sliders, the application spinner, the tabs and the more-apps list. A message listener added
 * after opening records every change sent on PATH_COMPANION_CHANGES into sent, and assertSent
 * consumes those changes one at a time. Host.config reads back what reached the data item.
 * Previews are compared pixel by pixel with the engine's surface. Cells are reached by scrolling
 * the settings list and laying it out again, since only bound holders can be inspected.
 */
package fr.braratec.glowwatchface;

import static fr.braratec.glowwatchface.setting.SettingViews.*;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.glowwatchface.fragment.MoreAppsRecyclerViewFragment;
import fr.braratec.glowwatchface.fragment.SettingsRecyclerViewFragment;
import fr.braratec.glowwatchface.setting.SettingViews;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * GlowWatchfaceActivity opened as the Wear companion app opens it, with the watch face running in
 * this process on the data layer's one node; its frame is the preview's size (200dp = 600 px).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhoneCompanionTest {

    /**
     * The value put in the PEER_ID extra when a test opens the activity for the watch.
     */
    private static final String NODE = "local-node";
    private static final int CYAN = 0xFF00E5FF; // bright colour 0, the default glow
    private static final int RED = 0xFFFF1744;  // bright colour 1
    /**
     * The two spinner entries the tests expect: the no-application entry, then this app's own
     * launcher label.
     */
    private static final String NO_APP = "No application";
    private static final String GLOW_APP = "Glow Watch Face";
    /**
     * Config item keys read and written by several tests.
     */
    private static final String GLOW = GLOW_COLOR_SETTING.getDataKey();
    private static final String TAP_APP = TAPSFORAPP_APP_SETTING.getDataKey();

    /** A settings card: its cell, its setting, and the array of its slider's values (0: spinner). */
    private record Card(SettingViews cell, MainSettingsEnum setting, int values) {
    }

    /**
     * One card per setting cell; the test with a peer id checks that this array covers every
     * SettingViews entry except the header. Values 0 marks the application spinner.
     */
    private static final Card[] CARDS = {
        new Card(CELL_GLOW_COLOR, GLOW_COLOR_SETTING, R.array.bright_colors_values_array),
        new Card(CELL_GLOW_INTENSITY, GLOW_INTENSITY_SETTING, R.array.array_glow_intensity_values),
        new Card(CELL_PIN_DIAMETER, PIN_DIAMETER_SETTING, R.array.array_pin_diameter_values),
        new Card(CELL_APPLICATION, TAPSFORAPP_APP_SETTING, 0),
        new Card(CELL_EDGE_OUTER, EDGE_OUTER_DIAMETER_SETTING, R.array.array_edge_outer_diameter_values),
        new Card(CELL_EDGE_INNER, EDGE_INNER_DIAMETER_SETTING, R.array.array_edge_inner_diameter_values),
        new Card(CELL_EDGE_STROKE, EDGE_STROKE_SETTING, R.array.array_edge_stroke_values),
        new Card(CELL_DEFAULT_ANGLE, DEFAULT_ANGLE_SETTING, R.array.array_default_angle_values),
        new Card(CELL_MIN_HAND_LENGTH, MINUTE_HAND_LENGTH_SETTING, R.array.array_hand_length_values),
        new Card(CELL_MIN_HAND_WIDTH, MINUTE_HAND_WIDTH_SETTING, R.array.array_hand_width_values),
        new Card(CELL_MIN_HAND_ASPECT, MINUTE_HAND_ASPECT_SETTING, R.array.array_hand_aspect_values),
        new Card(CELL_MIN_HAND_STROKE, MINUTE_HAND_STROKE_SETTING, R.array.array_hand_stroke_values),
        new Card(CELL_HOU_HAND_LENGTH, HOUR_HAND_LENGTH_SETTING, R.array.array_hand_length_values),
        new Card(CELL_HOU_HAND_WIDTH, HOUR_HAND_WIDTH_SETTING, R.array.array_hand_width_values),
        new Card(CELL_HOU_HAND_ASPECT, HOUR_HAND_ASPECT_SETTING, R.array.array_hand_aspect_values),
        new Card(CELL_HOU_HAND_STROKE, HOUR_HAND_STROKE_SETTING, R.array.array_hand_stroke_values),
    };
    /**
     * CARDS without the spinner, which is only CELL_APPLICATION here, so 15 sliders.
     */
    private static final Card[] SLIDERS = Arrays.stream(CARDS).filter(card -> card.values != 0).toArray(Card[]::new);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener that open adds, and emptied by assertSent, so it holds only the
     * changes not yet checked.
     */
    private final List<DataMap> sent = new ArrayList<>(); // on PATH_COMPANION_CHANGES, since opened
    private CanvasWatchFaceService.Engine watch;
    /**
     * Replaced by closeForRecreation, so that each recreation test can open a fresh instance.
     */
    private ActivityController<GlowWatchfaceActivity> controller;
    private GlowWatchfaceActivity phone;

    // ================================ The jobs =================================

    @Test
    public void withoutPeerIdShowsNoDeviceDialogAndLoadsNothing() {
        // Removes a key so that an activity which completed the item would add it back; the byte
        // comparison at the end catches that.
        startWatch(item -> item.remove(GLOW_INTENSITY_SETTING.getDataKey()));
        // A byte snapshot of the whole item as it stood before opening.
        byte[] before = Host.config(app).toByteArray();
        open(null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.title_no_device_connected),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());

        Bitmap preview = preview();
        // Every pixel is opaque black, so nothing but the background was drawn without a config.
        assertEquals(preview.getWidth() * preview.getHeight(), Host.count(preview, Color.BLACK)); // plain background
        // No application list arrived, so the spinner has no entries.
        assertEquals(0, spinner().getCount());
        assertArrayEquals(before, Host.config(app).toByteArray()); // neither completed nor written
    }

    @Test
    public void withPeerIdReadsCompletesWritesBackAndShowsTheWatchConfig() {
        String pin = PIN_DIAMETER_SETTING.getDataKey();
        String outer = EDGE_OUTER_DIAMETER_SETTING.getDataKey();
        // Three cases in one item: a changed colour, a changed size and a missing key. The read
        // must fill in the missing key and keep the other two.
        startWatch(item -> {
            item.putInt(GLOW, RED);
            item.putInt(outer, 850);
            item.remove(pin);
        });
        open(NODE);

        DataMap item = Host.config(app);
        // The -1 default makes the assertion fail if the key is still missing.
        assertEquals(app.getResources().getInteger(R.integer.config_default_pin_diameter), item.getInt(pin, -1));
        assertEquals(RED, item.getInt(GLOW));
        assertEquals(850, item.getInt(outer));

        Bitmap preview = previewTickedWithTheWatch();
        // Only pixels inside the circle are compared, since the preview clears its corners and the
        // surface does not.
        assertEquals(0, differencesInCircle(preview, watch.getSurfaceBitmap())); // its colour and sizes
        assertTrue(Host.count(preview, RED) > 100);
        // (3,3) lies about 419 px from the centre (300,300), well outside the 300 px radius, so it
        // must be transparent.
        assertEquals(0, Color.alpha(preview.getPixel(3, 3)));                   // round: corners cleared
        assertEquals(0, Color.alpha(preview.getPixel(596, 596)));

        // One more item than there are cells, because the header preview takes adapter position 0.
        assertEquals(SettingViews.size() + 1, list(SettingsRecyclerViewFragment.class).getAdapter().getItemCount());
        assertEquals(SettingViews.size() - 1, CARDS.length);
        for (Card card : CARDS) {
            View cell = cell(card.cell);
            assertEquals(app.getString(card.cell.getLabel()), text(cell, R.id.card_label));
            assertEquals(card.setting.getCategory().getName(app), text(cell, R.id.card_category));
            assertEquals(card.setting.getCategory().getColor(app),
                    ((TextView) cell.findViewById(R.id.card_category)).getCurrentTextColor());
            if (card.values != 0) {
                // Boxed so that indexOf finds the received value's index; a value absent from the
                // array gives -1, which no progress can equal.
                List<Integer> values = Arrays.stream(values(card)).boxed().toList();
                SeekBar slider = cell.findViewById(R.id.card_slider);
                // The slider has one step per value, for example five values give a max of 4.
                assertEquals(card.cell.name(), values.size() - 1, slider.getMax());
                assertEquals(card.cell.name(), values.indexOf(item.getInt(card.setting.getDataKey())), slider.getProgress());
            }
        }
        SeekBar glow = slider(CELL_GLOW_COLOR);
        // The glow slider's thumb and track take the current glow colour.
        assertEquals(RED, glow.getThumbTintList().getDefaultColor());
        assertEquals(RED, glow.getProgressTintList().getDefaultColor());

        Spinner spinner = spinner();
        assertEquals(2, spinner.getCount());
        assertEquals(NO_APP, spinner.getItemAtPosition(0));
        assertEquals(GLOW_APP, spinner.getItemAtPosition(1));
        // The item names no application here, so the first entry is the one selected.
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void squareWatchPreviewKeepsItsCorners() {
        // WEAR_FORMAT 0 gives a square face, so the corners are kept. sameAs then demands that
        // every pixel, corners included, matches the surface.
        startWatch(item -> item.putInt(WEAR_FORMAT_SETTING.getDataKey(), 0));
        open(NODE);

        Bitmap preview = previewTickedWithTheWatch();
        assertEquals(Color.BLACK, preview.getPixel(3, 3));
        assertTrue(watch.getSurfaceBitmap().sameAs(preview));
    }

    @Test
    public void draggingASliderRedrawsThePreviewAndReleasingSendsTheValueToTheWatch() {
        startWatch(null);
        open(NODE);
        SeekBar glow = slider(CELL_GLOW_COLOR);

        // Dragging without releasing only redraws the preview locally: nothing is sent and the
        // watch stays cyan.
        drag(glow, 1);
        Bitmap dragged = preview();
        assertTrue(Host.count(dragged, RED) > 100);
        assertEquals(0, Host.count(dragged, CYAN));
        assertEquals(RED, glow.getThumbTintList().getDefaultColor());
        // Lets any message posted by the drag be delivered before checking that sent is still
        // empty.
        Host.idle();
        assertTrue(sent.isEmpty());
        assertEquals(CYAN, Host.config(app).getInt(GLOW));
        assertTrue(Host.count(watch.getSurfaceBitmap(), CYAN) > 100);

        // Releasing sends exactly one change holding only the glow key, and the item and the watch
        // then follow.
        release(glow);
        assertSent(GLOW, RED);
        assertEquals(RED, Host.config(app).getInt(GLOW));
        assertEquals(0, differencesInCircle(previewTickedWithTheWatch(), watch.getSurfaceBitmap()));
    }

    @Test
    public void choosingAnApplicationSendsItAndTheWatchTapsStartIt() {
        startWatch(null);
        open(NODE);
        // Before any application is chosen, three taps start nothing.
        tapWatchThreeTimes();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Position 1 holds GLOW_APP.
        choose(spinner(), 1);
        assertSent(TAP_APP, GLOW_APP);
        assertEquals(GLOW_APP, Host.config(app).getString(TAP_APP));
        tapWatchThreeTimes();
        // With GLOW_APP chosen, three taps start its launcher activity, which is
        // GlowWatchfaceActivity.
        assertEquals(GlowWatchfaceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabTitlesShowTheirPagesWithTheirHeaderAndTheLogoRefreshesIt() {
        // No watch is started, since the tabs and the header do not depend on the config.
        open(NODE);
        MaterialViewPager pager = phone.findViewById(R.id.materialViewPager);
        ViewGroup tabs = pager.getPagerTitleStrip();
        assertEquals(2, tabs.getChildCount());
        assertEquals("Settings", title(tabs, 0));
        assertEquals("More applications", title(tabs, 1));
        assertHeader(pager, 0);

        // Visits page 1 and then page 0, so that switching both away and back is checked.
        for (int page : new int[] {1, 0}) {
            tabs.getChildAt(page).performClick();
            Host.idle();
            assertEquals(page, pager.getViewPager().getCurrentItem());
            assertHeader(pager, page);

            ViewGroup header = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0); // the stand-in's
            // Clears the header so that the logo click has to paint it again; without this, the
            // next assertion would pass on the old header.
            header.setBackgroundColor(Color.TRANSPARENT);
            ((ImageView) header.getChildAt(0)).setImageDrawable(null);
            phone.findViewById(R.id.logo_white).performClick();
            assertHeader(pager, page);
        }
    }

    @Test
    public void moreAppsPageListsItsEntriesAndAClickViewsTheLink() {
        open(NODE);
        ((MaterialViewPager) phone.findViewById(R.id.materialViewPager)).getPagerTitleStrip().getChildAt(1).performClick();
        Host.idle();
        RecyclerView list = list(MoreAppsRecyclerViewFragment.class);
        String[] labels = app.getResources().getStringArray(R.array.more_apps_labels);
        String[] links = app.getResources().getStringArray(R.array.more_apps_links);
        // One more item than there are labels because of the header row at position 0, so row i
        // sits at adapter position i + 1.
        assertEquals(labels.length + 1, list.getAdapter().getItemCount());

        for (int i = 0; i < labels.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(labels[i], text(row, android.R.id.text1));
            assertEquals(links[i], text(row, android.R.id.text2));
            row.performClick();
            // Each click must start ACTION_VIEW with exactly that row's link.
            Intent started = shadowOf(phone).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(links[i]), started.getData());
        }
    }

    // ================================ The rules ================================

    @Test
    public void eachSliderStandsAtTheIndexOfTheReceivedValue() {
        startWatch(item -> {
            // Puts the last value of every slider's array into the item.
            for (Card card : SLIDERS) item.putInt(card.setting.getDataKey(), values(card)[values(card).length - 1]);
        });
        open(NODE);

        for (Card card : SLIDERS) assertEquals(card.cell.name(), values(card).length - 1, slider(card.cell).getProgress());
    }

    @Test
    public void eachSliderIndexSendsTheValueAtThatIndex() {
        startWatch(null);
        open(NODE);

        for (Card card : SLIDERS) {
            // The second-to-last index for each slider in turn. Each drag and release must add
            // exactly one change, so sent is empty again before the next card.
            int index = values(card).length - 2;
            SeekBar slider = slider(card.cell);
            drag(slider, index);
            release(slider);
            assertSent(card.setting.getDataKey(), values(card)[index]);
            assertEquals(card.cell.name(), values(card)[index], Host.config(app).getInt(card.setting.getDataKey()));
        }
    }

    @Test
    public void applicationSelectionFollowsTheCurrentApplicationWhenTheListChanges() {
        startWatch(item -> item.putString(TAP_APP, GLOW_APP));
        open(NODE);
        assertEquals(1, spinner().getSelectedItemPosition());

        // The watch now lists one more application, before the current one; the user comes back.
        editItem(item -> item.putStringArray(AVAILABLE_APPLICATIONS.getDataKey(), new String[] {NO_APP, "Alpha", GLOW_APP}));
        // A return to the foreground without recreation, which makes the activity read the list
        // again.
        controller.pause().stop().restart().start().resume();
        Host.idle();

        Spinner spinner = spinner();
        assertEquals(3, spinner.getCount());
        // The selection follows the name to index 2 instead of keeping index 1, which is now
        // "Alpha". The item also keeps GLOW_APP.
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(GLOW_APP, ((TextView) spinner.getSelectedView()).getText().toString());
        assertEquals(GLOW_APP, Host.config(app).getString(TAP_APP));
    }

    @Test
    public void recreatedActivityShowsTheWatchConfigOnItsShownPages() {
        startWatch(item -> item.putInt(GLOW, RED));
        open(NODE);
        Bundle state = closeForRecreation();
        // The new instance is opened from the state its predecessor saved.
        phone = Host.open(controller, state);

        // RED is bright colour 1, so index 1.
        assertEquals(1, slider(CELL_GLOW_COLOR).getProgress());
        assertTrue(Host.count(preview(), RED) > 100);
    }

    // Recreated behind a translucent screen: started, not yet resumed, so not yet laid out.
    @Test
    public void configArrivingBeforeTheCellsAreBoundShowsOnceTheyAre() {
        startWatch(item -> item.putInt(GLOW, RED));
        open(NODE);
        Bundle state = closeForRecreation();
        // Drives the lifecycle by hand up to postCreate without resuming, so no layout has run yet
        // when the config arrives.
        controller.create(state).start().restoreInstanceState(state).postCreate(state);
        // Delivers the config while the cells are still unbound.
        Host.idle();
        // Resuming and showing the activity lays it out and binds the cells, which must then take
        // the config that came earlier.
        phone = controller.resume().visible().get();
        Host.idle();

        assertEquals(1, slider(CELL_GLOW_COLOR).getProgress());
        assertEquals(RED, slider(CELL_GLOW_COLOR).getThumbTintList().getDefaultColor());
    }

    @Test
    public void previewLetsGoOfItsClientWhileOffTheList() {
        open(NODE);
        // Reads the preview view's private client field by reflection.
        GoogleApiClient client = ReflectionHelpers.getField(cell(HEADER_PREVIEW).findViewById(R.id.preview), "mGoogleApiClient");
        assertTrue(client.isConnected());

        // Scrolling to the last cell takes the preview off the list, which disconnects its client;
        // scrolling back connects it again.
        cell(CELL_HOU_HAND_STROKE);
        assertFalse(client.isConnected());
        cell(HEADER_PREVIEW);
        assertTrue(client.isConnected());
    }

    @Test
    public void freshConfigurationPrintsWithNoApplications() {
        // A configuration built from an empty DataMap must print zero applications and cyan as its
        // glow colour.
        String text = new UserConfiguration(app, Host.client(app), new DataMap()).toString();
        assertTrue(text, text.contains("applications=0, glowColor=" + CYAN));
    }

    // ================================ Helpers ==================================

    /** Runs the watch face (600 px, the preview's size), then edits its config item if asked. */
    private void startWatch(Consumer<DataMap> edit) {
        // 600 px is the preview's 200dp at xxhdpi, where the density factor is 3.
        watch = Host.startWatchFace(600);
        // A null edit keeps the item exactly as the watch wrote it.
        if (edit != null) editItem(edit);
    }

    private void editItem(Consumer<DataMap> edit) {
        // Reads, edits and writes back the whole item, so keys the edit does not touch keep their
        // values.
        DataMap item = Host.config(app);
        edit.accept(item);
        WatchFaceUtils.putConfigDataItem(Host.client(app), item);
        Host.idle();
    }

    /** Opens the activity as the Wear companion app does, then records the companion changes. */
    private void open(String peerId) {
        Intent intent = new Intent(app, GlowWatchfaceActivity.class);
        if (peerId != null) intent.putExtra(Host.PEER_ID, peerId);
        controller = Robolectric.buildActivity(GlowWatchfaceActivity.class, intent);
        phone = Host.open(controller);
        // The listener is added after Host.open, so changes sent while opening are not recorded.
        Wearable.MessageApi.addListener(Host.client(app), event -> {
            if (ConfigurationKeys.PATH_COMPANION_CHANGES.equals(event.getPath())) {
                sent.add(DataMap.fromByteArray(event.getData()));
            }
        });
        Host.idle();
    }

    /** Closes the activity to recreate it, readies the next one's controller; answers the state. */
    private Bundle closeForRecreation() {
        Bundle state = Host.closeForRecreation(controller);
        // A new controller on the same intent keeps the peer id; the old controller's activity has
        // been destroyed.
        controller = Robolectric.buildActivity(GlowWatchfaceActivity.class, controller.getIntent());
        return state;
    }

    private void assertSent(String key, Object value) {
        // Exactly one change since the last check; sent is printed in the failure message.
        assertEquals(sent.toString(), 1, sent.size());
        DataMap change = sent.remove(0);
        assertEquals(1, change.keySet().size());
        assertEquals(value, change.get(key));
    }

    private <F extends Fragment> F page(Class<F> type) {
        // The first attached fragment of that type; get() throws if there is none.
        return type.cast(phone.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private RecyclerView list(Class<? extends Fragment> type) { return page(type).getView().findViewById(R.id.recyclerView); }

    /** The bound view of that cell, scrolled into view (after the header placeholder at 0). */
    private View cell(SettingViews cell) {
        RecyclerView list = list(SettingsRecyclerViewFragment.class);
        // Position ordinal + 1, because the header preview sits at 0.
        list.scrollToPosition(cell.ordinal() + 1);
        // scrollToPosition only requests a layout, so running one at once binds the holders;
        // otherwise findViewHolderForAdapterPosition returns null for positions that are not
        // bound.
        relayout(list);
        Host.idle();
        return list.findViewHolderForAdapterPosition(cell.ordinal() + 1).itemView;
    }

    private SeekBar slider(SettingViews cell) { return cell(cell).findViewById(R.id.card_slider); }

    private Spinner spinner() { return cell(CELL_APPLICATION).findViewById(R.id.card_spinner); }

    private Bitmap preview() { return Host.draw(cell(HEADER_PREVIEW).findViewById(R.id.preview)); }

    /** The preview once it and the watch face ticked in one 10 s span (their minute hand's step). */
    private Bitmap previewTickedWithTheWatch() {
        long span;
        // Repeats until a whole 1 s idle stays within one 10 s span. For example, starting at 19.8
        // s (span 1) and ending at 20.8 s (span 2) forces another round.
        do { // both read the wall clock
            span = System.currentTimeMillis() / 10_000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (span != System.currentTimeMillis() / 10_000);
        return preview();
    }

    /** A touch drag of the slider to index, not yet released (fromUser is true). */
    private void drag(SeekBar slider, int index) {
        // The settings fragment is the slider listener. Calling start, then progress with fromUser
        // true, follows the order a touch produces.
        SeekBar.OnSeekBarChangeListener listener = page(SettingsRecyclerViewFragment.class);
        listener.onStartTrackingTouch(slider);
        // The progress is set first so the slider already shows the index the callback reports.
        slider.setProgress(index);
        listener.onProgressChanged(slider, index, true);
    }

    private void release(SeekBar slider) {
        // The idle delivers the message the release sends.
        page(SettingsRecyclerViewFragment.class).onStopTrackingTouch(slider);
        Host.idle();
    }

    /** As on a device: the spinner tells its listener once laid out, with the selected view. */
    private void choose(Spinner spinner, int position) {
        // Selecting without animation does not notify the listener until the spinner is laid out,
        // so the list is laid out again.
        spinner.setSelection(position, false);
        relayout(list(SettingsRecyclerViewFragment.class));
        Host.idle();
    }

    private void tapWatchThreeTimes() {
        // Taps at (300,300), the centre of the 600 px surface, at time 0.
        for (int i = 0; i < 3; i++) watch.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 300, 300, 0);
        Host.idle();
    }

    /** The header (first in the stand-in's column) shows that page's colour and picture. */
    private void assertHeader(MaterialViewPager pager, int page) {
        ViewGroup header = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // The page index picks the colour and the picture, so only pages 0 and 1 are valid.
        int color = new int[] {R.color.color_header_page_1, R.color.color_header_page_2}[page];
        int picture = new int[] {R.drawable.picture_page_1, R.drawable.picture_page_2}[page];
        assertEquals(ContextCompat.getColor(phone, color), ((ColorDrawable) header.getBackground()).getColor());
        Bitmap shown = ((BitmapDrawable) ((ImageView) header.getChildAt(0)).getDrawable()).getBitmap();
        // sameAs compares size, configuration and pixels, not the bitmap objects.
        assertTrue(shown.sameAs(((BitmapDrawable) ContextCompat.getDrawable(phone, picture)).getBitmap()));
    }

    /** The slider's values, colours included, from its array resource. */
    private int[] values(Card card) {
        TypedArray array = app.getResources().obtainTypedArray(card.values);
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.getInt(i, 0);
        // The array is recycled here and not used afterwards.
        array.recycle();
        return values;
    }

    private static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    private static String title(ViewGroup tabs, int index) { return ((TextView) tabs.getChildAt(index)).getText().toString(); }

    /**
     * Measures at exactly the current size and lays out at the current bounds, which runs any
     * pending layout at once.
     */
    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Pixels differing between two frames of one size, inside their inscribed circle. */
    private static int differencesInCircle(Bitmap a, Bitmap b) {
        int[] pa = pixels(a);
        int[] pb = pixels(b);
        float centre = a.getWidth() / 2f;
        int count = 0;
        for (int i = 0; i < pa.length; i++) {
            // Each pixel is tested at its centre (x + 0.5, y + 0.5) against a radius of centre -
            // 2. For 600 px that radius is 298: pixel (300,2) lies 297.5 away and counts, (300,1)
            // lies 298.5 away and does not. Both bitmaps are indexed with a's width.
            boolean inside = Math.hypot(i % a.getWidth() + 0.5 - centre, i / a.getWidth() + 0.5 - centre) < centre - 2;
            count += inside && pa[i] != pb[i] ? 1 : 0;
        }
        return count;
    }

    /**
     * ARGB values in row-major order, one int per pixel.
     */
    private static int[] pixels(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return pixels;
    }
}
