/*
 * Tests the dialog opened by tapping a download row. It covers the fields and open action of a
 * finished APK, pausing the running download, confirming a queue change, and deletion that asks
 * first only while SP_SHOW_DELETE_CONFIRM is on. details taps a row and returns the
 * DownloadDetailsFragment's view, rows counts stored downloads, and text reads a TextView. The
 * data and the screen come from DownloadsScreenTest's helpers.
 */
package com.ellatro.app.downloadscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.AppTest;
import com.ellatro.app.Host;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class DownloadDetailsTest extends AppTest {

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition gives null; the dialog
     * is found by its fixed tag "sometag", and only after settling.
     */
    static View details(ActivityDrawer drawer, DownloadListFragment list, int row) {
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.settle();
        DownloadDetailsFragment f = (DownloadDetailsFragment) list.getFragmentManager().findFragmentByTag("sometag");
        return f.getView();
    }

    /**
     * Opens and closes the DAO around the query itself, so it can be called between other DAO
     * uses.
     */
    static int rows(DownloadsDao dao) {
        dao.openDatabase();
        android.database.Cursor cursor = dao.getAllDownloads();
        int count = cursor.getCount();
        cursor.close();
        dao.close();
        return count;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDownloadAndOpensAFinishedApk() throws Exception {
        DownloadsDao dao = DownloadsScreenTest.threeDownloads();
        // The open intent is checked only for the file's path, so an empty file will do. The
        // 200.00 KB shown comes from the 204800 bytes stored for the row: 204800 / 1024 = 200.
        File folder = new File(Environment.getExternalStorageDirectory(), "EllaTro");
        folder.mkdirs();
        File apk = new File(folder, "telegram-4.2.1.apk");
        apk.createNewFile();
        ActivityDrawer drawer = DownloadsScreenTest.openDownloads();
        View dialog = details(drawer, DownloadsScreenTest.tab(drawer, 0), 0);
        assertEquals("200.00 KB", text(dialog, R.id.tv_download_detail_file_size_left));
        assertEquals("APK", text(dialog, R.id.tv_download_detail_file_type_left));
        assertEquals("telegram-4.2.1.apk", text(dialog, R.id.tv_download_detail_file_name));
        assertEquals(dao.getStartTimePersian(1), text(dialog, R.id.tv_download_detail_date_created_left));
        // The modified time is checked only for its form, a year from 1300 to 1499 followed by
        // date and time, because its value depends on when the rows were built.
        assertTrue(text(dialog, R.id.tv_download_detail_date_modified_left).matches("1[34]\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        dialog.findViewById(R.id.fab_download_or_open).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals(apk.getAbsolutePath(), open.getData().getPath());
    }

    @Test
    public void pausesTheRunningDownloadAndQueuesAnother() {
        DownloadsDao dao = DownloadsScreenTest.threeDownloads();
        dao.markDownloadingByUrl(DownloadsScreenTest.FILES + "vlc-3.0.0.apk");
        ActivityDrawer drawer = DownloadsScreenTest.openDownloads();
        Application app = RuntimeEnvironment.getApplication();
        DownloadListFragment queued = DownloadsScreenTest.tab(drawer, 1);

        details(drawer, queued, 0).findViewById(R.id.fab_download_or_open).performClick();
        assertTrue(new PreferenceHelper(app).isEnabled("SP_IS_DOWNLOAD_PAUSED_BY_USER"));
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Host.settle();

        dao.openDatabase();
        // With vlc queued again nothing is running, so tapping nova at row 1 asks to change the
        // queue. Confirming makes nova, the third row inserted, downloading and first in queue
        // order; it also starts DownloadService and clears the paused flag.
        dao.markQueued(DownloadsScreenTest.FILES + "vlc-3.0.0.apk");
        dao.close();
        details(drawer, queued, 1).findViewById(R.id.fab_download_or_open).performClick();
        assertEquals(drawer.getString(R.string.change_in_queue), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        Host.settle();
        assertEquals("DOWNLOADING", dao.getStatus(3));
        assertEquals("nova-launcher-5.5.apk", DownloadsScreenTest.firstQueued(dao));
        assertTrue(Host.startedServices().contains(DownloadService.class.getName()));
        assertTrue(!new PreferenceHelper(app).isEnabled("SP_IS_DOWNLOAD_PAUSED_BY_USER"));
    }

    @Test
    public void deleteAsksFirstWhenThatSettingIsOn() {
        DownloadsDao dao = DownloadsScreenTest.threeDownloads();
        ActivityDrawer drawer = DownloadsScreenTest.openDownloads();
        DownloadListFragment all = DownloadsScreenTest.tab(drawer, 2);
        View dialog = details(drawer, all, 0);
        dialog.findViewById(R.id.fab_delete).performClick();
        assertEquals(drawer.getString(R.string.delete_download), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        Host.settle();
        assertEquals(2, all.adapter.getItemCount());
        assertEquals(2, rows(dao));

        // With the setting off and the dialog record reset, the latest dialog must lack
        // tv_dialog_title. That means no confirmation appeared and one click deleted the row, so
        // two rows become one.
        new PreferenceHelper(drawer).putBoolean("SP_SHOW_DELETE_CONFIRM", false);
        ShadowDialog.reset();
        details(drawer, all, 0).findViewById(R.id.fab_delete).performClick();
        Host.settle();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title));
        assertEquals(1, all.adapter.getItemCount());
        assertEquals(1, rows(dao));
    }
}
