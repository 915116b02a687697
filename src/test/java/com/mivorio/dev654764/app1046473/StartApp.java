/*
 * Launches the package's launcher activity the way the system would, by asking the package manager
 * for the launch intent and loading the class it names. It then prints the activity's title and
 * each entry of the ListView found as the first child of the content view. Finally it draws the
 * whole decor view into an ARGB_8888 bitmap and writes it out as a PNG.
 */
package com.mivorio.dev654764.app1046473;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric (`mvn test -Pstart`), not part of the test run: launches the
 * manifest's launcher activity, prints its title and the pages it lists, and saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, before
        // anything is built.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Title: " + home.getTitle());
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        ListView pages = (ListView) content.getChildAt(0);
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("  " + pages.getItemAtPosition(i));
        }

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; setup() must have run, since
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }
}
