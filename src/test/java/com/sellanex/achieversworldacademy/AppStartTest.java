/*
 * Robolectric test that launches the app through its launcher intent and checks that the login PIN
 * field is visible. It then draws the whole window into a bitmap and writes it out as a PNG.
 * Native graphics mode is required so that drawing produces real pixels.
 */
package com.sellanex.achieversworldacademy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (the README's start command): the launcher activity against the backend
 * stand-in, with a picture of the screen saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void aFirstStartShowsTheLogin() throws Exception {
        // StandIn.reset() runs before anything else, so the test starts from the state its name
        // calls a first start.
        StandIn.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is looked up through the package manager, so the test follows the
        // manifest rather than a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // isShown() requires the view and every ancestor to be visible, not just the view itself.
        assertTrue(screen.findViewById(R.id.pin).isShown());

        View root = screen.getWindow().getDecorView();
        // The bitmap has the decor view's size after setup() has laid it out; a zero width or
        // height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the test's working directory, and the target folder must already
        // exist for the file to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
