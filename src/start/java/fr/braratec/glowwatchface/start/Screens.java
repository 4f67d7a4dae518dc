/*
 * Saves a bitmap as a PNG under target/start, relative to the working directory, creating that
 * directory first, then prints the file's path.
 */
package fr.braratec.glowwatchface.start;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Writes a screen's PNG under target/start/. */
final class Screens {

    private Screens() {
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
