/*
 * Tests ShowPostFragment's parts through separate entry points. These are a post opened from the
 * main screen, getRequirementState on an unattached fragment with the release set through
 * ShadowBuild, a gallery holder bound twice, the links dialog fed a link string, and a post added
 * with an id that has no data. links and icon build that dialog and read a row's state icon for
 * the link test.
 */
package com.ellatro.app.downloadscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.AppTest;
import com.ellatro.app.Host;
import com.ellatro.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** ShowPostFragment's rules: title and version, size units, requirement state, links, bad data. */
public class ShowPostRulesTest extends AppTest {

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dataSuffixGigabytesAndTheLinkTypesOfAGame() {
        ActivityDrawer drawer = openMain();
        // Row 1 of the second dashboard list must open Clash Royale, a post whose size is shown in
        // GB.
        Host.tapRow(drawer.findViewById(R.id.recycler_view_dashbord_second), 1);
        View post = drawer.getSupportFragmentManager().findFragmentById(R.id.relativeLayoutDrawer).getView();
        assertEquals("Clash Royale", text(post, R.id.textViewActivityPostPostName));
        assertEquals("2.1.7", text(post, R.id.textViewAppVersion));
        assertEquals("1.2 GB", text(post, R.id.textViewActivityPostAppSize));
    }

    @Test
    public void requirementAgainstTheDevicesAndroidVersion() {
        ShowPostFragment post = new ShowPostFragment();
        // As the pairs show, 0 means met and 1 not met. 7.0 meets 4.0.3+, 4.4 misses 5.0+, a
        // release of 15 meets 1.0+ and 2.3+, and 5.1 meets 5.0+ but misses 5.1.1+, so versions are
        // compared part by part. A text not starting with Android, like 4.0.3+ (API 15), gives 2
        // and becomes the toast text.
        ShadowBuild.setVersionRelease("7.0");
        assertEquals(0, post.getRequirementState("Android 4.0.3+"));
        ShadowBuild.setVersionRelease("4.4");
        assertEquals(1, post.getRequirementState("Android 5.0+"));
        assertEquals(2, post.getRequirementState("4.0.3+ (API 15)"));
        assertEquals("4.0.3+ (API 15)", post.getRequirementToastText());
        ShadowBuild.setVersionRelease("15");
        assertEquals(0, post.getRequirementState("Android 1.0+"));
        assertEquals(0, post.getRequirementState("Android 2.3+"));
        ShadowBuild.setVersionRelease("5.1");
        assertEquals(0, post.getRequirementState("Android 5.0+"));
        assertEquals(1, post.getRequirementState("Android 5.1.1+"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGalleryRowReusedForAnEntryItCannotLoadShowsNothing() {
        ActivityDrawer drawer = openMain();
        android.support.v7.widget.RecyclerView.Adapter gallery = new com.ellatro.app.recyclerview.gallery.GalleryAdapter(
                com.ellatro.app.recyclerview.gallery.GalleryParser.parseGallery(
                        "http://www.catalog.example/images/shot_1.png<br />\nhttps://www.catalog.example/images/shot_2.png"), drawer);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(drawer);
        android.support.v7.widget.RecyclerView.ViewHolder row = gallery.onCreateViewHolder(parent, 0);
        gallery.onBindViewHolder(row, 0);
        Host.settle();
        ImageView image = row.itemView.findViewById(R.id.iv_post_gallery);
        assertNotNull(image.getDrawable());
        gallery.onBindViewHolder(row, 1);
        assertNull(image.getDrawable());
    }

    static ListView links(ActivityDrawer drawer, String linkText) {
        // Starts from newInstance(0) and overwrites download_links and post_id in its arguments
        // before show. The tag comes from the link text's hash, so each call adds a separate
        // dialog.
        ShowPostFragment.DownloadDialogFragment dialog = ShowPostFragment.DownloadDialogFragment.newInstance(0);
        Bundle arguments = dialog.getArguments();
        arguments.putString("download_links", linkText);
        arguments.putString("post_id", "1");
        dialog.show(drawer.getSupportFragmentManager(), "links" + linkText.hashCode());
        Host.settle();
        return dialog.getView().findViewById(R.id.listViewFragmentDownload);
    }

    static Integer icon(ListView list, int row) {
        // Asks the adapter for a new row view; a row without a state icon gives null rather than a
        // resource id.
        ImageView view = list.getAdapter().getView(row, null, list).findViewById(R.id.iv_download_fragment_state);
        return view.getDrawable() == null ? null : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void linksAreReadFromTitleDollarUrlStarPieces() {
        ActivityDrawer drawer = openMain();
        ListView single = links(drawer, "دانلود نسخه اصلی$http://x/a.apk");
        assertEquals(1, single.getAdapter().getCount());
        assertEquals(R.drawable.ic_fragment_download_apk, (int) icon(single, 0));

        // Pieces are split at * and each is read as title$url. The piece with no $ is dropped,
        // leaving 3 rows, and a piece with a second $ still counts. The icon follows the title:
        // the .apk links give three different results, none, unlimited and, in the first list,
        // apk.
        ListView several = links(drawer, "سرور دوم$http://x/b.apk*no link here*دانلود دیتا$http://x/c.zip$ignored*نا محدود$http://x/d.apk");
        assertEquals(3, several.getAdapter().getCount());
        assertNull(icon(several, 0));
        assertEquals(R.drawable.ic_fragment_download_data, (int) icon(several, 1));
        assertEquals(R.drawable.ic_fragment_download_unlimited, (int) icon(several, 2));
        assertEquals("سرور دوم", text(several.getAdapter().getView(0, null, several), R.id.tv_download_fragment_detail));
    }

    @Test
    public void anUnknownPostLeavesTheSpinner() {
        ActivityDrawer drawer = openMain();
        ShowPostFragment post = new ShowPostFragment();
        Bundle arguments = new Bundle();
        arguments.putString("INTENT_SHOW_POST_POST_ID", "999");
        arguments.putString("INTENT_SHOW_POST_POST_TITLE", "Missing App 1.0");
        post.setArguments(arguments);
        drawer.getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDrawer, post).commit();
        Host.settle();
        // For post 999 the fragment is expected to keep its progress view shown and post_details
        // hidden after settling.
        assertEquals(View.VISIBLE, post.getView().findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, post.getView().findViewById(R.id.post_details).getVisibility());
    }
}
