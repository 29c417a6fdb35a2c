/*
 * Tests the device information screen. A known model is named from the app's device table, with
 * its GPU and density saved and kept across visits. An unknown model shows its raw model name, a
 * not-detected GPU message and a density bucket.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class DeviceInfoTest extends AppTest {

    /**
     * Builds the adapter's row view at that position directly and reads its value text, so rows
     * that are off screen can still be read.
     */
    static String value(View screen, int row) {
        ListView list = screen.findViewById(R.id.list_view_device);
        return PostPageTest.text(list.getAdapter().getView(row, null, list), R.id.textViewDeviceInfoValue);
    }

    static View openDevice(ActivityDrawer drawer) {
        MainScreenTest.pick(drawer, 3);
        return MainScreenTest.screen(drawer).getView();
    }

    @Test
    public void namesAKnownDeviceAndKeepsItsDetails() {
        ShadowBuild.setModel("GT-I9000");
        ShadowBuild.setManufacturer("samsung");
        ActivityDrawer drawer = openMain();
        View screen = openDevice(drawer);
        // The two name lines carry a trailing and a leading space, and the assertions match them
        // exactly.
        assertEquals("Samsung I9000 Galaxy S ", PostPageTest.text(screen, R.id.textViewDeviceNameFirst));
        assertEquals(" Samsung GT-I9000 Galaxy S", PostPageTest.text(screen, R.id.textViewDeviceNameSecond));
        assertEquals("samsung", value(screen, 0));
        assertEquals("GT-I9000", value(screen, 1));
        assertEquals("PowerVR SGX540", value(screen, 2));
        assertEquals(Build.VERSION.RELEASE, value(screen, 3));
        assertEquals("xhdpi", value(screen, 4));
        assertEquals("xhdpi", new PreferenceHelper(drawer).getString("SP_DEVICE_DENSITY"));

        // After the model changes, leaving through item 4 and coming back must still show the
        // first detection's name and model.
        ShadowBuild.setModel("another");
        MainScreenTest.pick(drawer, 4);
        screen = openDevice(drawer);
        assertEquals("Samsung I9000 Galaxy S ", PostPageTest.text(screen, R.id.textViewDeviceNameFirst));
        assertEquals("GT-I9000", value(screen, 1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-420dpi")
    public void anUnknownDeviceShowsItsModelAndNoGpu() {
        ShadowBuild.setModel("Nexus Prototype 99");
        View screen = openDevice(openMain());
        assertEquals("Nexus Prototype 99", PostPageTest.text(screen, R.id.textViewDeviceNameFirst));
        assertEquals("دستگاه شناسایی نشد!", value(screen, 2));
        // 420 dpi falls between xhdpi at 320 and xxhdpi at 480, and it is shown as xxhdpi.
        assertEquals("a density between buckets", "xxhdpi", value(screen, 4));
    }
}
