/*
 * Tests the downloads screen. Its pager tabs list finished (0), queued and downloading (1) and all
 * (2) downloads, and an empty tab shows a message instead of its list. Broadcasts from the
 * download engine update row icons, tab contents and the progress panel, the pause button stops
 * DownloadService, and a dragged queue order is stored only after the snackbar's yes. Its static
 * helpers build the rows, open the screen, find a tab's fragment and read names, and
 * DownloadDetailsTest uses them too.
 */
package com.ellatro.app.downloadscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.AppTest;
import com.ellatro.app.Host;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DownloadsScreenTest extends AppTest {
    /**
     * Every URL is FILES plus the file name, and rows are marked and looked up by that URL, so
     * both parts must match the inserted rows.
     */
    static final String FILES = "http://www.downloads.example/files/";

    /** Three downloads: a finished one, then two queued ones. */
    public static DownloadsDao threeDownloads() {
        // The insertion order telegram, vlc, nova gives the row order and ids that other tests
        // count on, such as 1 for telegram and 3 for nova.
        DownloadsDao dao = new DownloadsDao(RuntimeEnvironment.getApplication());
        dao.insertDownload("telegram-4.2.1.apk", "", FILES + "telegram-4.2.1.apk", 204800, "101", "http://www.catalog.example/images/icon_1.png");
        dao.insertDownload("vlc-3.0.0.apk", "", FILES + "vlc-3.0.0.apk", 120000, "104", "http://www.catalog.example/images/icon_4.png");
        dao.insertDownload("nova-launcher-5.5.apk", "", FILES + "nova-launcher-5.5.apk", 80000, "107", "http://www.catalog.example/images/icon_7.png");
        dao.markFinished(FILES + "telegram-4.2.1.apk");
        for (String name : new String[]{"telegram-4.2.1.apk", "vlc-3.0.0.apk", "nova-launcher-5.5.apk"})
            dao.updateModifiedTime(FILES + name);
        return dao;
    }

    public static ActivityDrawer openDownloads() {
        firstRunDone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDrawer.class)
                .putExtra("INTENT_OPEN_DOWNLOAD_FRAGMENT", true);
        return Host.launch(ActivityDrawer.class, intent);
    }

    /**
     * Switches page without smooth scrolling, then looks up the page fragment by the tag
     * FragmentPagerAdapter gives it: "android:switcher:" plus pager id and position. The search
     * runs in the child manager of the fragment at relativeLayoutDrawer, which holds the pager.
     */
    public static DownloadListFragment tab(ActivityDrawer drawer, int position) {
        android.support.v4.view.ViewPager pager = drawer.findViewById(R.id.container);
        pager.setCurrentItem(position, false);
        Host.settle();
        return (DownloadListFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutDrawer)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    static String name(DownloadListFragment list, int row) {
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // Scrolling first makes sure the row's holder is bound, because
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        rows.scrollToPosition(row);
        Host.settle();
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_download_file_name)).getText().toString();
    }

    @Test
    public void tabsListFinishedQueuedAndAllDownloads() {
        threeDownloads();
        ActivityDrawer drawer = openDownloads();
        assertEquals(1, tab(drawer, 0).adapter.getItemCount());
        assertEquals("telegram-4.2.1.apk", name(tab(drawer, 0), 0));
        assertEquals(2, tab(drawer, 1).adapter.getItemCount());
        assertEquals("vlc-3.0.0.apk", name(tab(drawer, 1), 0));
        assertEquals(3, tab(drawer, 2).adapter.getItemCount());
    }

    @Test
    public void emptyListsSayTheyAreEmpty() {
        ActivityDrawer drawer = openDownloads();
        TextView empty = tab(drawer, 0).getView().findViewById(R.id.tv_download_fragment_empty);
        assertEquals(drawer.getString(R.string.downloads_no_finished_download_founded), empty.getText().toString());
        assertEquals(View.GONE, tab(drawer, 0).getView().findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void engineBroadcastsUpdateEachTabsOwnRows() {
        threeDownloads();
        ActivityDrawer drawer = openDownloads();
        Application app = RuntimeEnvironment.getApplication();
        DownloadListFragment finished = tab(drawer, 0);
        DownloadListFragment queued = tab(drawer, 1);

        // A broadcast that vlc joined the queue changes only the state icon of its queued row,
        // checked through the drawable's resource id.
        app.sendBroadcast(new Intent("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE")
                .putExtra("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE_DOWNLOAD_URL", FILES + "vlc-3.0.0.apk"));
        Host.settle();
        RecyclerView rows = queued.getView().findViewById(R.id.recyclerView);
        assertEquals(R.drawable.ic_downloading, shadowOf(((android.widget.ImageView) rows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.iv_download_state)).getDrawable()).getCreatedFromResId());

        // A pull-down with state 0 for vlc takes it out of the queued list, leaving one bound row
        // with nova first, while the finished tab keeps its one row.
        app.sendBroadcast(new Intent("BROADCAST_RECEIVER_PULL_DOWN").putExtra("BROADCAST_RECEIVER_PULL_DOWN_STATE_KEY", 0)
                .putExtra("BROADCAST_RECEIVER_DOWNLOAD_URL", FILES + "vlc-3.0.0.apk"));
        Host.settle();
        assertEquals(1, finished.adapter.getItemCount());
        assertEquals(1, rows.getChildCount());
        assertEquals("nova-launcher-5.5.apk", name(queued, 0));

        // State 1 for the same URL leaves the queued adapter with one item.
        app.sendBroadcast(new Intent("BROADCAST_RECEIVER_PULL_DOWN").putExtra("BROADCAST_RECEIVER_PULL_DOWN_STATE_KEY", 1)
                .putExtra("BROADCAST_RECEIVER_DOWNLOAD_URL", FILES + "vlc-3.0.0.apk"));
        Host.settle();
        assertEquals(1, queued.adapter.getItemCount());
    }

    @Test
    public void thePanelFollowsTheRunningDownloadAndPauses() {
        DownloadsDao dao = threeDownloads();
        dao.markDownloadingByUrl(FILES + "vlc-3.0.0.apk");
        ActivityDrawer drawer = openDownloads();
        View panel = drawer.findViewById(R.id.FrameLayoutDownload);
        Application app = RuntimeEnvironment.getApplication();
        // A receiver for the same push-up broadcast records the panel's translation and alpha when
        // it runs. The assertion expects the entrance to start below the panel's place and fully
        // transparent.
        float[] start = new float[2];
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                start[0] = panel.getTranslationY();
                start[1] = panel.getAlpha();
            }
        }, new android.content.IntentFilter("BROADCAST_RECEIVER_PUSH_UP"));
        app.sendBroadcast(new Intent("BROADCAST_RECEIVER_PUSH_UP"));
        Host.settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue("bounces in from below", start[0] > 0 && start[1] == 0f);
        // 48000 of 120000 bytes, shown in KB with two decimals: 48000 / 1024 = 46.875 appears as
        // 46.88, and 120000 / 1024 = 117.1875 appears as 117.19.
        app.sendBroadcast(new Intent("BROADCAST_QUEUE_UPDATE").putExtra("BROADCAST_DOWNLOAD_PERCENT", 40)
                .putExtra("BROADCAST_DOWNLOAD_NAME", "vlc-3.0.0.apk")
                .putExtra("BROADCAST_DOWNLOAD_TOTAL_SIZE", 120000L).putExtra("BROADCAST_DOWNLOAD_DOWNLOADED_SIZE", 48000L));
        Host.settle();
        assertEquals(40, ((AnimateHorizontalProgressBar) drawer.findViewById(R.id.animate_progress_bar)).getProgress());
        assertEquals("vlc-3.0.0.apk", ((TextView) drawer.findViewById(R.id.tv_download_view_pager_appname)).getText().toString());
        assertEquals("46.88 KB /117.19 KB", ((TextView) drawer.findViewById(R.id.tv_download_view_pager_file_size)).getText().toString());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.imageViewdownloadingAppIcon).getVisibility());

        // The pause button takes effect without settling: the panel is gone and the service is
        // stopped at once.
        drawer.findViewById(R.id.iv_btn_pause_download).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(new PreferenceHelper(app).isEnabled("SP_IS_DOWNLOAD_PAUSED_BY_USER"));
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void draggingTheQueueIsSavedOnlyWhenConfirmed() {
        DownloadsDao dao = threeDownloads();
        ActivityDrawer drawer = openDownloads();
        DownloadListFragment queued = tab(drawer, 1);
        RecyclerView rows = queued.getView().findViewById(R.id.recyclerView);
        // onMove is called directly on the touch callback to swap queued rows 0 and 1, as a drag
        // would. The new order is held until the snackbar is answered, and yes stores nova first.
        queued.itemTouchCallback.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        Host.settle();
        assertTrue(queued.snackbar.isShown());
        queued.snackbar.getView().findViewById(R.id.snack_button_yes).performClick();
        assertEquals("nova-launcher-5.5.apk", firstQueued(dao));

        // A second swap shows vlc on top again, but no discards it, so the stored order still
        // begins with nova.
        queued.itemTouchCallback.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        Host.settle();
        queued.snackbar.getView().findViewById(R.id.snack_button_no).performClick();
        assertEquals("nova-launcher-5.5.apk", firstQueued(dao));
    }

    /**
     * Reads file_name without moving the cursor, so getQueuedAndDownloading must return a cursor
     * already on its first row, the first in queue order. The DAO is opened and closed here.
     */
    static String firstQueued(DownloadsDao dao) {
        dao.openDatabase();
        Cursor cursor = dao.getQueuedAndDownloading();
        String name = cursor.getString(cursor.getColumnIndex("file_name"));
        cursor.close();
        dao.close();
        return name;
    }
}
