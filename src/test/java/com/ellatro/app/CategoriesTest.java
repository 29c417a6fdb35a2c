/*
 * Tests the categories screen. It walks each of the three category tabs, checking every row
 * against the DeviceGpuHelper tables. It then taps through to a category's posts and one post,
 * opens categories from the dashboard's show-all links, and checks the message shown when a
 * category page cannot be fetched.
 */
package com.ellatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.app.downloadscreens.CategoryFragment;
import com.ellatro.app.downloadscreens.CategoryPostsFragment;
import com.ellatro.app.downloadscreens.ShowPostFragment;
import com.ellatro.app.helper.DeviceGpuHelper;

import org.junit.Test;

public class CategoriesTest extends AppTest {

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    /** The view of the category tab at position, from the pager adapter's own fragment tags. */
    static View page(ActivityDrawer drawer, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the container id and
        // position, so this finds a tab's fragment without asking the adapter.
        return MainScreenTest.screen(drawer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }


    @Test
    public void threeTabsOfCategoriesWithIconsOpenPagedPosts() {
        ActivityDrawer drawer = openMain();
        MainScreenTest.pick(drawer, 1);
        ViewPager tabs = drawer.findViewById(R.id.container);
        assertEquals(3, tabs.getAdapter().getCount());
        // The tables are in tab order; a row's column 3 is the shown name, and column 0 serves as
        // the failure message for a missing icon.
        String[][][] tables = {DeviceGpuHelper.graphicCategories, DeviceGpuHelper.gameCategories, DeviceGpuHelper.appCategories};
        for (int tab = 0; tab < 3; tab++) {
            // Switching without smooth scroll and then settling lets the pager create that tab's
            // fragment before page looks it up.
            tabs.setCurrentItem(tab, false);
            Host.settle();
            RecyclerView rows = list(page(drawer, tab), R.id.recycler_view_category);
            assertEquals(tables[tab].length, rows.getAdapter().getItemCount());
            for (int i = 0; i < tables[tab].length; i++) {
                // Each row gets its own freshly created and bound holder, so every row is checked
                // even if the list has not laid it out.
                RecyclerView.ViewHolder holder = rows.getAdapter().onCreateViewHolder(rows, 0);
                rows.getAdapter().onBindViewHolder(holder, i);
                assertEquals(tables[tab][i][3], ((TextView) holder.itemView.findViewById(R.id.textViewCategoryName)).getText().toString());
                assertNotNull(tables[tab][i][0], ((ImageView) holder.itemView.findViewById(R.id.imageViewCategoryIcon)).getDrawable());
                assertNotNull(((FrameLayout) holder.itemView.findViewById(R.id.framelayout)).getBackground());
            }
        }

        RecyclerView apps = list(page(drawer, 2), R.id.recycler_view_category);
        int messenger = 0;
        // Finds the app-table row whose column 1 is "853"; the table must contain that id.
        while (!DeviceGpuHelper.appCategories[messenger][1].equals("853"))
            messenger++;
        Host.tapRow(apps, messenger);
        assertTrue(MainScreenTest.screen(drawer) instanceof CategoryPostsFragment);
        RecyclerView posts = list(MainScreenTest.screen(drawer).getView(), R.id.recyclerView);
        // The server returns three posts for category 853, and the third of them is post 101.
        assertEquals(3, posts.getAdapter().getItemCount());

        Host.tapRow(posts, 2);
        assertTrue(MainScreenTest.screen(drawer) instanceof ShowPostFragment);
        assertEquals("101", MainScreenTest.screen(drawer).getArguments().getString("INTENT_SHOW_POST_POST_ID"));

        // a category left for another while its page loads
        for (int open = 0; open < 2; open++) {
            CategoryPostsFragment category = new CategoryPostsFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putString("INTENT_CATEGORY_ID", "853");
            category.setArguments(args);
            drawer.getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDrawer, category).commitNow();
        }
        Host.settle();
        assertEquals(3, list(MainScreenTest.screen(drawer).getView(), R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void showAllFromTheDashboardPagesTheWholeCategory() {
        ActivityDrawer drawer = openMain();
        drawer.findViewById(R.id.text_view_dashboard_second_recyclerview_show_all).performClick();
        Host.settle();
        assertTrue(MainScreenTest.screen(drawer) instanceof CategoryFragment);
        RecyclerView posts = list(MainScreenTest.screen(drawer).getView(), R.id.recyclerView);
        Host.settle();
        // The second dashboard list's show-all opens a category of 2 posts, and the first list's
        // opens 5 posts with post 101 last.
        assertEquals(2, posts.getAdapter().getItemCount());

        drawer.getSupportFragmentManager().popBackStackImmediate();
        Host.settle();
        drawer.findViewById(R.id.text_view_dashboard_first_recyclerview_show_all).performClick();
        Host.settle();
        posts = list(MainScreenTest.screen(drawer).getView(), R.id.recyclerView);
        assertEquals(5, posts.getAdapter().getItemCount());
        Host.tapRow(posts, 4);
        assertEquals("101", MainScreenTest.screen(drawer).getArguments().getString("INTENT_SHOW_POST_POST_ID"));
    }

    @Test
    public void aCategoryPageThatCannotBeFetchedSaysSo() {
        ActivityDrawer drawer = openMain();
        MainScreenTest.pick(drawer, 1);
        // The server is stopped after the tabs have loaded, so only the category page fetch fails;
        // the screen still switches to the category and shows the no-internet toast.
        stubs.backend.BackendServer.stop();
        Host.tapRow(list(page(drawer, 2), R.id.recycler_view_category), 0);
        assertTrue(MainScreenTest.screen(drawer) instanceof CategoryPostsFragment);
        assertEquals(drawer.getString(R.string.no_internet_found), PostPageTest.toast());
    }
}
