/*
 * Boots the app's launcher activity under Robolectric and saves an image of what it drew. host
 * prepares the simulated device and is also called by the other tests in this package before they
 * start screens. screenshot renders the decor view into a software bitmap. The start test ties
 * them in order: host, find the launcher intent, build and set up the activity, then take the
 * screenshot.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import mediastore.MediaStoreProvider;

/**
 * Starts the app with Robolectric as its host: `mvn test -Dtest=Start -Dphotos=FOLDER` runs
 * MainActivity from its launcher intent and writes a screenshot of the window to
 * target/start.png. The host's part: external storage is mounted and the media store stand-in
 * indexes the pictures under FOLDER.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Sets up the device's part: mounted external storage and the media store for "media". Each
     * test gets a new storage folder, so FileProvider's cached roots, kept in a static field, are
     * dropped.
     */
    public static void host(File photos) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the provider under the authority "media", which MediaStore content URIs use,
        // so MediaStore queries reach a MediaStoreProvider built over the given folder.
        ContentProviderController.of(new MediaStoreProvider(photos)).create("media");
        try {
            // sCache is reached by reflection on a private field, so if the FileProvider in use
            // has no such field, host fails at once with IllegalStateException.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View window = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException, and setup() in start provides the layout.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // below throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        String photos = System.getProperty("photos");
        // Without -Dphotos, the media store indexes a fresh empty temporary folder, so the app
        // starts with no pictures.
        host(photos != null ? new File(photos) : Files.createTempDirectory("no-photos").toFile());
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then throw NullPointerException.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the intent, so this follows whichever activity the
        // manifest marks as the launcher; setup() runs create, start, resume and makes it visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // build.dir defaults to target, Maven's build folder.
        File file = new File(System.getProperty("build.dir", "target"), "start.png");
        screenshot(activity, file);
        System.out.println("Screenshot of " + launcher.getComponent().getClassName() + ": " + file);
    }
}
