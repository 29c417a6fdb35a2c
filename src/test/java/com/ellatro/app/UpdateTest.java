/*
 * Checks the update offer. After the main screen and its started services run, ActivityUpdate is
 * expected with version 0.3 and its notes, and back must not close it. Its download button then
 * writes a 100000-byte ellatro-0.3.apk to external storage and starts the package installer on it.
 * Launched directly with a link to another file, the same button must start no activity.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UpdateTest extends AppTest {

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedForInstall() throws Exception {
        openMain();
        Host.runStartedServices();
        // Polls up to 50 settle rounds until an activity start is pending; peek leaves that start
        // queued for openStartedActivity to take.
        for (int wait = 0; wait < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; wait++)
            Host.settle();
        ActivityUpdate update = (ActivityUpdate) Host.openStartedActivity();
        assertEquals("نگارش نو : 0.3", PostPageTest.text(update.getWindow().getDecorView(), R.id.tv_version_name));
        assertEquals("بهبود دانلود کننده و رفع خطاها",
                PostPageTest.text(update.getWindow().getDecorView(), R.id.tv_update_activity_description));
        // The offer is expected to stay open when back is pressed.
        update.onBackPressed();
        assertFalse(update.isFinishing());

        update.findViewById(R.id.fab_download).performClick();
        Host.settle();
        File apk = new File(Environment.getExternalStorageDirectory(), "ellatro-0.3.apk");
        assertEquals(100000, apk.length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("ellatro-0.3.apk"));
    }

    @Test
    public void aFailedDownloadOpensNoInstaller() {
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), ActivityUpdate.class)
                .putExtra("INTENT_ACTIVITY_UPDATE_NEW_VERSION_NAME", "0.3")
                .putExtra("INTENT_ACTIVITY_UPDATE_DOWNLOAD_LINK", "https://www.updates.example/files/ellatro-0.4.apk");
        ActivityUpdate update = Host.launch(ActivityUpdate.class, offer);
        update.findViewById(R.id.fab_download).performClick();
        Host.settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
