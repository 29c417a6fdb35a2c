/*
 * Builds a network-backed dashboard screen inside the drawer activity: an auto-scrolling cover
 * pager, two highlighted special apps and three horizontal post lists. onCreateView binds the
 * views and wires the click handlers, then starts one background task per section. Each task
 * stores its parsed data in this fragment's fields. On the main thread it then shows the section
 * and sets a loaded flag. When the same instance builds its view again, those flags make it rebind
 * stored data instead of fetching. Taps replace the drawer container with a post, category or
 * search fragment, and a failed list fetch launches ActivityNetwork, whose result recreates the
 * dashboard from scratch.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.ActivityNetwork;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ConfirmDialog;
import com.ellatro.app.helper.NetworkUtils;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.network.HttpHelper;
import com.ellatro.app.network.ServerApi;
import com.ellatro.app.recyclerview.ItemClickSupport;
import com.ellatro.app.recyclerview.post.Post;
import com.ellatro.app.recyclerview.post.PostAdapter;
import com.ellatro.app.recyclerview.post.PostParser;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements ConfirmDialog.ConfirmListener {

    /**
     * Shared by all instances: true from onResume until onStop, and readable from other classes
     * because the field is public and static.
     */
    public static boolean dashboardVisible = false;
    /**
     * Filled on a background thread by ListFetchTask type 0 and read by the first list's adapter
     * and click handler; recycler positions index straight into this list.
     */
    List<Post> firstPosts;
    List<Post> secondPosts;
    List<Post> thirdPosts;
    /**
     * Replaced with a fresh list on every CoverFetchTask run and kept so that a recreated view can
     * rebuild the pager without fetching again.
     */
    ArrayList<CoverItem> coverItems;
    RecyclerView firstRecycler;
    RecyclerView secondRecycler;
    RecyclerView thirdRecycler;
    PostAdapter firstAdapter;
    PostAdapter secondAdapter;
    PostAdapter thirdAdapter;
    AATextView firstShowAllText;
    AATextView secondShowAllText;
    AATextView thirdShowAllText;
    AATextView firstIconAdsText;
    AATextView secondIconAdsText;
    AATextView firstSpecTitleText;
    AATextView firstSpecDescText;
    AATextView secondSpecTitleText;
    AATextView secondSpecDescText;
    PreferenceHelper preferences;
    CoverPagerAdapter coverAdapter;
    // two fixed slots, so the second special app may arrive before the first
    ArrayList<CoverItem> specialApps = new ArrayList<CoverItem>(Arrays.asList((CoverItem) null, null));
    /**
     * Milliseconds between automatic page changes of the cover pager.
     */
    int autoScrollDelay = 3000;
    /**
     * Set only by the tasks' main-thread callbacks; onCreateView reads these to choose between
     * fetching and rebinding what this instance already holds.
     */
    boolean firstListLoaded = false;
    boolean secondListLoaded = false;
    boolean thirdListLoaded = false;
    boolean coversLoaded = false;
    boolean firstIconLoaded = false;
    boolean secondIconLoaded = false;
    Context appContext;
    ConfirmDialog trialDialog;
    View firstLoadingView;
    View secondLoadingView;
    View thirdLoadingView;
    View secondIconLoadingView;
    View firstIconLoadingView;
    private ViewPager dashboardPager;
    private CircleIndicator pagerIndicator;
    /**
     * Set in onCreateView from the SP_DENSITY preference plus a trailing slash, and inserted into
     * each cover image URL.
     */
    private String densityFolder;
    private Handler autoScrollHandler;
    private LinearLayout firstSpecialApp;
    private LinearLayout secondSpecialApp;
    private ImageView firstSpecImage;
    private ImageView secondSpecImage;
    /**
     * Next page the auto-scroll asks for; it walks up and down rather than wrapping around.
     */
    private int autoScrollIndex = 0;
    private boolean autoScrollForward = true;
    /**
     * Ping-pong pager scroller: starting at 0, the requested pages run
     * 0,1,2,3,4,3,2,1,0,-1,0,1,... because the direction flips only after the index passes 3 or
     * drops below 0.
     */
    Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            try {
                dashboardPager.setCurrentItem(autoScrollIndex, true);
                if (autoScrollForward) {
                    autoScrollIndex++;
                    if (autoScrollIndex > 3)
                        autoScrollForward = false;
                } else {
                    autoScrollIndex--;
                    if (autoScrollIndex < 0)
                        autoScrollForward = true;
                }
            } finally {
                // Reposting in finally keeps the loop alive even when setCurrentItem throws;
                // stopAutoScroll is the only call shown that ends it.
                autoScrollHandler.postDelayed(autoScrollTask, autoScrollDelay);
            }
        }
    };

    /**
     * Gives the first recycler a horizontal layout and, on a tap, opens a ShowPostFragment for
     * that post, passing its id, icon URL and title as arguments.
     */
    public void setupFirstList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);
        firstRecycler.setLayoutManager(layoutManager);
        ItemClickSupport.get(firstRecycler).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position,
                                            View v) {
                        Fragment fragment = new ShowPostFragment();
                        Bundle args = new Bundle();
                        args.putString(
                                "INTENT_SHOW_POST_POST_ID",
                                firstPosts.get(position).getId());
                        args.putString(
                                "INTENT_SHOW_POST_POST_ICON_URL",
                                firstPosts.get(position).getIcon());
                        args.putString(
                                "INTENT_SHOW_POST_POST_TITLE",
                                firstPosts.get(position).getTitle());
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();
                        // Tagged fragment_show_post, the same tag that openPost uses and that
                        // onResume looks up.
                        fragmentTransaction
                                .replace(R.id.relativeLayoutDrawer,
                                        fragment,
                                        "fragment_show_post");
                        fragmentTransaction.addToBackStack("fragment_show_post");
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.commit();
                        // Executing pending transactions here applies the replace before the
                        // handler returns, rather than on a later main-loop pass.
                        fragmentManager.executePendingTransactions();
                    }
                });
    }

    /**
     * Same as setupFirstList but reads secondPosts; its transaction is untagged, and because
     * pending transactions are not executed it is applied on a later main-loop pass.
     */
    public void setupSecondList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);
        secondRecycler.setLayoutManager(layoutManager);
        ItemClickSupport.get(secondRecycler).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position,
                                            View v) {
                        Fragment fragment = new ShowPostFragment();
                        Bundle args = new Bundle();
                        args.putString(
                                "INTENT_SHOW_POST_POST_ID",
                                secondPosts.get(position).getId());
                        args.putString(
                                "INTENT_SHOW_POST_POST_ICON_URL",
                                secondPosts.get(position).getIcon());
                        args.putString(
                                "INTENT_SHOW_POST_POST_TITLE",
                                secondPosts.get(position).getTitle());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.relativeLayoutDrawer,
                                fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
    }

    /**
     * Third-list variant that reads thirdPosts and is otherwise built like setupSecondList.
     */
    public void setupThirdList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);
        thirdRecycler.setLayoutManager(layoutManager);
        ItemClickSupport.get(thirdRecycler).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position,
                                            View v) {
                        Fragment fragment = new ShowPostFragment();
                        Bundle args = new Bundle();
                        args.putString(
                                "INTENT_SHOW_POST_POST_ID",
                                thirdPosts.get(position).getId());
                        args.putString(
                                "INTENT_SHOW_POST_POST_ICON_URL",
                                thirdPosts.get(position).getIcon());
                        args.putString(
                                "INTENT_SHOW_POST_POST_TITLE",
                                thirdPosts.get(position).getTitle());
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.replace(R.id.relativeLayoutDrawer,
                                fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
    }

    /**
     * Swaps the loading placeholder for the recycler; the adapter is attached separately by
     * bindFirstAdapter.
     */
    public void showFirstList() {
        firstLoadingView.setVisibility(View.GONE);
        firstRecycler.setVisibility(View.VISIBLE);

    }

    /**
     * Second-list counterpart of showFirstList.
     */
    public void showSecondList() {
        secondLoadingView.setVisibility(View.GONE);
        secondRecycler.setVisibility(View.VISIBLE);

    }

    /**
     * Third-list counterpart of showFirstList.
     */
    public void showThirdList() {
        thirdLoadingView.setVisibility(View.GONE);
        thirdRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The passed inflater is replaced by one taken from the activity's system service.
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ((ActivityDrawer) getActivity()).setToolbarTitle(getString(R.string.dashbord));
        // Without a network the layout is never inflated: the fallback fragment is scheduled and
        // null is returned, so none of the loading below runs.
        if (NetworkUtils.isNetworkAvailable(getContext())) {

            View view = inflater.inflate(R.layout.fragment_dashboard,
                    container, false);

            // Opens the downloads database only to log its last queue position, then closes it
            // right away.
            DownloadsDao downloadsDao = new DownloadsDao(getContext());
            downloadsDao.openDatabase();

            Log.d("robin",
                    "onCreateView: " + downloadsDao.getLastQueuePosition());
            downloadsDao.close();


            // Views must be bound before the setup calls below, because those calls dereference
            // the recyclers.
            bindViews(view);
            setupFirstList();
            setupSecondList();
            setupThirdList();

            // Captured here because setupCoverPager builds the CoverPagerAdapter from this
            // context.
            appContext = getContext();

            preferences = new PreferenceHelper(appContext);
            // The trial notice appears on every dashboard creation until its accept button stores
            // SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN in onResult.
            if (!preferences.isEnabled("SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN")) {
                trialDialog = new ConfirmDialog(this, getContext(), getActivity(),

                        "نسخه آزمایشی",
                        "نگارش پیش رو از اپستان ، آزمایشی می باشد و ممکن است در بخش های مختلف آن با خطا رو به رو شوید که در بروزرسانی های پی در پی و با سرعت هر چه تمام تر آنها را برطرف خواهیم نمود\nبا سپاس از شکیبایی شما",
                        "خواندم", "", 0);
                trialDialog.show();
            }
            // Opts into onCreateOptionsMenu so that the dashboard's search item appears in the
            // toolbar.
            setHasOptionsMenu(true);

            densityFolder = preferences.getString("SP_DENSITY");
            densityFolder = densityFolder + "/";
            // Each section either starts its fetch task or, if this instance already loaded it,
            // shows the stored data at once; the tasks run independently, so sections can appear
            // in any order.
            if (!firstIconLoaded) {
                new SpecialAppTask("http://www.catalog.example/json/json_icon_first.php", 1)
                        .execute();
            } else {
               showSpecialApp(1);
            }
            if (!secondIconLoaded) {
                new SpecialAppTask("http://www.catalog.example/json/json_icon_second.php", 2)
                        .execute();
            } else {
                showSpecialApp(2);
            }
            // Reusing stored covers also restarts auto-scroll, because onDestroyView removed the
            // pending step when the earlier view went away.
            if (!coversLoaded) {
                new CoverFetchTask("http://www.catalog.example/json/json_covers.php")
                        .execute();
            } else {
                setupCoverPager(coverItems);
                startAutoScroll();
            }
            // All three list tasks get the same URL argument; the endpoint each one fetches is
            // chosen inside ListFetchTask by its type.
            if (!firstListLoaded) {
                new ListFetchTask(0, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showFirstList();
                bindFirstAdapter(getContext());
            }
            if (!secondListLoaded) {
                new ListFetchTask(1, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showSecondList();
                bindSecondAdapter(getContext());
            }
            if (!thirdListLoaded) {
                new ListFetchTask(2, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showThirdList();
                bindThirdAdapter(getContext());
            }

            return view;
        } else {
            showFallback();
            return null;
        }
    }


    /**
     * Replaces the drawer container with NoInternetFragment without adding a back stack entry, so
     * Back does not return to the empty dashboard.
     */
    void showFallback() {
        Fragment newFragment = new NoInternetFragment();
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.relativeLayoutDrawer, newFragment);
        transaction.commit();
    }

    /**
     * Fires when ActivityNetwork, started by a failed ListFetchTask, returns. Whatever the result
     * code, the dashboard is replaced by a new instance whose loaded flags are all false, so every
     * section is fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment newFragment = new DashboardFragment();
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.relativeLayoutDrawer, newFragment);
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard, menu);
    }


    /**
     * Looks up every widget by id and attaches the show-all and special-app click handlers; it
     * must run before any show or bind method, since those use the fields set here.
     */
    public void bindViews(View view) {
        firstRecycler = (RecyclerView) view
                .findViewById(R.id.recycler_view_dashbord_first);
        secondRecycler = (RecyclerView) view
                .findViewById(R.id.recycler_view_dashbord_second);
        thirdRecycler = (RecyclerView) view
                .findViewById(R.id.recycler_view_dashbord_third);
        dashboardPager = (ViewPager) view
                .findViewById(R.id.view_pager_dashbord_first);
        pagerIndicator = (CircleIndicator) view
                .findViewById(R.id.indi3);
        firstSpecTitleText = (AATextView) view
                .findViewById(R.id.tv_first_spec_title);
        firstSpecDescText = (AATextView) view
                .findViewById(R.id.tv_first_spec_desc);
        firstSpecImage = (ImageView) view
                .findViewById(R.id.iv_first_spec);
        secondSpecImage = (ImageView) view
                .findViewById(R.id.iv_second_spec);
        secondSpecTitleText = (AATextView) view
                .findViewById(R.id.tv_second_spec_title);
        secondSpecDescText = (AATextView) view
                .findViewById(R.id.tv_second_spec_desc);
        firstIconAdsText = (AATextView) view
                .findViewById(R.id.tv_show_first_icon_ads);
        secondIconAdsText = (AATextView) view
                .findViewById(R.id.tv_show_second_icon_ads);
        firstShowAllText = (AATextView) view
                .findViewById(R.id.text_view_dashboard_first_recyclerview_show_all);
        secondShowAllText = (AATextView) view
                .findViewById(R.id.text_view_dashboard_second_recyclerview_show_all);
        thirdShowAllText = (AATextView) view
                .findViewById(R.id.text_view_dashboard_third_recyclerview_show_all);
        firstLoadingView = view.findViewById(R.id.loading_first);
        secondLoadingView = view.findViewById(R.id.loading_second);
        thirdLoadingView = view.findViewById(R.id.loading_third);
        secondIconLoadingView = view.findViewById(R.id.loading_icon_second);
        firstIconLoadingView = view.findViewById(R.id.loading_icon_first);

        firstSpecialApp = (LinearLayout) view.findViewById(R.id.first_special_app);
        secondSpecialApp = (LinearLayout) view.findViewById(R.id.second_special_app);
        // Each show-all label opens CategoryFragment with a fixed category id string and a
        // localized name.
        firstShowAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCategory("6", getString(R.string.all_apps));
            }
        });
        secondShowAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCategory("3", getString(R.string.all_games));
            }
        });
        thirdShowAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCategory("10524", getString(R.string.all_customizes));
            }
        });
        // A special-app tap is ignored until SpecialAppTask has filled slot 0; slot 1 below works
        // the same way.
        firstIconAdsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialApps.get(0) != null)
                    openPost(specialApps.get(0).getTitle(), specialApps.get(0)
                            .getPostId(), specialApps.get(0).getIcon());
            }
        });
        secondIconAdsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (specialApps.get(1) != null)
                    openPost(specialApps.get(1).getTitle(), specialApps.get(1)
                            .getPostId(), specialApps.get(1).getIcon());
            }

        });
    }

    /**
     * ConfirmDialog callback: the first view it receives gets a listener that records the trial
     * notice as seen and closes the dialog; the other view and the id are not used.
     */
    @Override
    public void onResult(View acceptButton, View cancelButton, int id) {
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preferences.putBoolean("SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN", true);
                trialDialog.dismiss();
            }
        });
    }

    /**
     * Loads the special app image through Picasso. Only once the bitmap arrives does it apply the
     * three colors and hide the loading view. Colors arrive as hex strings without the leading
     * hash, so "FF5722" becomes #FF5722.
     */
    void loadSpecialApp(final LinearLayout specialContainer,
                        final ImageView specialImageView, String url,
                        final AATextView downloadText, final View loadingView,
                        final String textColor, final String backgroundColor, final String downloadColor,
                        final AATextView specTitleText, final AATextView specDescText) {
        Picasso.with(getContext()).load(url).into(new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                specialImageView.setImageBitmap(bitmap);
                // Color.parseColor throws IllegalArgumentException for text that is not a 6- or
                // 8-digit hex color, and the loading view is then never hidden.
                specialContainer.setBackgroundColor(Color.parseColor("#" + backgroundColor));
                downloadText.setTextColor(Color.parseColor("#" + downloadColor));
                specTitleText.setTextColor(Color.parseColor("#" + textColor));
                specDescText.setTextColor(Color.parseColor("#" + textColor));
                loadingView.setVisibility(View.GONE);
            }

            // A failed image load changes nothing, so the loading view stays on screen.
            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

        });
    }


    /**
     * Opens CategoryFragment with the given id and name, tagged SHOW_POST and added to the back
     * stack so that Back returns to the dashboard.
     */
    void openCategory(String categoryId, String categoryName) {
        Fragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_CATEGORY_NAME", categoryName);
        args.putString("INTENT_CATEGORY_ID", categoryId);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.relativeLayoutDrawer, fragment, "SHOW_POST");
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Used by the special-app labels and the cover pages; builds the same arguments as the list
     * handlers and applies the transaction immediately.
     */
    void openPost(String postTitle, String postId, String postIcon) {
        Fragment fragment = new ShowPostFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_SHOW_POST_POST_ID", postId);
        args.putString("INTENT_SHOW_POST_POST_TITLE", postTitle);
        args.putString("INTENT_SHOW_POST_POST_ICON_URL", postIcon);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.relativeLayoutDrawer, fragment,
                "fragment_show_post");
        fragmentTransaction.addToBackStack("fragment_show_post");

        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Installs a new adapter over the given covers, links the indicator to the pager and creates
     * the handler that auto-scroll posts to; it must run before startAutoScroll or stopAutoScroll,
     * which use that handler.
     */
    void setupCoverPager(ArrayList<CoverItem> covers) {
        coverAdapter = new CoverPagerAdapter(
                appContext, covers);
        dashboardPager.setAdapter(coverAdapter);
        pagerIndicator.setViewPager(dashboardPager);
        autoScrollHandler = new Handler();

        // A user drag stops auto-scroll; nothing in this listener restarts it, so it stays off for
        // this view.
        dashboardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * The search item closes the drawer and swaps in SearchFragment on a back stack entry named
     * search; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.search:
                ((ActivityDrawer) getActivity()).closeDrawer();
                Fragment newFragment = new SearchFragment();
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.relativeLayoutDrawer, newFragment);
                transaction.addToBackStack("search");
                transaction.commit();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Pager adapter that inflates one row per cover, loads its image from the density folder and
     * opens the cover's post on a tap.
     */
    class CoverPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        ArrayList<CoverItem> covers = new ArrayList<CoverItem>();

        CoverPagerAdapter(Context context, ArrayList<CoverItem> covers) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.covers = covers;
        }

        /**
         * The position is captured as final for the click listener, so each page opens the post at
         * the index it was created for.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View itemView = inflater.inflate(
                    R.layout.list_row_viewpager_dashboard, container,
                    false);

            final ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPost(covers.get(position).getTitle(), covers
                            .get(position).getPostId(), covers.get(position)
                            .getIcon());
                }
            });
            container.addView(itemView);

            // The image URL is the covers base path, then densityFolder, then the item's cover
            // name, giving base + "<density>/" + cover; the placeholder shows until Picasso
            // delivers the image.
            Picasso.with(getContext()).load("http://www.catalog.example/json/covers/"
                            + densityFolder
                            + covers.get(position).getCover())
                    .placeholder(R.drawable.default_image_cover).into(imageView);
            return itemView;
        }

        /**
         * The row layout's root must be a LinearLayout for this cast to succeed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * instantiateItem returns the inflated row itself, so a page matches its key by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        /**
         * Phones show one cover per screen width; screens that isTablet accepts get 0.5, so two
         * covers sit side by side.
         */
        @Override
        public float getPageWidth(int position) {
            float nbPages = 1; // You could display partial pages using a float
            // value
            return (1 / nbPages) / (isTablet(getContext()) ? 2f : 1f);
        }
    }

    /**
     * Drops the last space-separated word of a title after removing every "+ data"; for example,
     * "Foo Bar 2.0" gives "Foo Bar".
     */
    public String stripLastWord(String specTitle) {
        try {
            if (specTitle != null && !specTitle.equals("")) {
                String stripedText = specTitle;
                if (stripedText.contains("+ data")) {
                    stripedText = stripedText.replaceAll("\\+ data", "");
                }
                // Removing "+ data" leaves doubled spaces that split into empty words: "Foo + data
                // 1.0" becomes "Foo  1.0", the words are Foo, an empty word and 1.0, and the
                // result is "Foo " with a trailing space.
                String[] words = stripedText.split(" ");
                String strippedTitle = null;

                // A one-word title never enters the loop, so strippedTitle stays null and null is
                // returned; null or empty input is returned unchanged.
                for (int i = 0; i < words.length - 1; i++) {
                    if (i == 0) {
                        strippedTitle = words[i];
                    } else {
                        strippedTitle += " " + words[i];
                    }
                }
                specTitle = strippedTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return specTitle;
    }

    /**
     * Runs the first step at once on the calling thread; each step then reposts itself every
     * autoScrollDelay milliseconds.
     */
    void startAutoScroll() {
        autoScrollTask.run();
    }

    /**
     * Fills the title, description and image of special app 1 or 2 from its slot. The slot must be
     * non-null, since every branch dereferences it; any other type value does nothing.
     */
    void showSpecialApp(int type) {
        switch (type){
            case 1: // show first special app
                // The title is shown without its last word, as stripLastWord returns it.
                firstSpecTitleText.setText(stripLastWord(specialApps.get(0).getTitle()));
                firstSpecDescText.setText(specialApps.get(0).getDescription());
                loadSpecialApp(firstSpecialApp, firstSpecImage,
                        specialApps.get(0).getIcon(), firstIconAdsText, firstIconLoadingView,
                        specialApps.get(0).getTextColor(), specialApps.get(0).getBackgroundColor(),
                        specialApps.get(0).getDownloadColor(), firstSpecTitleText, firstSpecDescText);
                break;
            case 2: // show second special app
                secondSpecTitleText.setText(stripLastWord(specialApps.get(1).getTitle()));
                secondSpecDescText.setText(specialApps.get(1).getDescription());
                loadSpecialApp(secondSpecialApp, secondSpecImage,
                        specialApps.get(1).getIcon(), secondIconAdsText, secondIconLoadingView,
                        specialApps.get(1).getTextColor(), specialApps.get(1).getBackgroundColor(),
                        specialApps.get(1).getDownloadColor(), secondSpecTitleText, secondSpecDescText);
                break;
        }

    }

    /**
     * Creates a new adapter over the current list each time rather than updating the old one, so
     * secondPosts must already hold the fetched posts.
     */
    void bindSecondAdapter(Context context) {
        secondAdapter = new PostAdapter(secondPosts, context);
        secondAdapter.notifyDataSetChanged();
        secondRecycler.setAdapter(secondAdapter);
    }

    /**
     * Removes any pending step from the handler; it throws NullPointerException if setupCoverPager
     * has not yet created the handler, hence the null checks in the lifecycle methods.
     */
    void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollTask);
    }

    void bindThirdAdapter(Context context) {
        thirdAdapter = new PostAdapter(thirdPosts, context);
        thirdAdapter.notifyDataSetChanged();
        thirdRecycler.setAdapter(thirdAdapter);
    }

    void bindFirstAdapter(Context context) {
        firstAdapter = new PostAdapter(firstPosts, context);
        firstAdapter.notifyDataSetChanged();
        firstRecycler.setAdapter(firstAdapter);
    }

    /**
     * Masks the screen-size bits of the configuration, so both SCREENLAYOUT_SIZE_LARGE and
     * SCREENLAYOUT_SIZE_XLARGE count as tablets.
     */
    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Plain holder used for both cover pages and special apps: covers set only cover, post id,
     * title and icon, while special apps set everything except cover.
     */
    class CoverItem {

        String postId;
        String cover;
        String title;
        String icon;
        String description;
        String textColor;
        String backgroundColor;
        String downloadColor;

        String getTextColor() {
            return textColor;
        }

        void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        String getBackgroundColor() {
            return backgroundColor;
        }

        void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        String getDownloadColor() {
            return downloadColor;
        }

        void setDownloadColor(String downloadColor) {
            this.downloadColor = downloadColor;
        }

        String getDescription() {
            return description;
        }

        void setDescription(String description) {
            this.description = description;
        }

        String getIcon() {
            return icon;
        }

        void setIcon(String icon) {
            this.icon = icon;
        }

        String getTitle() {
            return title;
        }

        void setTitle(String title) {
            this.title = title;
        }

        String getPostId() {
            return postId;
        }

        void setPostId(String postId) {
            this.postId = postId;
        }

        String getCover() {
            return cover;
        }

        void setCover(String cover) {
            this.cover = cover;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        dashboardVisible = false;
    }

    /**
     * Stopping here keeps the scroll task from moving this view's pager after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (autoScrollHandler != null) {
            stopAutoScroll();
        }
    }

    /**
     * Marks the dashboard visible, and removes a fragment tagged fragment_show_post if the child
     * fragment manager holds one.
     */
    @Override
    public void onResume() {
        super.onResume();
        dashboardVisible = true;

        Fragment showPostFragment = getChildFragmentManager()
                .findFragmentByTag("fragment_show_post");
        if (showPostFragment != null) {
            getFragmentManager().beginTransaction().remove(showPostFragment).commit();
        }

    }

    /**
     * Repeats the stop in case the handler still has a pending step when the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoScrollHandler != null) {
            stopAutoScroll();
        }
    }

    /**
     * Fetches one special app record on a background thread and stores it in slot position - 1 of
     * specialApps; position must be 1 or 2.
     */
    class SpecialAppTask extends AsyncTask<Void, Void, Void> {
        String url;
        String body;
        String title;
        String description;
        String icon;
        String postId;
        String textColor;
        String backgroundColor;
        String downloadColor;
        int position;

        SpecialAppTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        /**
         * Only the first element of the returned JSON array is read; a missing key throws, which
         * skips the slot assignment, so the slot stays null and the loaded flag stays false.
         */
        protected Void doInBackground(Void... params) {
            body = HttpHelper.readUrl(url);
            try {

                if (body != null) {
                    JSONArray jsonArr = new JSONArray(body);
                    JSONObject jsonObjWrapper = jsonArr.getJSONObject(0);
                    title = jsonObjWrapper.getString("post_title");
                    description = jsonObjWrapper.getString("post_description");
                    icon = jsonObjWrapper.getString("post_icon");
                    postId = jsonObjWrapper.getString("post_id");
                    backgroundColor = jsonObjWrapper.getString("color_background");
                    downloadColor = jsonObjWrapper.getString("color_download");
                    textColor = jsonObjWrapper.getString("color_text");

                }
                CoverItem newCover = new CoverItem();
                newCover.setIcon(icon);
                newCover.setTitle(title);
                newCover.setDescription(description);
                newCover.setPostId(postId);
                newCover.setBackgroundColor(backgroundColor);
                newCover.setDownloadColor(downloadColor);
                newCover.setTextColor(textColor);
                switch (position) {
                    case 1: // first icon ads
                        specialApps.set(0, newCover);
                        firstIconLoaded = true;
                        break;
                    case 2: // second icon ads
                        specialApps.set(1, newCover);
                        secondIconLoaded = true;
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread, so this is where the special app's views are touched.
         */
        protected void onPostExecute(Void aVoid) {
            // a slot stays empty when its answer could not be read
            if (specialApps.get(position - 1) != null)
                showSpecialApp(position);
        }
    }

    /**
     * Fetches the cover list on a background thread into a fresh coverItems list; a null body
     * leaves the list empty, and a parsing error leaves only the covers read before it.
     */
    class CoverFetchTask extends AsyncTask<Void, Void, Void> {
        String url;
        String body;

        CoverFetchTask(String url) {
            this.url = url;
        }

        protected Void doInBackground(Void... params) {
            body = HttpHelper.readUrl(url);
            coverItems = new ArrayList<CoverItem>();
            try {

                if (body != null) {
                    JSONArray jsonArr = new JSONArray(body);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObjWrapper = jsonArr.getJSONObject(i);
                        CoverItem newCover = new CoverItem();
                        newCover.setCover(jsonObjWrapper.getString("cover"));
                        newCover.setPostId(jsonObjWrapper.getString("post_id"));
                        newCover.setTitle(jsonObjWrapper.getString("post_title"));
                        newCover.setIcon(jsonObjWrapper.getString("post_icon"));
                        coverItems.add(newCover);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Always installs the pager and marks covers loaded, even when the list is empty, so a
         * later view of this instance reuses that result instead of fetching again.
         */
        protected void onPostExecute(Void aVoid) {
            setupCoverPager(coverItems);
            coversLoaded = true;
            // no scrolling for a view that is already gone
            if (getView() != null)
                startAutoScroll();
        }
    }

    /**
     * Fetches one of the three post lists, chosen by type 0, 1 or 2, stores it in the matching
     * field on the background thread and returns it to onPostExecute.
     */
    private class ListFetchTask extends AsyncTask<String, String, List<Post>> {

        int type;
        /**
         * The fragment whose bind methods are called on completion; onCreateView passes this, so
         * it is the same fragment the task belongs to.
         */
        DashboardFragment dashboard;

        ListFetchTask(int type, DashboardFragment dashboard) {
            this.type = type;
            this.dashboard = dashboard;
        }

        /**
         * Any exception, or a type other than 0 to 2, returns null, which onPostExecute treats as
         * a network failure.
         */
        protected List<Post> doInBackground(String... urls) {
            try {
                switch (type) {
                    case 0:
                        String response1 = ServerApi
                                .fetch("http://www.catalog.example/json/json_home_dashboard_new_apps.php");
                        firstPosts = PostParser.parsePosts(response1);
                        return firstPosts;
                    case 1:
                        String response2 = ServerApi
                                .fetch("http://www.catalog.example/json/json_home_dashboard_new_games.php");
                        secondPosts = PostParser.parsePosts(response2);
                        return secondPosts;
                    case 2:
                        String response3 = ServerApi
                                .fetch("http://www.catalog.example/json/json_home_dashboard_new_customize.php");
                        thirdPosts = PostParser.parsePosts(response3);
                        return thirdPosts;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On null, starts ActivityNetwork for a result unless its static isResumed flag is true.
         * Otherwise it shows the matching section, marks it loaded and binds its adapter.
         */
        protected void onPostExecute(List<Post> list) {
            if (list == null) {

                // Show no internet message
                if (!ActivityNetwork.isResumed) {
                    Intent i = new Intent(getContext(), ActivityNetwork.class);
                    startActivityForResult(i, 0);
                }
            } else {
                if (type == 0) {
                    showFirstList();

                    firstListLoaded = true;

                    dashboard.bindFirstAdapter(getContext());
                } else if (type == 1) {
                    showSecondList();

                    secondListLoaded = true;

                    dashboard.bindSecondAdapter(getContext());
                } else if (type == 2) {
                    showThirdList();

                    thirdListLoaded = true;

                    dashboard.bindThirdAdapter(getContext());
                }

            }
        }
    }

}
