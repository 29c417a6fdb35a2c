/*
 * Robolectric tests for pushed ad messages. deliver feeds a data map to the notification receiver
 * service and returns the notification it posts. The tests then follow that notification's content
 * intent, either to a web link or into the drawer activity showing a post.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ellatro.app.downloadscreens.ShowPostFragment;
import com.ellatro.app.notification.NotificationAdReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class AdNotificationTest extends AppTest {

    /**
     * Builds a message with both image URLs plus the given ad type and target, passes it straight
     * to onMessageReceived, and reads back the notification the shadow manager holds under id 2.
     */
    static Notification deliver(String adType, String adUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("small_image_url", "http://www.catalog.example/images/ad_small.png");
        data.put("big_image_url", "http://www.catalog.example/images/ad_big.png");
        data.put("ad_type", adType);
        data.put("ad_url", adUrl);
        Robolectric.buildService(NotificationAdReceiver.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(2);
    }

    @Test
    public void aPushedAdShowsBothViewsAndOpensItsTarget() {
        // Ad type "0" is checked as a web link: the tap carries an ACTION_VIEW intent for the
        // given URL and uses the normal image layout.
        Notification ad = deliver("0", "http://www.appsite.example/offer");
        assertNotNull(ad.contentView);
        assertNotNull(ad.bigContentView);
        assertEquals(R.layout.notification_ad_image_normal, ad.contentView.getLayoutId());
        Intent opens = shadowOf(ad.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("http://www.appsite.example/offer", opens.getDataString());
    }

    @Test
    public void tappingAPushedAdForAPostOpensThatPost() throws Exception {
        // The first-run settings are saved before the tapped activity is launched.
        firstRunDone();
        Intent tap = shadowOf(deliver("1", "101").contentIntent).getSavedIntent();
        // Launches whichever activity the tap's component names, using that intent; the cast fails
        // unless it is ActivityDrawer.
        ActivityDrawer drawer = (ActivityDrawer) Host.launch(
                Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap);
        assertPostShown(drawer, "101", "25 MB");

        // With the app open on top, the tap arrives as a new intent
        Intent secondTap = shadowOf(deliver("1", "103").contentIntent).getSavedIntent();
        // onNewIntent is called directly, then settled, to check that the open drawer switches to
        // the second post instead of keeping the first.
        drawer.onNewIntent(secondTap);
        Host.settle();
        assertPostShown(drawer, "103", "850 KB");
    }

    /**
     * Passes only when the drawer's current screen is a ShowPostFragment for postId whose size
     * label reads size.
     */
    static void assertPostShown(ActivityDrawer drawer, String postId, String size) {
        Fragment screen = MainScreenTest.screen(drawer);
        assertTrue(screen instanceof ShowPostFragment);
        assertEquals(postId, screen.getArguments().getString("INTENT_SHOW_POST_POST_ID"));
        assertEquals(size, PostPageTest.text(screen.getView(), R.id.textViewActivityPostAppSize));
    }
}
