/*
 * A single Robolectric run on a 360 by 640 dp xhdpi screen with native graphics, so the screenshot
 * is really drawn. The activity to launch is not named in code; it comes from resolveActivity on a
 * MAIN and LAUNCHER intent limited to the app's package.
 */
package com.ellatro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;

/**
 * The start command: starts the backend stand-in, launches the manifest's launcher activity as a
 * device would, follows the activities and services it starts, and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no launcher activity is declared, resolveActivity gives null and the next line throws
        // a NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity screen = Host.launch(type, launch);
        // Each activity opened replaces screen until openStartedActivity gives null, so the
        // screenshot shows the last one reached.
        for (Activity next; (next = Host.openStartedActivity()) != null; )
            screen = next;
        Host.runStartedServices();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", saved to "
                + Host.screenshot(screen, "screen.png").getAbsolutePath());
        BackendServer.stop();
    }
}
