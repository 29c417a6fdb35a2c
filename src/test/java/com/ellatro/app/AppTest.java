/*
 * Base for the app's Robolectric tests. Every test runs on a 360×640 dp xhdpi screen with native
 * graphics, with BackendServer started before it and stopped after it. Helpers save the first-run
 * settings, launch the drawer and set storage figures.
 */
package com.ellatro.app;

import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.ellatro.app.helper.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.BackendServer;

/** Starts the backend stand-in for each test and opens the app past its first run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        Host.countTasks();
    }

    @After
    public void stopBackend() {
        Host.closeAll();
        BackendServer.stop();
    }

    /** The six settings the first run saves, as the user left them there. */
    protected static PreferenceHelper firstRunDone() {
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"SP_IS_FIRST_RUN_SHOWN", "SP_INSTALL_APK_AUTO", "SP_START_QUEUE",
                "SP_SHOW_DELETE_CONFIRM", "SP_START_DOWNLOAD_AFTER_CLICK", "SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED"})
            preferences.putBoolean(key, true);
        // SP_DENSITY matches the xhdpi qualifier in the class's Config.
        preferences.putString("SP_DENSITY", "xhdpi");
        return preferences;
    }

    /**
     * Launches the drawer with no intent, after saving the first-run settings, so tests begin past
     * the first run.
     */
    protected static ActivityDrawer openMain() {
        firstRunDone();
        return Host.launch(ActivityDrawer.class, null);
    }

    /** The device's external storage figures, as StatFs reports them. */
    protected static void storage(long totalBytes, long freeBytes) {
        // Figures are passed as 4096-byte blocks, with free and available set alike; for example,
        // 8 GiB total becomes 2,097,152 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                (int) (totalBytes / 4096), (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    protected static boolean shown(View view) {
        // Null counts as not shown, so a view missing from the layout reads the same as a hidden
        // one.
        return view != null && view.isShown();
    }
}
