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
import com.c.a.ac;
import com.c.a.t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements ConfirmDialog.ConfirmListener {

    public static boolean dashboardVisible = false;
    List<Post> firstPosts;
    List<Post> secondPosts;
    List<Post> thirdPosts;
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
    int autoScrollDelay = 3000;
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
    private String densityFolder;
    private Handler autoScrollHandler;
    private LinearLayout firstSpecialApp;
    private LinearLayout secondSpecialApp;
    private ImageView firstSpecImage;
    private ImageView secondSpecImage;
    private int autoScrollIndex = 0;
    private boolean autoScrollForward = true;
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
                autoScrollHandler.postDelayed(autoScrollTask, autoScrollDelay);
            }
        }
    };

    public void setupFirstList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(k()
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
                        fragment.g(args);
                        FragmentManager fragmentManager = m();
                        FragmentTransaction fragmentTransaction = fragmentManager
                                .a();
                        fragmentTransaction
                                .b(R.id.relativeLayoutDrawer,
                                        fragment,
                                        "fragment_show_post");
                        fragmentTransaction.addToBackStack("fragment_show_post");
                        fragmentTransaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.b();
                        fragmentManager.b();
                    }
                });
    }

    public void setupSecondList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(k()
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
                        fragment.g(args);
                        FragmentTransaction fragmentTransaction = m()
                                .a();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.b(R.id.relativeLayoutDrawer,
                                fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.b();
                    }
                });
    }

    public void setupThirdList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(k()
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
                        fragment.g(args);
                        FragmentTransaction fragmentTransaction = m()
                                .a();
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.b(R.id.relativeLayoutDrawer,
                                fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.b();
                    }
                });
    }

    public void showFirstList() {
        firstLoadingView.setVisibility(View.GONE);
        firstRecycler.setVisibility(View.VISIBLE);

    }

    public void showSecondList() {
        secondLoadingView.setVisibility(View.GONE);
        secondRecycler.setVisibility(View.VISIBLE);

    }

    public void showThirdList() {
        thirdLoadingView.setVisibility(View.GONE);
        thirdRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = (LayoutInflater) k().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ((ActivityDrawer) k()).setToolbarTitle(getString(R.string.dashbord));
        if (NetworkUtils.isNetworkAvailable(j())) {

            View view = inflater.inflate(R.layout.fragment_dashboard,
                    container, false);

            DownloadsDao downloadsDao = new DownloadsDao(j());
            downloadsDao.openDatabase();

            Log.d("robin",
                    "onCreateView: " + downloadsDao.getLastQueuePosition());
            downloadsDao.close();


            bindViews(view);
            setupFirstList();
            setupSecondList();
            setupThirdList();

            appContext = j();

            preferences = new PreferenceHelper(appContext);
            if (!preferences.isEnabled("SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN")) {
                trialDialog = new ConfirmDialog(this, j(), k(),

                        "نسخه آزمایشی",
                        "نگارش پیش رو از اپستان ، آزمایشی می باشد و ممکن است در بخش های مختلف آن با خطا رو به رو شوید که در بروزرسانی های پی در پی و با سرعت هر چه تمام تر آنها را برطرف خواهیم نمود\nبا سپاس از شکیبایی شما",
                        "خواندم", "", 0);
                trialDialog.show();
            }
            d(true);

            densityFolder = preferences.getString("SP_DENSITY");
            densityFolder = densityFolder + "/";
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
            if (!coversLoaded) {
                new CoverFetchTask("http://www.catalog.example/json/json_covers.php")
                        .execute();
            } else {
                setupCoverPager(coverItems);
            }
            if (!firstListLoaded) {
                new ListFetchTask(0, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showFirstList();
                bindFirstAdapter(j());
            }
            if (!secondListLoaded) {
                new ListFetchTask(1, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showSecondList();
                bindSecondAdapter(j());
            }
            if (!thirdListLoaded) {
                new ListFetchTask(2, this)
                        .execute("http://www.mirror.example/json/index.php");
            } else {
                showThirdList();
                bindThirdAdapter(j());
            }

            return view;
        } else {
            showFallback();
            return null;
        }
    }


    void showFallback() {
        Fragment newFragment = new NoInternetFragment();
        FragmentTransaction transaction = m()
                .a();
        transaction.b(R.id.relativeLayoutDrawer, newFragment);
        transaction.b();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment newFragment = new DashboardFragment();
        FragmentTransaction transaction = m()
                .a();
        transaction.b(R.id.relativeLayoutDrawer, newFragment);
        transaction.b();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard, menu);
    }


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
        firstLoadingView = (View) view.findViewById(R.id.loading_first);
        secondLoadingView = (View) view.findViewById(R.id.loading_second);
        thirdLoadingView = (View) view.findViewById(R.id.loading_third);
        secondIconLoadingView = (View) view.findViewById(R.id.loading_icon_second);
        firstIconLoadingView = (View) view.findViewById(R.id.loading_icon_first);

        firstSpecialApp = (LinearLayout) view.findViewById(R.id.first_special_app);
        secondSpecialApp = (LinearLayout) view.findViewById(R.id.second_special_app);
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
        firstIconAdsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(specialApps.get(0).getTitle(), specialApps.get(0)
                        .getPostId(), specialApps.get(0).getIcon());
            }
        });
        secondIconAdsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPost(specialApps.get(1).getTitle(), specialApps.get(1)
                        .getPostId(), specialApps.get(1).getIcon());
            }

        });
    }

    @Override
    public void onResult(View acceptButton, View cancelButton, int id) {
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preferences.putBoolean2("SP_IS_FIRST_RUN_TRIAL_MSG_SHOWN", true);
                trialDialog.dismiss();
            }
        });
    }

    void loadSpecialApp(final LinearLayout specialContainer,
                        final ImageView specialImageView, String url,
                        final AATextView specialTitleTextView, final View loadingView,
                        final String textColor, final String backgroundColor, final String downloadColor,
                        final AATextView firstSpecTitleText, final AATextView firstSpecDescText) {
        t.a(j()).a(url).a(new ac() {

            @Override
            public void a(Bitmap bitmap, t.d loadedFrom) {
                specialImageView.setImageBitmap(bitmap);
                specialContainer.setBackgroundColor(Color.parseColor("#" + backgroundColor));
                specialTitleTextView.setTextColor(Color.parseColor("#" + downloadColor));
                firstSpecTitleText.setTextColor(Color.parseColor("#" + textColor));
                firstSpecDescText.setTextColor(Color.parseColor("#" + textColor));
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void a(Drawable drawable) {
            }

            @Override
            public void b(Drawable drawable) {
            }

        });
    }


    void openCategory(String categoryId, String categoryName) {
        Fragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_CATEGORY_NAME", categoryName);
        args.putString("INTENT_CATEGORY_ID", categoryId);
        fragment.g(args);
        FragmentTransaction transaction = m()
                .a();
        transaction.b(R.id.relativeLayoutDrawer, fragment, "SHOW_POST");
        transaction.addToBackStack(null);
        transaction.b();
    }


    void openPost(String postTitle, String postId, String postIcon) {
        Fragment fragment = new ShowPostFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_SHOW_POST_POST_ID", postId);
        args.putString("INTENT_SHOW_POST_POST_TITLE", postTitle);
        args.putString("INTENT_SHOW_POST_POST_ICON_URL", postIcon);
        fragment.g(args);
        FragmentManager fragmentManager = m();
        FragmentTransaction fragmentTransaction = fragmentManager
                .a();
        fragmentTransaction.b(R.id.relativeLayoutDrawer, fragment,
                "fragment_show_post");
        fragmentTransaction.addToBackStack("fragment_show_post");

        fragmentTransaction.b();
        fragmentManager.b();
    }

    void setupCoverPager(ArrayList<CoverItem> covers) {
        coverAdapter = new CoverPagerAdapter(
                appContext, covers);
        dashboardPager.setAdapter(coverAdapter);
        pagerIndicator.setViewPager(dashboardPager);
        autoScrollHandler = new Handler();

        dashboardPager.a(new ViewPager.OnPageChangeListener() {

            @Override
            public void a(int value) {
                if (value == 1) {
                    stopAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void b(int value) {

            }
        });
    }

    @Override
    public boolean a(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.search:
                ((ActivityDrawer) k()).closeDrawer();
                Fragment newFragment = new SearchFragment();
                FragmentTransaction transaction = m()
                        .a();
                transaction.b(R.id.relativeLayoutDrawer, newFragment);
                transaction.addToBackStack("search");
                transaction.b();
                handled = true;
                break;
            default:
                handled = super.a(item);
        }
        return handled;
    }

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

            t.a(j())
                    .a("http://www.catalog.example/json/covers/"
                            + densityFolder
                            + covers.get(position).getCover())
                    .a(R.drawable.default_image_cover).a(imageView);
            return itemView;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public float getPageWidth(int position) {
            float nbPages = 1; // You could display partial pages using a float
            // value
            return (1 / nbPages) / (isTablet(j()) ? 2f : 1f);
        }
    }

    public String stripLastWord(String specTitle) {
        try {
            if (specTitle != null && !specTitle.equals("")) {
                String stripedText = specTitle;
                if (stripedText.contains("+ data")) {
                    stripedText = stripedText.replaceAll("\\+ data", "");
                }
                String[] mArray = stripedText.split(" ");
                String mStripedText = null;

                for (int i = 0; i < mArray.length - 1; i++) {
                    if (i == 0) {
                        mStripedText = mArray[i];
                    } else {
                        mStripedText += " " + mArray[i];
                    }
                }
                specTitle = mStripedText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return specTitle;
    }

    void startAutoScroll() {
        autoScrollTask.run();
    }

    void showSpecialApp(int type) {
        switch (type){
            case 1: // show first special app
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

    void bindSecondAdapter(Context context) {
        secondAdapter = new PostAdapter(secondPosts, context);
        secondAdapter.c();
        secondRecycler.setAdapter(secondAdapter);
    }

    void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollTask);
    }

    void bindThirdAdapter(Context context) {
        thirdAdapter = new PostAdapter(thirdPosts, context);
        thirdAdapter.c();
        thirdRecycler.setAdapter(thirdAdapter);
    }

    void bindFirstAdapter(Context context) {
        firstAdapter = new PostAdapter(firstPosts, context);
        firstAdapter.c();
        firstRecycler.setAdapter(firstAdapter);
    }

    public boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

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
    public void f() {
        super.f();
        dashboardVisible = false;
    }

    @Override
    public void g() {
        super.g();
        if (autoScrollHandler != null) {
            stopAutoScroll();
        }
    }

    @Override
    public void r() {
        super.r();
        dashboardVisible = true;

        Fragment shopFragment = n()
                .findFragmentByTag("fragment_show_post");
        if (shopFragment != null) {
            m().a().a(shopFragment).b();
        }

    }

    @Override
    public void t() {
        super.t();
        if (autoScrollHandler != null) {
            stopAutoScroll();
        }
    }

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

        protected void onPostExecute(Void aVoid) {
            showSpecialApp(position);
        }
    }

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

        protected void onPostExecute(Void aVoid) {
            setupCoverPager(coverItems);
            coversLoaded = true;
            startAutoScroll();
        }
    }

    private class ListFetchTask extends AsyncTask<String, String, List<Post>> {

        int type;
        DashboardFragment dashboard;

        ListFetchTask(int type, DashboardFragment dashboard) {
            this.type = type;
            this.dashboard = dashboard;
        }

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

        protected void onPostExecute(List<Post> list) {
            if (list == null) {

                // Show no internet message
                if (!ActivityNetwork.isResumed) {
                    Intent i = new Intent(j(), ActivityNetwork.class);
                    startActivityForResult(i, 0);
                }
            } else {
                if (type == 0) {
                    showFirstList();

                    firstListLoaded = true;

                    dashboard.bindFirstAdapter(j());
                } else if (type == 1) {
                    showSecondList();

                    secondListLoaded = true;

                    dashboard.bindSecondAdapter(j());
                } else if (type == 2) {
                    showThirdList();

                    thirdListLoaded = true;

                    dashboard.bindThirdAdapter(j());
                }

            }
        }
    }

}
