/*
 * Checks the search screen that opens from the toolbar's search item. A search runs on the
 * keyboard's search action, its results fill a list and log analytics events, a result row opens
 * its post, and a term with no results is named in a message. search sets the field's text and
 * fires the action as the keyboard would, and logged scans Robolectric's captured log for an
 * analytics event by name.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ellatro.app.downloadscreens.DashboardFragment;
import com.ellatro.app.downloadscreens.ShowPostFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SearchTest extends AppTest {

    static View openSearch(ActivityDrawer drawer) {
        // The search item replaces the container's screen with the search screen and hides the
        // toolbar.
        shadowOf(drawer).clickMenuItem(R.id.search);
        Host.settle();
        return MainScreenTest.screen(drawer).getView();
    }

    static void search(View screen, String term) {
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(term);
        // Firing IME_ACTION_SEARCH on the field is what the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    static boolean logged(String event) {
        // Events are matched on the start of the message under the analytics tag, so "search" also
        // matches any event whose name begins with that word.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith("event " + event))
                return true;
        return false;
    }

    @Test
    public void searchesOnTheKeyboardActionPagesResultsAndOpensOne() {
        ActivityDrawer drawer = openMain();
        View screen = openSearch(drawer);
        assertEquals(View.GONE, drawer.findViewById(R.id.toolbar).getVisibility());
        search(screen, "a");
        assertTrue(logged("search"));
        RecyclerView results = screen.findViewById(R.id.recycler_view_search);
        // The term "a" gets 9 results, and showing them logs select_content.
        assertEquals(9, results.getAdapter().getItemCount());
        assertTrue(logged("select_content"));
        Host.tapRow(results, 0);
        assertTrue(MainScreenTest.screen(drawer) instanceof ShowPostFragment);
        // The first result's post id goes to the post screen as its argument.
        assertEquals("109", MainScreenTest.screen(drawer).getArguments().getString("INTENT_SHOW_POST_POST_ID"));
    }

    @Test
    public void namesTheTermNotFoundClearsAndGoesBack() {
        ActivityDrawer drawer = openMain();
        View screen = openSearch(drawer);
        EditText field = screen.findViewById(R.id.et_search);
        field.setText("a");
        // This first search fires without settling, so its answer is still pending when the "zzz"
        // search runs.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search(screen, "zzz");
        // Only the later search's empty answer may show; the earlier search's 9 results must not
        // appear.
        assertEquals("the earlier search's answer is dropped", 0,
                ((RecyclerView) screen.findViewById(R.id.recycler_view_search)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_not_found).getVisibility());
        // The message is the two string resources with the search term placed between them.
        assertEquals(drawer.getString(R.string.search_not_found_first) + "zzz" + drawer.getString(R.string.search_not_found_second),
                PostPageTest.text(screen, R.id.tv_search_not_found));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_left).getVisibility());
        // The left button clears the field, and the right one leaves search for the dashboard and
        // brings the toolbar back.
        screen.findViewById(R.id.rl_left).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        screen.findViewById(R.id.rl_right).performClick();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof DashboardFragment);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.toolbar).getVisibility());
    }
}
