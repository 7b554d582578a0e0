/*
 * Provides the shared launch path that EditorJobsTest uses through launch, and a test of its own
 * that renders the first screen to a PNG file.
 */
package com.Telsanor.ismokahla;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.android.providers.media.ImageStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part: starts the app as a phone's launcher does, under Robolectric, which creates the
 * manifest's application (MyApp) first. Run alone (see README), it writes a picture of the screen
 * to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Resolves the manifest's MAIN/LAUNCHER activity and starts it with the given extras. */
    static Activity launch(Bundle extras) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager answers from the manifest; it returns null when no
        // MAIN/LAUNCHER activity is declared, and the next lines then throw NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // views are laid out as on a phone.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ImageStoreProvider.class, "media");
        View screen = launch(null).getWindow().getDecorView();
        // setup() has already measured the decor view, so its size gives the bitmap's size; a zero
        // size would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
