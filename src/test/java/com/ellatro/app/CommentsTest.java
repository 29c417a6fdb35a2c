/*
 * Tests the comments screen reached from a post. The list pages comments with Persian-calendar
 * dates and hides the send button on downward scrolls. The comments dialog fragment lists a post's
 * comments. The send form checks its fields one at a time, saves the sender and posts the comment
 * to the server.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.network.ServerApi;

import org.junit.Test;

import java.util.List;

public class CommentsTest extends AppTest {

    /**
     * Opens the post through PostPageTest.openPost, taps its show-all-comments link and returns
     * the ActivityShowComments that tap started.
     */
    static ActivityShowComments openComments(ActivityDrawer drawer) throws Exception {
        View post = PostPageTest.openPost(drawer, 4);
        post.findViewById(R.id.tv_show_all_comment).performClick();
        return (ActivityShowComments) Host.openStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static void scroll(RecyclerView list, int dy) throws Exception {
        java.lang.reflect.Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener listener : (List<RecyclerView.OnScrollListener>) listeners.get(list))
            listener.onScrolled(list, 0, dy);
        Host.settle();
    }

    @Test
    public void pagesThePostsCommentsWithPersianDatesAndHidesTheButtonWhileScrolling() throws Exception {
        ActivityShowComments comments = openComments(openMain());
        RecyclerView list = comments.findViewById(R.id.recycler_view_comments);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = list.findViewHolderForAdapterPosition(0);
        assertEquals("رضا", PostPageTest.text(newest.itemView, R.id.tv_comment_name));
        // The date is expected as year/month/day in the Persian calendar, followed by the time.
        assertEquals("1395/1/14 18:40:12", PostPageTest.text(newest.itemView, R.id.tv_comment_date));

        FloatingActionButton send = comments.findViewById(R.id.fab_send_comment);
        assertTrue(send.isShown());
        // A downward scroll (positive dy) hides the send button, and an upward one shows it again.
        scroll(list, 30);
        assertFalse(send.isShown());
        scroll(list, -30);
        assertTrue(send.isShown());
    }

    @Test
    public void theCommentsDialogListsThePostsComments() {
        ActivityDrawer drawer = openMain();
        com.ellatro.app.downloadscreens.CommentsFragment dialog = new com.ellatro.app.downloadscreens.CommentsFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("INTENT_SHOW_COMMENTS_POST_ID", "101");
        dialog.setArguments(args);
        dialog.show(drawer.getSupportFragmentManager(), "comments");
        Host.settle();
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view_comments);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theSendFormChecksEachFieldRemembersTheSenderAndPosts() throws Exception {
        ActivityShowComments comments = openComments(openMain());
        comments.findViewById(R.id.fab_send_comment).performClick();
        Host.settle();
        View form = comments.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        EditText name = form.findViewById(R.id.et_author_name), email = form.findViewById(R.id.et_email),
                text = form.findViewById(R.id.et_comment_content);
        View sendButton = form.findViewById(R.id.tv_send);

        // Each row fills one more field and gives the expected toast, so the checks run in the
        // order name, empty email, malformed email, content; the last row's email has spaces
        // around it and must still pass.
        String[][] steps = {
                {"", "", "", comments.getString(R.string.comment_name_not_entered)},
                {"مریم", "", "", comments.getString(R.string.comment_email_not_entered)},
                {"مریم", "maryam@", "", comments.getString(R.string.comment_email_not_valid)},
                {"مریم", " maryam@mail.example ", "", comments.getString(R.string.comment_content_not_entered)}};
        for (String[] step : steps) {
            name.setText(step[0]);
            email.setText(step[1]);
            text.setText(step[2]);
            sendButton.performClick();
            assertEquals(step[3], PostPageTest.toast());
        }
        text.setText("راهنمای خوبی بود");
        sendButton.performClick();
        Host.settle();
        assertEquals("دیدگاه شما فرستاده و در صف بررسی قرار گرفت", PostPageTest.toast());
        assertNull(comments.getSupportFragmentManager().findFragmentByTag("dialog"));
        PreferenceHelper preferences = new PreferenceHelper(comments);
        assertEquals("مریم", preferences.getString("SP_COMMENT_NAME"));
        // The email is saved without the spaces it was typed with.
        assertEquals("maryam@mail.example", preferences.getString("SP_COMMENT_EMAIL"));
        // Fetching page 1 of post 101's comments straight from the server proves the comment was
        // really posted.
        String newest = ServerApi.fetchCommentsPage("http://www.comments-host.example/json/json_comment.php", "1", "101");
        assertTrue(newest, newest.contains("راهنمای خوبی بود"));

        // Reopening the form must show it filled in with the saved name.
        comments.findViewById(R.id.fab_send_comment).performClick();
        Host.settle();
        form = comments.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("مریم", ((EditText) form.findViewById(R.id.et_author_name)).getText().toString());
    }
}
