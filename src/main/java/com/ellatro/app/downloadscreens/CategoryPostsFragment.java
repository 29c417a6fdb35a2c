/*
 * Shows the posts of one category as an endlessly scrolling list and opens a post when a row is
 * tapped. onCreateView reads the category id and name from the arguments and attaches the adapter
 * over posts. When posts is empty it also starts LoadPostsTask for page 1, and the scroll listener
 * starts each later page. Each task fetches one page of JSON in the background, then on the main
 * thread appends it to posts and records its number as the activity's last loaded page. The next
 * request and a failed one both derive their page from that number, and onDetach clears it so the
 * next attach starts again at page 1.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ellatro.app.helper.ToastUtils;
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

public class CategoryPostsFragment extends Fragment {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * This flag is static, so every instance shares it.
     */
    public static boolean isResumed = false;
    DashboardAdapter adapter;
    Context context;
    String categoryId, categoryName;
    /**
     * Kept across view recreation while the fragment stays attached, so coming back from a post
     * keeps the loaded pages instead of fetching them again.
     */
    public List<DashboardItem> posts = new ArrayList<>();
    boolean loading = false;
    int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_category_dashbord, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        context = getContext();

        categoryId = getArguments().getString("INTENT_CATEGORY_ID");
        categoryName = getArguments().getString("INTENT_CATEGORY_NAME");
        ((ActivityDrawer) getActivity()).setToolbarTitle(categoryName);

        recyclerView.setLayoutManager(layoutManager);
        // Only an empty list triggers page 1, so a view rebuilt when returning from the back stack
        // reuses the posts already held.
        if (posts.size() == 0)
            new LoadPostsTask(CategoryPostsFragment.this, categoryId, "1").execute();
        ItemClickSupport.get(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {

                        Fragment showPostFragment = new ShowPostFragment();
                        Bundle bundle = new Bundle();
                        // The post id is stored in the item's description field, so it is read
                        // back from there and passed on as the id.
                        bundle.putString("INTENT_SHOW_POST_POST_ID", posts.get(position).getDescription());
                        bundle.putString("INTENT_SHOW_POST_POST_ICON_URL", posts.get(position).getImageUrl());
                        bundle.putString("INTENT_SHOW_POST_POST_TITLE", posts.get(position).getTitle());
                        bundle.putInt("INTENT_SHOW_POST_WHICH_FRAGMENT", 1);
                        showPostFragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = CategoryPostsFragment.this.getFragmentManager().beginTransaction();
                        // Added to the back stack so that Back returns to this list, where
                        // onResume shows the posts already kept.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.relativeLayoutDrawer, showPostFragment);
                        fragmentTransaction.commit();

                    }
                });

        // The request page comes from the activity's last loaded page, not from the listener's
        // page argument. For example, after page 1 has loaded the page is 1, so this call bumps
        // it to 2 and requests "2".
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page) {
                ((ActivityDrawer) CategoryPostsFragment.this.getActivity()).setLastLoadedPage(
                        ((ActivityDrawer) CategoryPostsFragment.this.getActivity()).getLastLoadedPage() + 1);

                new LoadPostsTask(CategoryPostsFragment.this, categoryId,
                        String.valueOf(((ActivityDrawer) CategoryPostsFragment.this.getActivity()).getLastLoadedPage()))
                        .execute();
            }
        });

        // posts is set at declaration and never reassigned in this class, so the adapter is always
        // attached here. That happens before any task's onPostExecute, which runs on the main
        // thread after this method, calls notifyDataSetChanged on it.
        if (posts != null)
            setupAdapter();

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Builds a new adapter over the same posts list; later pages reach it through
     * notifyDataSetChanged rather than through another adapter.
     */
    public void setupAdapter() {
        adapter = new DashboardAdapter(posts, context);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces this screen with a fresh CategoryPostsFragment instance, without adding the
        // change to the back stack.
        CategoryPostsFragment fragment = new CategoryPostsFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.relativeLayoutDrawer, fragment);
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_back, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.back:
                // Pops the entry added when this screen was opened, which brings the category list
                // back.
                getFragmentManager().popBackStack();
                break;
            default: {
                flag = super.onOptionsItemSelected(item);
            }
        }
        return flag;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears paging state, posts and the last loaded page. The next view then finds posts empty
        // and fetches page 1 again.
        currentPage = 0;
        loading = false;
        if (posts != null)
            posts.clear();
        ((ActivityDrawer) getActivity()).setLastLoadedPage(0);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stays true between onResume and onPause of whichever instance ran them last.
        isResumed = true;
        try {
            // When posts are already loaded, the spinner is hidden and the list shown here,
            // because no page-1 task will run to do it; any exception is printed and ignored.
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
        isResumed = false;
    }


    /**
     * Takes its inputs through the constructor; the varargs passed to execute() are not used.
     */
    private class LoadPostsTask extends AsyncTask<String, Void, List<DashboardItem>> {
        String categoryId, page;
        CategoryPostsFragment fragment;
        // read in the background, added to posts on the main thread
        List<DashboardItem> loaded = new ArrayList<>();

        LoadPostsTask(CategoryPostsFragment fragment, String id, String page) {
            this.categoryId = id;
            this.page = page;
            this.fragment = fragment;
        }

        @Override
        protected List<DashboardItem> doInBackground(final String... args) {
            String json = null;
            try {
                // On IOException json stays null, nothing is added and null comes back.
                json = ServerApi.fetchCategoryPage("http://www.downloads.example/json/json_show_all_post_by_category_id.php", page, categoryId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (json != null) {
                try {
                    // Each element must carry post_title, post_id and post_icon. A JSONException
                    // stops the loop, but items parsed before it stay in loaded and are still
                    // returned, because json is non-null.
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject post = jsonArray.getJSONObject(i);
                        DashboardItem item = new DashboardItem();

                        item.setTitle(post.getString("post_title"));
                        item.setDescription(post.getString("post_id"));
                        item.setImageUrl(post.getString("post_icon"));

                        loaded.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Null comes back only when the fetch failed. An empty JSON array gives an empty list,
            // which still counts as a loaded page.
            return json != null ? loaded : null;
        }

        @Override
        protected void onPostExecute(List<DashboardItem> allPosts) {
            // Once this fragment is detached, its views and the last loaded page are left untouched.
            if (isAdded()) {
                // a page that could not be fetched says so and is not counted as loaded
                if (allPosts == null) {
                    ToastUtils.showToast(getString(R.string.no_internet_found), getContext(), getActivity());
                    ((ActivityDrawer) getActivity()).setLastLoadedPage(Integer.valueOf(page) - 1);
                    return;
                }
                // The new items are appended to this fragment's posts; fragment is the same
                // instance, so fragment.adapter below shows exactly this list.
                posts.addAll(allPosts);
                // Only the first page hides the progress bar and reveals the list; later pages
                // just extend it.
                if (page.equals("1")) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The last loaded page is set to the page just loaded, so the next onLoadMore requests
                // that page plus one.
                fragment.adapter.notifyDataSetChanged();
                ((ActivityDrawer) getActivity()).setLastLoadedPage(Integer.valueOf(page));
            }
        }
    }
}
