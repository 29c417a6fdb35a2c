/*
 * Checks the settings screen opened as drawer item 4. Each of four switches starts checked and
 * enabled, and one click stores false for its preference key at once. Picking the default
 * downloader stores false for the downloader choice, shows a dialog explaining it and disables all
 * four switches. Picking the app's own downloader again stores true and enables them.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    @Test
    public void switchesAreSavedAtOnceAndTheDefaultDownloaderDisablesThem() {
        ActivityDrawer drawer = openMain();
        MainScreenTest.pick(drawer, 4);
        View screen = MainScreenTest.screen(drawer).getView();
        PreferenceHelper preferences = new PreferenceHelper(drawer);
        // switches and keys are parallel arrays: the switch at index i writes the key at index i,
        // so both arrays must keep the same order and length.
        int[] switches = {R.id.sc_install_apk, R.id.sc_queue, R.id.sc_start_download, R.id.sc_delete_confirm};
        String[] keys = {"SP_INSTALL_APK_AUTO", "SP_START_QUEUE", "SP_START_DOWNLOAD_AFTER_CLICK", "SP_SHOW_DELETE_CONFIRM"};
        // The app's own downloader must be selected at the start, because the switches are only
        // expected to be enabled while it is.
        assertTrue(((CompoundButton) screen.findViewById(R.id.radio_button_ellatro)).isChecked());
        for (int i = 0; i < switches.length; i++) {
            CompoundButton button = screen.findViewById(switches[i]);
            assertTrue(button.isChecked() && button.isEnabled());
            button.performClick();
            assertFalse(keys[i], preferences.isEnabled(keys[i]));
        }

        screen.findViewById(R.id.radio_button_default).performClick();
        assertFalse(preferences.isEnabled("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED"));
        assertEquals(drawer.getString(R.string.download_with_default_downloader), PostPageTest.text(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_description));
        for (int id : switches)
            assertFalse(screen.findViewById(id).isEnabled());

        screen.findViewById(R.id.radio_button_ellatro).performClick();
        assertTrue(preferences.isEnabled("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED"));
        for (int id : switches)
            assertTrue(screen.findViewById(id).isEnabled());
    }
}
