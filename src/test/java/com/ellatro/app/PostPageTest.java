/*
 * Checks the post page that opens from a dashboard row: the details it shows from the server, how
 * its info circles and read-more button behave, and what it shows when a post has no comments or
 * cannot be fetched. openPost, text and toast are helpers shared with the other screen tests;
 * openPost taps a row of the dashboard's new-apps list and returns the view of the screen that
 * replaced the dashboard.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.app.downloadscreens.CategoryFragment;
import com.ellatro.app.downloadscreens.CommentsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PostPageTest extends AppTest {

    /** Opens a post from the dashboard's new-apps list, whose rows run newest first. */
    static View openPost(ActivityDrawer drawer, int row) {
        // tapRow scrolls before tapping, so any row index in the list works, not only rows already
        // drawn.
        Host.tapRow(drawer.findViewById(R.id.recycler_view_dashbord_first), row);
        // The tap replaces the dashboard, so the container's fragment is now the post page.
        return MainScreenTest.screen(drawer).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        // The app's toasts use their own layout, so the text is read from its textview_toast; if
        // no toast was shown, getLatestToast is null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview_toast)).getText().toString();
    }

    @Test
    public void showsThePostsDetailsFromTheServer() {
        ActivityDrawer drawer = openMain();
        View post = openPost(drawer, 4);
        assertEquals("Telegram Messenger", text(post, R.id.textViewActivityPostPostName));
        assertEquals("4.2.1", text(post, R.id.textViewAppVersion));
        // The toolbar title follows the post's name.
        assertEquals("Telegram Messenger", text(drawer.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals("25 MB", text(post, R.id.textViewActivityPostAppSize));
        assertEquals("پیام رسان", text(post, R.id.textview_category));
        // This icon shows only that a requirement exists; the requirement circle's toast below
        // gives the requirement itself.
        assertEquals(R.drawable.ic_post_has_requirement,
                shadowOf(((ImageView) post.findViewById(R.id.imageview_requirement_state)).getDrawable()).getCreatedFromResId());
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.rv_gallery_show_post)).getAdapter().getItemCount());
        assertEquals("رضا", text(post.findViewById(R.id.comment), R.id.tv_comment_name));

        post.findViewById(R.id.circle_requirement).performClick();
        // Each circle answers with a toast; the version circle repeats the version shown above.
        assertEquals("Android 4.0.3+", toast());
        post.findViewById(R.id.circle_version).performClick();
        assertEquals("4.2.1", toast());

        TextView description = post.findViewById(R.id.textViewActivityPostPostDetail);
        // The description starts clipped at 7 lines; read-more lifts the limit to
        // Integer.MAX_VALUE and then hides itself, so it works only once.
        assertEquals(7, description.getMaxLines());
        assertTrue(description.getText().toString().startsWith("پیام رسانی سریع و امن با گروه ها و کانال ها.همگام"));
        post.findViewById(R.id.readMore).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(View.GONE, post.findViewById(R.id.readMore).getVisibility());

        post.findViewById(R.id.circle_category).performClick();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof CategoryFragment);
        // The category circle opens the category screen, passing the post's category id as its
        // argument.
        assertEquals("853", MainScreenTest.screen(drawer).getArguments().getString("INTENT_CATEGORY_ID"));
    }

    @Test
    public void aPostWithoutCommentsInvitesTheFirst() {
        ActivityDrawer drawer = openMain();
        View post = openPost(drawer, 2);
        assertEquals("Photo Lab Editor", text(post, R.id.textViewActivityPostPostName));
        assertEquals("850 KB", text(post, R.id.textViewActivityPostAppSize));
        // With no comments, the comment view is hidden and the show-all link invites a first
        // comment; tapping it opens the send dialog for this post's id.
        assertEquals(View.GONE, post.findViewById(R.id.comment).getVisibility());
        assertEquals(drawer.getString(R.string.put_first_comment), text(post, R.id.tv_show_all_comment));
        post.findViewById(R.id.tv_show_all_comment).performClick();
        Host.settle();
        DialogFragment dialog = (DialogFragment) drawer.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof CommentsFragment.SendCommentDialog);
        assertEquals("103", dialog.getArguments().getString("INTENT_SHOW_COMMENTS_POST_ID"));
    }

    @Test
    public void aPostThatCannotBeFetchedSaysSo() {
        ActivityDrawer drawer = openMain();
        // Stopping the stub server before the tap makes the post's fetch fail, which the app
        // reports with the no-internet toast.
        stubs.backend.BackendServer.stop();
        openPost(drawer, 4);
        assertEquals(drawer.getString(R.string.no_internet_found), toast());
    }
}
