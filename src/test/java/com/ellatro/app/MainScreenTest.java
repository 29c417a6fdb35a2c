/*
 * Covers the main activity's navigation drawer and its launch. screen returns the fragment
 * currently in the main container, and pick taps a drawer row and settles. The first test walks
 * every row, checks which screen class takes over the container, and then checks that back with
 * the drawer open only closes the drawer. The second test launches with the notification's extra
 * and checks both the screen it lands on and the services the launch starts.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.app.download.ChangeAllDownloadingToQueue;
import com.ellatro.app.downloadscreens.CategoryTabsFragment;
import com.ellatro.app.downloadscreens.DashboardFragment;
import com.ellatro.app.downloadscreens.DeviceInfoFragment;
import com.ellatro.app.downloadscreens.DownloadFragment;
import com.ellatro.app.downloadscreens.SettingFragment;
import com.ellatro.app.service.UpdateCheck;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MainScreenTest extends AppTest {

    static Fragment screen(ActivityDrawer drawer) {
        // The container's current fragment is the screen being shown, and it changes on every
        // drawer pick.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutDrawer);
    }

    static void pick(ActivityDrawer drawer, int row) {
        ListView list = drawer.findViewById(R.id.listViewDrawer);
        // A fresh row view goes to the listener together with its position, the same way the
        // download dialog's helper does it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Host.settle();
    }

    @Test
    public void drawerRowsSwapScreensAndBackClosesDrawer() {
        ActivityDrawer drawer = openMain();
        assertEquals("پیشخوان", ((TextView) drawer.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(screen(drawer) instanceof DashboardFragment);

        ListView list = drawer.findViewById(R.id.listViewDrawer);
        assertEquals(5, list.getAdapter().getCount());
        View settingsRow = list.getAdapter().getView(4, null, list);
        assertEquals("تنظیمات", ((TextView) settingsRow.findViewById(R.id.tv_drawer_title)).getText().toString());
        assertNotNull(((ImageView) settingsRow.findViewById(R.id.iv_drawer)).getDrawable());

        pick(drawer, 1);
        // Picking categories and then the dashboard must leave exactly one fragment, which shows
        // that each pick replaces the screen rather than adding one.
        pick(drawer, 0);
        assertEquals("the dashboard replaces the screen", 1, drawer.getSupportFragmentManager().getFragments().size());
        Class<?>[] screens = {CategoryTabsFragment.class, DownloadFragment.class, DeviceInfoFragment.class,
                SettingFragment.class, DashboardFragment.class};
        // Rows pair with the screens array above index by index; ending on row 0 returns to the
        // dashboard.
        int[] rows = {1, 2, 3, 4, 0};
        for (int i = 0; i < rows.length; i++) {
            pick(drawer, rows[i]);
            assertEquals(screens[i], screen(drawer).getClass());
        }

        DrawerLayout layout = drawer.findViewById(R.id.drawer);
        // Opening the drawer without animation leaves it open at once, so back has something to
        // close.
        layout.openDrawer(Gravity.START, false);
        drawer.onBackPressed();
        // The close is animated, so frames runs it to its end before isDrawerOpen is read.
        Host.frames(drawer);
        assertFalse(layout.isDrawerOpen(Gravity.START));
        assertFalse(drawer.isFinishing());
    }

    @Test
    public void startsItsServicesAndOpensDownloadsFromTheNotification() {
        firstRunDone();
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), ActivityDrawer.class)
                .putExtra("INTENT_OPEN_DOWNLOAD_FRAGMENT", true);
        ActivityDrawer drawer = Host.launch(ActivityDrawer.class, fromNotification);
        assertTrue(screen(drawer) instanceof DownloadFragment);

        // Draining the started-service queue once returns every service the launch started.
        List<String> started = Host.startedServices();
        assertTrue(started.contains(ChangeAllDownloadingToQueue.class.getName()));
        assertTrue(started.contains(UpdateCheck.class.getName()));
    }
}
