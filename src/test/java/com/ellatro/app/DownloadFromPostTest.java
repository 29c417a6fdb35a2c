/*
 * Drives a post page's download button through to its outcomes: the storage permission dialog, the
 * list of download links, and what picking a link does. openLinks taps the post's download button
 * and returns the list inside the dialog fragment tagged "dialog", and pick taps one row of that
 * list and lets the app settle. Each test grants or withholds storage permission and sets the
 * device's storage before opening the main screen, because the button checks the permission and a
 * pick checks the free space. Queued rows are then read back through DownloadsDao.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.downloadscreens.ShowPostFragment;
import com.ellatro.app.helper.PreferenceHelper;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DownloadFromPostTest extends AppTest {

    static ListView openLinks(ActivityDrawer drawer, View post) {
        // If the storage permission is not granted, this click shows a permission dialog instead,
        // so callers grant it first.
        post.findViewById(R.id.downloadOnclick).performClick();
        Host.settle();
        // A missing dialog leaves null here, so getView throws, and another fragment under the
        // "dialog" tag fails the cast.
        ShowPostFragment.DownloadDialogFragment dialog = (ShowPostFragment.DownloadDialogFragment)
                drawer.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getView().findViewById(R.id.listViewFragmentDownload);
    }

    static void pick(ListView links, int row) {
        // A fresh row view is built from the adapter only to pass to the click listener; the
        // position argument is what selects the link.
        links.performItemClick(links.getAdapter().getView(row, null, links), row, 0);
        Host.settle();
    }

    @Test
    public void storageIsAskedForBeforeAnyDownload() {
        ActivityDrawer drawer = openMain();
        View post = PostPageTest.openPost(drawer, 4);
        // No settle is needed here, because the assertions below read the dialog the click shows
        // directly.
        post.findViewById(R.id.downloadOnclick).performClick();
        assertEquals(drawer.getString(R.string.sdcard_permission),
                PostPageTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        // The dialog's positive button is what issues the runtime request, which the shadow
        // records instead of showing a system prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(drawer).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Delivering a denial through the activity's callback plays the user's refusal; the app
        // then shows a second explanation and never opens the links dialog, as the null lookup
        // shows.
        drawer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(drawer.getString(R.string.access_memory_desc_2),
                PostPageTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_description));
        assertNull(drawer.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void inAppDownloaderQueuesTheLinkOnceAndStartsTheService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The exceed-space test below shows that the first argument is total bytes and the second
        // is free bytes, so this leaves 2,000,000,000 bytes free, far above the link's size.
        storage(8_000_000_000L, 2_000_000_000L);
        ActivityDrawer drawer = openMain();
        ListView links = openLinks(drawer, PostPageTest.openPost(drawer, 4));
        // There are two links: row 0 is the one queued below, and row 1 carries the
        // unlimited-version label and icon.
        assertEquals(2, links.getAdapter().getCount());
        View second = links.getAdapter().getView(1, null, links);
        assertEquals("دانلود نسخه نامحدود", PostPageTest.text(second, R.id.tv_download_fragment_detail));
        assertEquals(R.drawable.ic_fragment_download_unlimited, shadowOf(
                ((ImageView) second.findViewById(R.id.iv_download_fragment_state)).getDrawable()).getCreatedFromResId());

        // Running the services started while the main screen opened drains the shadow's
        // started-service queue, so the check after the pick sees only what the pick itself
        // started.
        Host.runStartedServices();
        pick(links, 0);
        DownloadsDao dao = new DownloadsDao(RuntimeEnvironment.getApplication());
        assertEquals("http://www.downloads.example/files/telegram-4.2.1.apk", dao.getDownloadingUrl());
        // 204800 bytes is 200 KB; the recorded size is this number, not the 25 MB shown on the
        // post page.
        assertEquals(204800, dao.getDownloadingFileSize());
        assertTrue(Host.startedServices().contains(DownloadService.class.getName()));

        // A second pick of the same URL is refused with a toast instead of being queued again;
        // RulesTest shows the table itself also rejects a duplicate URL.
        pick(links, 0);
        assertEquals(drawer.getString(R.string.download_url_is_in_list), PostPageTest.toast());
    }

    @Test
    public void tooLittleSpaceShowsTheStorageChart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Total is 40960 × 25 = 1,024,000 bytes, shown as 1000.00 KB after dividing by 1024, and
        // free is 40960 bytes = 40.00 KB, so the link's 204800 bytes do not fit.
        storage(40960 * 25, 40960);
        ActivityDrawer drawer = openMain();
        pick(openLinks(drawer, PostPageTest.openPost(drawer, 4)), 0);
        // The pick starts the exceed-space activity instead of queuing, so it is opened here by
        // hand.
        ActivityExceedSpace exceed = (ActivityExceedSpace) Host.openStartedActivity();
        assertEquals("40.00 KB", ((TextView) exceed.findViewById(R.id.tv_exceed_free)).getText().toString());
        assertEquals("1000.00 KB", ((TextView) exceed.findViewById(R.id.tv_exceed_total)).getText().toString());
        PieChart chart = exceed.findViewById(R.id.chart1);
        // The slices use the same numbers: 40960 / 1,024,000 = 4 % free, and the remaining 96 %
        // used.
        assertEquals("فضای خالی 4.0 %", chart.getSliceText(0));
        assertEquals("فضای پر 96.0 %", chart.getSliceText(1));
        // Nothing may be queued when the space check fails.
        assertEquals(0, new DownloadsDao(RuntimeEnvironment.getApplication()).countQueued());
    }

    @Test
    public void unknownSizeIsRefusedAndTheDefaultDownloaderOpensTheBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage(8_000_000_000L, 2_000_000_000L);
        ActivityDrawer drawer = openMain();
        // The second link of the post in row 1 has a size the app cannot determine, so the in-app
        // downloader refuses it with a toast.
        ListView links = openLinks(drawer, PostPageTest.openPost(drawer, 1));
        pick(links, 1);
        assertTrue(PostPageTest.toast().startsWith("اندازه فایل شناسایی نشد"));
        assertEquals(0, new DownloadsDao(RuntimeEnvironment.getApplication()).countQueued());

        // With the in-app downloader preference turned off, a pick hands the URL to whatever app
        // views it instead of queuing it.
        new PreferenceHelper(drawer).putBoolean("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED", false);
        pick(links, 0);
        // The browser intent is implicit, so it is read straight from the shadow;
        // Host.openStartedActivity would only return null for it.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.downloads.example/files/vlc-3.0.0.apk", browser.getDataString());
    }
}
