/*
 * Shows one category's posts in a paged list that loads more as it scrolls, inside the drawer
 * activity, and opens a post's detail screen on tap. onCreateView reads the category id and name
 * from the arguments and binds the adapter to the static posts list. It starts a PostLoader for
 * page 1 only when that list is empty, and the scroll listener starts one for each following page.
 * PostLoader fetches and parses a page off the main thread, then appends it to posts and refreshes
 * the adapter. The page counter lives in ActivityDrawer, the static resumed flag decides whether a
 * finished load may touch the views, and onDetach resets both the counter and the list.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.network.ServerApi;
import com.ellatro.app.recyclerview.EndlessRecyclerViewScrollListener;
import com.ellatro.app.recyclerview.ItemClickSupport;
import com.ellatro.app.recyclerview.dashboard.DashboardAdapter;
import com.ellatro.app.recyclerview.dashboard.DashboardItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    /**
     * Set in onResume and cleared in onPause; showPosts only touches views and the page counter
     * while it is true, so a load that finishes while the fragment is paused leaves the screen
     * alone.
     */
    public static boolean resumed = false;
    /**
     * Static, so it outlives a view recreation: a non-empty list makes onCreateView skip the
     * first-page load and makes onResume show the list at once. The adapter is built over this
     * same instance, so addAll followed by notifyDataSetChanged is how new rows appear.
     */
    public static List<DashboardItem> posts = new ArrayList<>();
    RecyclerView recyclerView;
    Context context;
    String categoryId, categoryName;
    DashboardAdapter adapter;
    ProgressBar progressBar;

    public CategoryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater lf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = lf.inflate(R.layout.fragment_category_dashbord, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        this.context = getContext();
        categoryId = getArguments().getString("INTENT_CATEGORY_ID");
        categoryName = getArguments().getString("INTENT_CATEGORY_NAME");
        recyclerView.setItemAnimator(null);
        ((ActivityDrawer) getActivity()).setToolbarTitle(categoryName);
        setHasOptionsMenu(true);
        setUpAdapter();

        // Only the first page is requested here; when posts survived from an earlier view, the
        // list is reused and no request is sent.
        if (posts.size() == 0) {
            PostLoader task = new PostLoader(this, categoryId, "1");
            task.execute(new String[]{"http://www.posts-server.example/json/json_show_all_post_by_category_id.php"});
        }

        ItemClickSupport.get(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Fragment fragment = new ShowPostFragment();
                Bundle bundles = new Bundle();
                // The post id travels in the item's description field, filled from post_id in
                // loadPosts, and position indexes the same list the adapter shows.
                bundles.putString("INTENT_SHOW_POST_POST_ID", posts.get(position).getDescription());
                bundles.putString("INTENT_SHOW_POST_POST_TITLE", posts.get(position).getTitle());
                bundles.putString("INTENT_SHOW_POST_POST_ICON_URL", posts.get(position).getImageUrl());
                bundles.putInt("INTENT_SHOW_POST_WHICH_FRAGMENT", 1);
                fragment.setArguments(bundles);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replacing with addToBackStack lets the back menu item's popBackStack return to
                // this category list.
                fragmentTransaction.replace(R.id.relativeLayoutDrawer, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // the activity keeps the number of the last loaded page
                ((ActivityDrawer) CategoryFragment.this.getActivity()).setLastLoadedPage(((ActivityDrawer) CategoryFragment.this.getActivity()).getLastLoadedPage() + 1);
                // The activity's counter is raised before the request, so with page 1 loaded the
                // next request asks for page 2; the page number the listener passes in is not
                // used.
                PostLoader task = new PostLoader(CategoryFragment.this, categoryId, String.valueOf(((ActivityDrawer) CategoryFragment.this.getActivity()).getLastLoadedPage()));
                task.execute(new String[0]);
            }
        });

        return view;
    }

    public void setUpAdapter() {
        adapter = new DashboardAdapter(posts, context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_back, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((ActivityDrawer) getActivity()).setLastLoadedPage(0);
        posts.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        try {
            // When posts already hold items, the progress bar is swapped for the list without
            // waiting for a load; any exception from the view access is only printed.
            if (posts.size() > 0) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Raw AsyncTask: doInBackground fetches and parses one page of posts for the given category,
     * and onPostExecute passes the list to showPosts on the main thread.
     */
    private class PostLoader extends AsyncTask {
        CategoryFragment fragment;
        String categoryId, page;
        // read in the background, added to the shown posts on the main thread
        List<DashboardItem> loaded = new ArrayList<>();
        PostLoader(CategoryFragment fragment, String categoryId, String page){
            this.fragment = fragment;
            this.categoryId = categoryId;
            this.page = page;
        }
        @Override
        protected List<DashboardItem> doInBackground(Object[] input) {
            return loadPosts((String[]) input);
        }

        @Override
        protected void onPostExecute(Object input) {
            showPosts((List<DashboardItem>) input);
        }

        protected List<DashboardItem> loadPosts(String... url) {
            String postResult = null;
            try {
                // On IOException postResult stays null and the parse below is still attempted; the
                // catch covers the JSONException or NullPointerException that follows, so the task
                // returns what was parsed so far, possibly nothing.
                postResult = ServerApi.fetchCategoryPage("http://www.posts-server.example/json/json_show_all_post_by_category_id.php", this.page, this.categoryId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonarray = new JSONArray(postResult);
                // Each object needs post_title, post_id and post_icon; a missing key throws at
                // that item, so earlier items are kept and the rest of the page is dropped.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    DashboardItem model = new DashboardItem();
                    model.setTitle(jsonobject.getString("post_title"));
                    model.setDescription(jsonobject.getString("post_id"));
                    model.setImageUrl(jsonobject.getString("post_icon"));
                    loaded.add(model);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            return loaded;
        }

        protected void showPosts(List<DashboardItem> result) {
            // Results are added only while attached, so a load finishing after onDetach does not
            // refill the list that onDetach just cleared.
            if (fragment.isAdded())
                posts.addAll(result);
            // While paused, the rows are still added to posts, but views and the counter are left
            // untouched; when resumed, the adapter is refreshed and the counter is set to this
            // page, e.g. page "3" sets it to 3.
            if (resumed) {
                // first page: swap the progress bar for the list
                if(page.equals("1")){
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                }
                fragment.adapter.notifyDataSetChanged();
                ((ActivityDrawer) fragment.getActivity()).setLastLoadedPage(Integer.valueOf(page));
            }
        }

    }
}
