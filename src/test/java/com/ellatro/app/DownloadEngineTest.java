/*
 * Tests the download services against files served by BackendServer. A partly downloaded file is
 * resumed byte for byte, offered for install, and followed by the next queued download. A complete
 * file finishes once. The notification service reports progress on a three-second poll and stops
 * its worker with the service. Stale downloading rows return to the queue.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.ChangeAllDownloadingToQueue;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.notification.NotificationDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

public class DownloadEngineTest extends AppTest {
    static final String FILES = "http://www.downloads.example/files/";

    /**
     * Returns the named file's bytes from index from up to, but not including, to, as the server
     * serves them; served(name, 0, 50000) gives the first 50000.
     */
    static byte[] served(String name, int from, int to) {
        byte[] bytes = new byte[to - from];
        for (int i = from; i < to; i++)
            bytes[i - from] = BackendServer.fileByte(name, i);
        return bytes;
    }

    static String status(DownloadsDao dao, int id) {
        return dao.getStatus(id);
    }

    /**
     * Queues the first download, then the second, marks the first as downloading and leaves the
     * first bytes of its file in the app's folder, as a download stopped part way does.
     */
    static File partlyDownloaded(String first, int size, int done, String second) throws java.io.IOException {
        // The tests read these rows back as ids 1 and 2, so the first must be inserted first.
        DownloadsDao dao = new DownloadsDao(RuntimeEnvironment.getApplication());
        dao.insertDownload(first, "", FILES + first, size, "1", "icon");
        dao.insertDownload(second, "", FILES + second, 1000, "2", "icon");
        dao.markDownloadingByUrl(FILES + first);
        // The partial file goes in the EllaTro folder on external storage, where the service must
        // find and resume it.
        File folder = new File(Environment.getExternalStorageDirectory(), "EllaTro");
        folder.mkdirs();
        File file = new File(folder, first);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(served(first, 0, done));
        }
        return file;
    }

    @Test
    public void resumesTheFileFinishesOffersInstallAndStartsTheNextQueued() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        firstRunDone();
        // 50000 of 204800 bytes are on disk, so the service must fetch the remaining 154800 and
        // append them.
        File file = partlyDownloaded("telegram-4.2.1.apk", 204800, 50000, "vlc-3.0.0.apk");
        DownloadsDao dao = new DownloadsDao(app);

        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // The second row turns DOWNLOADING only after the first finishes, so this waits for that,
        // settling at most 100 times.
        for (int wait = 0; wait < 100 && !"DOWNLOADING".equals(status(dao, 2)); wait++)
            Host.settle();
        assertEquals("FINISHED", status(dao, 1));
        assertEquals(204800, file.length());
        byte[] saved = Files.readAllBytes(file.toPath());
        // Comparing with the whole served file proves the new bytes went after offset 50000 and
        // did not overwrite the start.
        assertTrue(java.util.Arrays.equals(served("telegram-4.2.1.apk", 0, 204800), saved));

        // Finishing opens the package installer intent for the saved file's path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());

        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            actions.add(broadcast.getAction());
        assertTrue(actions.contains("BROADCAST_RECEIVER_PUSH_UP"));
        assertTrue(actions.contains("BROADCAST_RECEIVER_PULL_DOWN"));
        assertTrue(actions.contains("com.ellatro.app.download.DownloadQueueCheck"));
        Host.settle();
        assertEquals("DOWNLOADING", status(dao, 2));
        // The next download starts through both the notification service and the download service.
        List<String> services = Host.startedServices();
        assertTrue(services.contains(NotificationDownloadService.class.getName()));
        assertTrue(services.contains(DownloadService.class.getName()));
    }

    @Test
    public void aFileAlreadyWholeIsFinishedOnceAndTheNextStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        firstRunDone();
        // done equals size, so nothing is left to fetch; the row must still finish and prompt for
        // install exactly once.
        partlyDownloaded("vlc-3.0.0.apk", 120000, 120000, "asphalt-8.1.apk");
        DownloadsDao dao = new DownloadsDao(app);

        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        for (int wait = 0; wait < 100 && !"DOWNLOADING".equals(status(dao, 2)); wait++)
            Host.settle();
        assertEquals("FINISHED", status(dao, 1));
        assertEquals("DOWNLOADING", status(dao, 2));
        int installPrompts = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
            if ("application/vnd.android.package-archive".equals(started.getType()))
                installPrompts++;
        assertEquals(1, installPrompts);
    }

    static int progressBroadcasts(Application app) {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            if (broadcast.hasExtra("BROADCAST_DOWNLOAD_PERCENT"))
                count++;
        return count;
    }

    @Test
    public void theNotificationFollowsTheFilesSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        firstRunDone();
        // 30000 of 120000 bytes gives the 25 percent that the last progress broadcast must carry.
        partlyDownloaded("vlc-3.0.0.apk", 120000, 30000, "asphalt-8.1.apk");

        org.robolectric.android.controller.ServiceController<NotificationDownloadService> service =
                Robolectric.buildService(NotificationDownloadService.class).create().startCommand(0, 1);
        Host.settle();
        int percent = -1;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            if (broadcast.hasExtra("BROADCAST_DOWNLOAD_PERCENT"))
                percent = broadcast.getIntExtra("BROADCAST_DOWNLOAD_PERCENT", -1);
        assertEquals(25, percent);
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        // a second start keeps one poll every 3 seconds
        service.startCommand(0, 2);
        Host.settle();
        // Broadcasts are counted after settling, so the only later one should come from the next
        // poll.
        int before = progressBroadcasts(app);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Host.settle();
        assertEquals(before + 1, progressBroadcasts(app));

        // the worker thread ends with the service
        int threads = serviceThreads();
        service.destroy();
        // Waits up to 50 × 20 ms, one second, for the thread to end, since it stops asynchronously
        // after destroy.
        for (int wait = 0; wait < 50 && serviceThreads() == threads; wait++)
            Thread.sleep(20);
        assertEquals(threads - 1, serviceThreads());
    }

    /**
     * Counts live threads named ServiceStartArguments, the name the test expects the service's
     * worker thread to have.
     */
    static int serviceThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("ServiceStartArguments") && thread.isAlive())
                count++;
        return count;
    }

    @Test
    public void staleDownloadingRowsGoBackToTheQueueAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadsDao dao = new DownloadsDao(app);
        dao.insertDownload("vlc-3.0.0.apk", "", FILES + "vlc-3.0.0.apk", 120000, "104", "icon");
        // Row 1 is left DOWNLOADING before the service starts.
        dao.markDownloading(1);
        Robolectric.buildService(ChangeAllDownloadingToQueue.class).create().startCommand(0, 1);
        // Waits up to 20 settles for the service to move the row back to QUEUED.
        for (int wait = 0; wait < 20 && !"QUEUED".equals(status(dao, 1)); wait++)
            Host.settle();
        assertEquals("QUEUED", status(dao, 1));
    }
}
