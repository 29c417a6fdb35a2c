/*
 * Checks the intro shown on first launch: a plain launch of the main activity starts the intro
 * activity, whose three pages move only by the next button, and whose last-page button saves the
 * default settings and opens the main screen. swipe feeds a horizontal drag through the activity's
 * touch dispatch, so the pager's response to a gesture can be checked.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FirstRunTest extends AppTest {

    /**
     * Dispatches a left drag: down at x = 600, then ten moves of 50 px every 10 ms to x = 100,
     * then up there at 110 ms, all at y = 600 and sharing one down time so the views treat them as
     * a single gesture.
     */
    static void swipe(ActivityFirstRun activity) {
        long time = android.os.SystemClock.uptimeMillis();
        float y = 600;
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int step = 1; step <= 10; step++)
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 600 - step * 50, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, y, 0));
        // Settling lets any page change the gesture posted run before the test reads the pager.
        Host.settle();
    }

    @Test
    public void introPagesThenStartSavesDefaultsAndOpensMain() throws Exception {
        // No first-run flag is set yet, so this launch starts the intro activity, which
        // openStartedActivity then opens.
        ActivityDrawer launcher = Host.launch(ActivityDrawer.class, null);
        ActivityFirstRun firstRun = (ActivityFirstRun) Host.openStartedActivity();

        ViewPager pager = firstRun.findViewById(R.id.view_pager_starter);
        View next = firstRun.findViewById(R.id.iv_next);
        TextView skip = firstRun.findViewById(R.id.tv_skip);
        assertEquals(3, pager.getAdapter().getCount());
        swipe(firstRun);
        assertEquals("the pages do not move by a swipe", 0, pager.getCurrentItem());
        // Two clicks move from page 0 to page 2, the last of three; the next button then hides and
        // the skip label changes to the start text.
        next.performClick();
        next.performClick();
        Host.settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("آغاز", skip.getText().toString());

        skip.performClick();
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Leaving the intro stores every one of these flags as enabled, including the first-run
        // flag itself.
        for (String key : new String[]{"SP_IS_FIRST_RUN_SHOWN", "SP_INSTALL_APK_AUTO", "SP_START_QUEUE",
                "SP_SHOW_DELETE_CONFIRM", "SP_START_DOWNLOAD_AFTER_CLICK", "SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED"})
            assertTrue(key, preferences.isEnabled(key));
        // The density string is stored along with the flags, and the test pins the value it gets
        // under this runner.
        assertEquals("xhdpi", preferences.getString("SP_DENSITY"));
        assertTrue(Host.openStartedActivity() instanceof ActivityDrawer);
        // Both the main activity that launched the intro and the intro itself are finishing, so
        // only the newly opened main activity remains.
        assertTrue("back on the main screen leaves the app", launcher.isFinishing() && firstRun.isFinishing());
    }
}
