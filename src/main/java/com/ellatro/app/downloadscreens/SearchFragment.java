/*
 * Searches posts by the typed term and lists the results, loading more pages as the list scrolls.
 * Pressing the search key clears the shared results, resets the activity's page counter to 0 and
 * starts a SearchTask for page 1. The scroll listener raises the counter and starts a task for the
 * next page. Each task fetches and parses JSON off the main thread, then appends the items on the
 * main thread, but only while the fragment is started and its term still equals the latest search.
 * Tapping a result opens ShowPostFragment with that post's id, icon URL and title.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.App;
import com.ellatro.app.R;
import com.ellatro.app.helper.AAEditText;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.network.ServerApi;
import com.ellatro.app.recyclerview.EndlessRecyclerViewScrollListener;
import com.ellatro.app.recyclerview.ItemClickSupport;
import com.ellatro.app.recyclerview.dashboard.DashboardAdapter;
import com.ellatro.app.recyclerview.dashboard.DashboardItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results live in a static list, so a recreated view shows them again until onDetach() clears them. The
 * activity's last loaded page serves as the current result page.
 */
public class SearchFragment extends Fragment {

    /**
     * Set in onStart() and cleared in onStop(). Results arriving outside that window are still added to the
     * list, but the views are left untouched.
     */
    boolean resumed = false;
    AAEditText searchEditText;
    RelativeLayout clearButtonLayout, menuLayout, notFoundLayout;
    RecyclerView resultsRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter shows this same list, so each add or clear is followed by
     * notifyDataSetChanged().
     */
    public static List<DashboardItem> searchResults = new ArrayList<>();
    DashboardAdapter resultAdapter;
    AATextView notFoundText;
    ProgressBar loadingBar;
    /**
     * Term of the latest search. Each SearchTask compares its own term with it to drop answers to
     * older searches.
     */
    String searchTerm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflaterTemp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflaterTemp.inflate(
                R.layout.fragment_search, container, false);
        ActivityDrawer activity = (ActivityDrawer) getActivity();
        // showToolbar() in onPause() restores the toolbar hidden here.
        activity.hideToolbar();

        bindViews(view);
        setupEditListeners();
        setupRecyclerListeners();
        setupAdapter();

        // Results kept from an earlier view are shown straight away. Otherwise the list keeps its
        // layout visibility until a search succeeds.
        if (searchResults.size() > 0) {
            resultsRecyclerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    void bindViews(View layout) {
        searchEditText = (AAEditText) layout.findViewById(R.id.et_search);
        clearButtonLayout = (RelativeLayout) layout.findViewById(R.id.rl_left);
        menuLayout = (RelativeLayout) layout.findViewById(R.id.rl_right);
        notFoundLayout = (RelativeLayout) layout.findViewById(R.id.rl_not_found);
        notFoundText = (AATextView) layout.findViewById(R.id.tv_search_not_found);
        resultsRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view_search);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        resultsRecyclerView.setLayoutManager(layoutManager);
        loadingBar = (ProgressBar) layout.findViewById(R.id.alert_dialog_progress_search);
        searchEditText.requestFocus();

        // The keyboard is forced open only when there are no results. Coming back to kept results
        // leaves it closed.
        if (searchResults.size() == 0) {
            showKeyboard();
        }
    }

    public void setupAdapter() {
        resultAdapter = new DashboardAdapter(searchResults, getContext());
        resultsRecyclerView.setAdapter(resultAdapter);
    }

    /**
     * One task per page request. Its term and page are fixed at construction. The background step
     * only fills found, which the main thread reads after the task completes.
     */
    private class SearchTask extends AsyncTask<String, Void, Integer> {
        String term;
        String page;
        SearchFragment owner;
        // read in the background, added to the shown results on the main thread
        List<DashboardItem> found = new ArrayList<>();

        SearchTask(String term, String page, SearchFragment fragment) {
            this.term = term;
            this.page = page;
            owner = fragment;
        }

        // Returns 1 when results were found, -1 when nothing was found and null on failure
        Integer performSearch(String... params) {
            try {
                // The term and page go to the server as given. The page is the decimal string of
                // the page number.
                String response = ServerApi.searchPosts("http://www.appsite.example/json/json_search.php", term, page);

                // An empty body and "-1" both mean no match. A null response throws in the switch
                // and is caught below, giving null. A missing key throws, and that page's items are
                // not shown.
                switch (response) {
                    case "":
                        return -1;
                    case "-1":
                        return -1;
                    default:
                        // Each element must hold post_title, post_id and post_icon. The post_id is
                        // stored in the description field, which the click handler later sends as
                        // the post id.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            DashboardItem item = new DashboardItem();
                            item.setTitle(o.getString("post_title"));
                            item.setDescription(o.getString("post_id"));
                            item.setImageUrl(o.getString("post_icon"));

                            found.add(item);
                        }
                        // An empty JSON array still returns 1. Nothing is added and no not found
                        // text appears.
                        return 1;
                }
            } catch (IOException | JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute(). A null code only hides the loading bar
         * and shows no message.
         */
        void onSearchResult(Integer errorCode) {
            // the answer to an earlier search, after a new one, is not shown
            if (resumed && term.equals(searchTerm)) {
                loadingBar.setVisibility(View.GONE);
                if (errorCode != null) {
                    if (errorCode < 0) {
                        // The message is the first string, then the term, then the second string,
                        // with no separators added.
                        notFoundText.setText(getString(R.string.search_not_found_first) + term +
                                getString(R.string.search_not_found_second));
                        notFoundLayout.setVisibility(View.VISIBLE);
                    } else if (errorCode > 0) {
                        resultsRecyclerView.setVisibility(View.VISIBLE);
                        searchResults.addAll(found);
                        resultAdapter.notifyDataSetChanged();
                        ((ActivityDrawer) getActivity()).setLastLoadedPage(Integer.valueOf(page));
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            return performSearch(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onSearchResult(integer);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only page 1 blanks the list and shows the loading bar. Later pages append below the
            // existing results without a spinner.
            if (page.equals("1")) {
                resultsRecyclerView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                notFoundLayout.setVisibility(View.GONE);
            }
        }

    }

    void setupEditListeners() {
        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides the clear
                // button.
                searchEditText.setText("");
                showKeyboard();
            }
        });

        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButtonLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new AAEditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other editor actions return false, so the default handling still applies to
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchResults != null)
                        searchResults.clear();
                    // The adapter is notified at once, so the old results disappear before the new
                    // search returns.
                    resultAdapter.notifyDataSetChanged();
                    ((ActivityDrawer) getActivity()).setLastLoadedPage(0);
                    hideKeyboard();

                    searchTerm = searchEditText.getText().toString();

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("search_term", searchTerm);
                    firebaseAnalytics.logEvent("search", bundle);

                    // Page 1 makes onPreExecute() hide the list and the not found panel and show
                    // the loading bar.
                    new SearchTask(searchTerm, "1", SearchFragment.this).execute();

                    handled = true;
                }
                return handled;
            }
        });
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard() does.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = new CategoryPostsFragment();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.replace(R.id.relativeLayoutDrawer, fragment);
        trans.commit();
    }

    void setupRecyclerListeners() {
        ItemClickSupport.get(resultsRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                Fragment fragment = new ShowPostFragment();
                FragmentTransaction trans = getFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                // The position indexes searchResults directly, because the adapter shows the same
                // list.
                bundle.putString("INTENT_SHOW_POST_POST_ID", searchResults.get(position).getDescription());
                bundle.putString("INTENT_SHOW_POST_POST_ICON_URL", searchResults.get(position).getImageUrl());
                bundle.putString("INTENT_SHOW_POST_POST_TITLE", searchResults.get(position).getTitle());
                bundle.putInt("INTENT_SHOW_POST_WHICH_FRAGMENT", 1);
                fragment.setArguments(bundle);

                trans.replace(R.id.relativeLayoutDrawer, fragment);
                // Added to the back stack, so back returns to this search, with the shared results
                // still in place.
                trans.addToBackStack(null);
                trans.commit();
            }
        });

        // The page argument of onLoadMore() is ignored, and the activity's counter sets the page.
        // For example, after page 1 has loaded the counter is 1, so the next scroll raises it to 2
        // and requests "2".
        resultsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager) {
            @Override
            public void onLoadMore(int page) {
                ((ActivityDrawer) SearchFragment.this.getActivity()).setLastLoadedPage(
                        ((ActivityDrawer) SearchFragment.this.getActivity()).getLastLoadedPage() + 1
                );

                new SearchTask(searchTerm,
                        String.valueOf(
                                ((ActivityDrawer) SearchFragment.this.getActivity()).getLastLoadedPage()
                        ), SearchFragment.this).execute();

                Bundle bundle = new Bundle();
                bundle.putString("search_term", searchTerm);
                App.analytics.logEvent("select_content", bundle);

            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared results and resets the page counter when the fragment leaves its
        // activity, so the next search screen starts empty.
        if (searchResults != null)
            searchResults.clear();
        ((ActivityDrawer) getActivity()).setLastLoadedPage(0);
        if (resultAdapter != null)
            resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ActivityDrawer) getActivity()).showToolbar();
        hideKeyboard();
    }
}
