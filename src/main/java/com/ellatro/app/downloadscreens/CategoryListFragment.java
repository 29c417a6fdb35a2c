/*
 * Shows one tab's list of download categories and opens a category's posts when a row is tapped.
 * onCreate reads the tab index from the "current_page" argument. onCreateView builds the list and
 * starts LoadCategoriesTask, which picks the matching static category table in the background and
 * then attaches the adapter on the main thread. A tapped row replaces the drawer container with
 * CategoryPostsFragment under a fixed tag. onResume removes that fragment again when this list
 * comes back into view.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.recyclerview.ItemClickSupport;
import com.ellatro.app.recyclerview.category.Category;
import com.ellatro.app.recyclerview.category.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment {

    /**
     * Tab indexes as the tabs pager sets them: position 0 is customize, 1 is game and 2 is
     * software. LoadCategoriesTask switches on page against these values.
     */
    final int TYPE_SOFTWARE = 2;
    final int TYPE_GAME = 1;
    final int TYPE_CUSTOMIZE = 0;

    int page;
    RecyclerView recyclerView;
    /**
     * Filled only by LoadCategoriesTask and read by the click listener by adapter position, so a
     * row's position is its index in this list.
     */
    List<Category> categories;
    Context context;
    CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_category_recyclerview, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each view creation starts with a fresh list and a fresh load, so a recreated view
        // reloads the table instead of appending duplicates to it.
        categories = new ArrayList<>();
        context = getContext();
        new LoadCategoriesTask().execute();

        setHasOptionsMenu(true);

        ItemClickSupport.get(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        // The category's link travels as the category id and its title as the
                        // name; CategoryPostsFragment reads both keys in its onCreateView.
                        Fragment fragment = new CategoryPostsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("INTENT_CATEGORY_ID", categories.get(position).getLink());
                        bundle.putString("INTENT_CATEGORY_NAME", categories.get(position).getTitle());
                        fragment.setArguments(bundle);
                        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                        // The same string is both the back-stack name and the fragment tag,
                        // because the onResume() override looks the fragment up by this tag to remove it.
                        fragmentTransaction.addToBackStack("FRAGMENT_CATEGORY_SHOW2_ALL");
                        fragmentTransaction.replace(R.id.relativeLayoutDrawer, fragment, "FRAGMENT_CATEGORY_SHOW2_ALL");
                        fragmentTransaction.commit();
                        // Runs the replace at once instead of waiting for a later pass of the main
                        // loop.
                        getActivity().getSupportFragmentManager().executePendingTransactions();

                    }
                });
        return view;
    }

    /**
     * Called from onPostExecute once categories is full; each call sets a new adapter over the
     * same list.
     */
    public void setupAdapter() {
        adapter = new CategoryAdapter(categories, context);
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before creation, which the tabs pager does in getItem; without
        // them getArguments() returns null and this line throws.
        page = getArguments().getInt("current_page");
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
                // Pops the last back-stack entry, then removes this fragment itself in a separate
                // transaction.
                getFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().remove(CategoryListFragment.this).commit();
                break;
            default: {
                flag = super.onOptionsItemSelected(item);
            }
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityDrawer) getActivity()).setLastLoadedPage(0);

        Fragment categoryPostsFragment = getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_CATEGORY_SHOW2_ALL");
        if (categoryPostsFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(categoryPostsFragment)
                    .commitAllowingStateLoss();

        }
    }

    class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... args) {
            String[][] items = null;
            // A page outside 0 to 2 matches no case and leaves items null.
            switch (page) {
                case TYPE_CUSTOMIZE:
                    items = DeviceGpuHelper.graphicCategories;
                    break;
                case TYPE_GAME:
                    items = DeviceGpuHelper.gameCategories;
                    break;
                case TYPE_SOFTWARE:
                    items = DeviceGpuHelper.appCategories;
                    break;
            }
            assert items != null;
            // Each row is read by fixed index: 0 is the icon name, 1 the link and 3 the title.
            // Index 2 is not read, so every row needs at least four entries.
            for (String[] item : items) {
                Category tempCategory = new Category();
                tempCategory.setIconName(item[0]);
                tempCategory.setLink(item[1]);
                tempCategory.setTitle(item[3]);
                categories.add(tempCategory);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Runs on the main thread, so the adapter is attached only after the whole table has
            // been copied into categories.
            setupAdapter();

        }

    }

}
