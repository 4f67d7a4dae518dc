package fr.braratec.glowwatchface.start;

import android.content.Intent;

import fr.braratec.glowwatchface.GlowWatchfaceActivity;
import fr.braratec.glowwatchface.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone companion as the Wear companion app opens it for the watch, whose face runs in
 * this process on the data layer's one node: GlowWatchfaceActivity with PEER_ID naming that node.
 * Writes a PNG of the settings page under target/start/ and prints the config item it ends with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Host.startWatchFace(320);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlowWatchfaceActivity.class)
                .putExtra(Host.PEER_ID, "local-node");
        GlowWatchfaceActivity phone = Host.open(Robolectric.buildActivity(GlowWatchfaceActivity.class, intent));
        Screens.save(Host.draw(phone.getWindow().getDecorView()), "phone_settings.png");

        System.out.println("Config item /glowwatchface/config: " + Host.config(RuntimeEnvironment.getApplication()));
    }
}
