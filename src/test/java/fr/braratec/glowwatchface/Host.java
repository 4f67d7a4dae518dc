package fr.braratec.glowwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, shared by the tests and the starts: what Wear OS does with the watch face, and
 * a window's first frame.
 */
public final class Host {

    public static final String PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private Host() {
    }

    /** Runs every message due on the main looper (the data layer answers through it). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the watch face service and runs its engine as Wear OS does: a surface (a first frame
     * is drawn), properties, visible, the data layer answering, round insets, a time tick.
     */
    public static CanvasWatchFaceService.Engine startWatchFace(int size) {
        GlowWatchFaceService service = Robolectric.buildService(GlowWatchFaceService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.createSurface(size, size);
        engine.onPropertiesChanged(new Bundle());
        engine.onVisibilityChanged(true);
        idle();
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.onTimeTick();
        idle();
        return engine;
    }

    /**
     * Opens the activity and makes it visible; its window's first frame is drawn after the first
     * layout, before the messages posted meanwhile run, as on a device.
     */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        return open(controller, null);
    }

    /** Opens the activity again from the state that its earlier instance saved (null: none). */
    public static <T extends Activity> T open(ActivityController<T> controller, Bundle state) {
        controller.create(state);
        final View decor = controller.get().getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                draw(decor);
            }
        });
        controller.start();
        if (state != null) {
            controller.restoreInstanceState(state);
        }
        controller.postCreate(state).resume().visible();
        idle();
        return controller.get();
    }

    /** Closes the activity as Android does before recreating it, and answers the state it saved. */
    public static Bundle closeForRecreation(ActivityController<?> controller) {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        return state;
    }

    /** Draws the view (a window's decor view, for a screen) into a new bitmap. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A data layer client of the context, connected. */
    public static GoogleApiClient client(Context context) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        client.connect();
        idle();
        return client;
    }

    /** How many pixels of the bitmap have exactly that colour. */
    public static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            count += pixel == color ? 1 : 0;
        }
        return count;
    }

    /** The config data item as the data layer holds it now. */
    public static DataMap config(Context context) {
        GoogleApiClient client = client(context);
        final DataMap[] config = new DataMap[1];
        WatchFaceUtils.fetchConfigDataMap(client, new WatchFaceUtils.FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap fetched) {
                config[0] = fetched;
            }
        });
        idle();
        client.disconnect();
        return config[0];
    }
}
