package fr.braratec.glowwatchface.start;

import android.support.wearable.watchface.CanvasWatchFaceService;

import fr.braratec.glowwatchface.GlowWatchFaceSettingsActivity;
import fr.braratec.glowwatchface.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the watch: the watch face run as Wear OS runs it, then its settings screen. Writes a PNG
 * of each under target/start/ and prints the config item it ends with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-round-mdpi")
public class WatchStart {

    @Test
    public void start() throws Exception {
        CanvasWatchFaceService.Engine engine = Host.startWatchFace(320);
        Screens.save(engine.getSurfaceBitmap(), "watch_face.png");

        GlowWatchFaceSettingsActivity settings = Host.open(Robolectric.buildActivity(GlowWatchFaceSettingsActivity.class));
        Screens.save(Host.draw(settings.getWindow().getDecorView()), "watch_settings.png");

        System.out.println("Config item /glowwatchface/config: " + Host.config(RuntimeEnvironment.getApplication()));
    }
}
