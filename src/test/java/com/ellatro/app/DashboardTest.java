/*
 * Tests the dashboard that opens in the drawer. It covers the lists, covers and special app filled
 * from the server, the trial notice shown on first launch, and taps into a post, a category and
 * search. It also covers what happens when the network is missing, when the lists fail, or when a
 * special app is tapped before it has loaded.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellatro.app.downloadscreens.CategoryFragment;
import com.ellatro.app.downloadscreens.DashboardFragment;
import com.ellatro.app.downloadscreens.NoInternetFragment;
import com.ellatro.app.downloadscreens.SearchFragment;
import com.ellatro.app.downloadscreens.ShowPostFragment;
import com.ellatro.app.helper.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

public class DashboardTest extends AppTest {

    static int items(ActivityDrawer drawer, int recyclerId) {
        return ((RecyclerView) drawer.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void showsServerContentAndOpensPostsCategoriesAndSearch() {
        ActivityDrawer drawer = openMain();

        // The first launch shows a trial notice, whose positive button must record
        // SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN.
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) trial.findViewById(R.id.tv_dialog_title)).getText().toString().contains("آزمایشی"));
        trial.findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(new PreferenceHelper(RuntimeEnvironment.getApplication()).isEnabled("SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN"));

        // The list counts and the first special app's title and colour must match what the server
        // returns.
        assertEquals(5, items(drawer, R.id.recycler_view_dashbord_first));
        assertEquals(2, items(drawer, R.id.recycler_view_dashbord_second));
        assertEquals(2, items(drawer, R.id.recycler_view_dashbord_third));
        assertEquals("Instagram", ((TextView) drawer.findViewById(R.id.tv_first_spec_title)).getText().toString());
        assertEquals(0xFFFCE4EC, ((ColorDrawable) drawer.findViewById(R.id.first_special_app).getBackground()).getColor());
        ViewPager covers = drawer.findViewById(R.id.view_pager_dashbord_first);
        assertEquals(3, covers.getAdapter().getCount());

        covers.getChildAt(0).findViewById(R.id.imageView).performClick();
        Host.settle();
        Fragment post = MainScreenTest.screen(drawer);
        assertTrue(post instanceof ShowPostFragment);
        assertEquals("101", post.getArguments().getString("INTENT_SHOW_POST_POST_ID"));

        drawer.getSupportFragmentManager().popBackStackImmediate();
        Host.settle();
        // A one-element array lets the anonymous listener count page changes, since inner classes
        // can only capture effectively final locals.
        int[] selected = {0};
        ((ViewPager) drawer.findViewById(R.id.view_pager_dashbord_first)).addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        selected[0]++;
                    }
                });
        // Sixteen seconds of main-looper time let the covers' automatic paging run; at least one
        // page change shows it is running again after the return from the post.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertTrue("the covers scroll again", selected[0] > 0);
        drawer.findViewById(R.id.text_view_dashboard_first_recyclerview_show_all).performClick();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof CategoryFragment);
        assertEquals("6", MainScreenTest.screen(drawer).getArguments().getString("INTENT_CATEGORY_ID"));

        drawer.getSupportFragmentManager().popBackStackImmediate();
        Host.settle();
        // clickMenuItem fires the search item as a toolbar tap would.
        shadowOf(drawer).clickMenuItem(R.id.search);
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof SearchFragment);
    }

    @Test
    public void aSpecialAppTappedBeforeItLoadsOpensNothing() {
        firstRunDone();
        // the app's background work waits until the label is tapped
        java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
        // AsyncTask.execute runs tasks one after another, so this blocked task holds back every
        // task the app starts until countDown.
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    tapped.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        ActivityDrawer drawer = org.robolectric.Robolectric.buildActivity(ActivityDrawer.class).setup().get();
        // The tap lands before any dashboard data has loaded, and the drawer must stay on the
        // dashboard.
        drawer.findViewById(R.id.tv_show_first_icon_ads).performClick();
        tapped.countDown();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof DashboardFragment);
    }

    @Test
    public void withoutNetworkShowsRetryThatReloadsTheDashboard() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is kept here so it can be restored before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the drawer opens NoInternetFragment rather than the dashboard.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityDrawer drawer = openMain();
        assertTrue(MainScreenTest.screen(drawer) instanceof NoInternetFragment);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        drawer.findViewById(R.id.no_internet_retry).performClick();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof DashboardFragment);
    }

    @Test
    public void failedListsOpenTheNetworkScreenWhoseBackAsksToExit() throws Exception {
        // With the server down, the dashboard lists fail and the drawer starts ActivityNetwork.
        BackendServer.stop();
        openMain();
        ActivityNetwork network = (ActivityNetwork) Host.openStartedActivity();
        // Earlier dialogs are cleared so that getLatestDialog returns the exit dialog opened by
        // the back press.
        ShadowDialog.reset();
        network.onBackPressed();
        assertEquals("خروج", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        // Clicking tv_retry with that dialog open must leave the activity finishing.
        network.findViewById(R.id.tv_retry).performClick();
        assertTrue(network.isFinishing());
    }
}
