/*
 * Hosts the app's main screen: a toolbar, a navigation drawer with five menu rows, and one
 * container whose screen is swapped as a fragment. onCreate first reads a stored first-run flag.
 * If the flag is unset, it hands off to ActivityFirstRun and finishes. Otherwise it builds the
 * toolbar and picks the start screen from the launching intent's extras (downloads, a post, or the
 * dashboard). It then wires the drawer list and toggle and starts two services. Drawer clicks and
 * onNewIntent route through replaceFragment, showDownloads and showPost, guarded by static flags
 * on the target fragment classes so that the screen already shown is not opened again. The public
 * getters and setters keep download selection state and a page number on the activity; the
 * activity itself never reads them.
 */
package com.ellatro.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellatro.app.download.ChangeAllDownloadingToQueue;
import com.ellatro.app.downloadscreens.CategoryPostsFragment;
import com.ellatro.app.downloadscreens.CategoryTabsFragment;
import com.ellatro.app.downloadscreens.DashboardFragment;
import com.ellatro.app.downloadscreens.DeviceInfoFragment;
import com.ellatro.app.downloadscreens.DownloadFragment;
import com.ellatro.app.downloadscreens.SettingFragment;
import com.ellatro.app.downloadscreens.ShowPostFragment;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.service.UpdateCheck;

public class ActivityDrawer extends AppCompatActivity {

    /**
     * Title text view inside the toolbar; it is null until the main branch of onCreate assigns it.
     */
    private AATextView toolbarTitleView;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;
    ListView drawerList;
    MenuAdapter drawerAdapter;

    /**
     * These flags start false and change only through their setters; no code in this class
     * branches on them.
     */
    public boolean downloadDeleted = false;
    public boolean downloadResumed = false;
    public int selectedDownloadPosition;
    private int lastLoadedPage;

    public void setToolbarTitle(String toolbarTitle) {
        this.toolbarTitleView.setText(toolbarTitle);
    }

    public void setDownloadResumed(boolean downloadResumed) {
        this.downloadResumed = downloadResumed;
    }


    public void setLastLoadedPage(int lastLoadedPage) {
        this.lastLoadedPage = lastLoadedPage;
    }


    public void setDownloadDeleted(boolean downloadDeleted) {
        this.downloadDeleted = downloadDeleted;
    }


    public void setSelectedDownloadPosition(int selectedDownloadPosition) {
        this.selectedDownloadPosition = selectedDownloadPosition;
    }


    public void setSelectedDownloadId(int selectedDownloadId) {
        this.selectedDownloadId = selectedDownloadId;
    }


    public int getLastLoadedPage() {
        return lastLoadedPage;
    }


    public boolean isDownloadResumed() {
        return downloadResumed;
    }


    public int getSelectedDownloadPosition() {
        return selectedDownloadPosition;
    }


    public boolean isDownloadDeleted() {
        return downloadDeleted;
    }


    public int getSelectedDownloadId() {
        return selectedDownloadId;
    }

    /**
     * Declared after its accessors, which Java allows; it defaults to 0 until
     * setSelectedDownloadId runs.
     */
    public int selectedDownloadId;

    /**
     * Drawer menu items: title and icon drawable name
     */
    String[][] menuItems = {{"پیشخوان", "ic_menu_dashbord"},
            {"دسته بندی ها", "ic_menu_category"},
            {"دانلود ها", "ic_menu_download"},
            {"دستگاه من", "ic_menu_device_info"},
            {"تنظیمات", "ic_menu_setting"}};


    /**
     * Only delegates to super, which lets the support fragment machinery pass results on to
     * fragments that started activities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each press does exactly one thing, checked in order. drawerLayout is null on the first-run
     * path, so the default behaviour applies there. An open drawer is closed before anything else.
     * A visible dashboard finishes the activity whatever the back stack holds. Only after those
     * checks is the back stack consulted.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout == null)
            super.onBackPressed();
        else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (DashboardFragment.dashboardVisible) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        else {
            getFragmentManager().popBackStack();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        // The default of false sends a fresh install, with no stored flag, down the first-run
        // path.
        final boolean firstRunShown = preferenceHelper.getBoolean("SP_IS_FIRST_RUN_SHOWN", false);

        if (!firstRunShown) {
           // In this branch toolbar, drawerLayout and toolbarTitleView stay null, so
           // setToolbarTitle, hideToolbar, showToolbar and closeDrawer must not be called.
           // NO_HISTORY keeps ActivityFirstRun out of the task's history once the user leaves it,
           // and this empty screen closes, so the main screen that the first run opens is the only one.
           startActivity(new Intent(this, ActivityFirstRun.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
           finish();
        } else {
            // The layout must be set before any findViewById call below, or every lookup returns
            // null.
            setContentView(R.layout.activity_drawer);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // View.setLayoutDirection exists only from API 17, so older devices keep the
                // default direction.
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            // This is a process-wide AppCompat switch that allows vector drawables referenced from
            // resources on older platforms.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            // remove window background
            getWindow().setBackgroundDrawable(null);

            //Init
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The built-in title is hidden so that the custom title view inside the toolbar is the
            // only title shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitleView = (AATextView) toolbar.findViewById(R.id.toolbar_title);

            // Check if the download fragment was requested
            boolean notifyIntent = getIntent().getBooleanExtra("INTENT_OPEN_DOWNLOAD_FRAGMENT", false);
            // A pushed ad for a post names the post to open
            String postId = getIntent().getStringExtra("INTENT_SHOW_POST_POST_ID");

            // The downloads and post paths chain addToBackStack(null) as menu positions 1 to 4 do, while the
            // dashboard path does not, so the start screens build different transactions.
            if (notifyIntent) {
                // A download request wins over a post id, and the dashboard is used only when
                // neither extra is present.
                showDownloads();
            } else if (postId != null) {
                showPost(postId);
            } else {
                showDashboard();
            }

            // Keep the toolbar title on a single line
            if (toolbarTitleView != null) {
                toolbarTitleView.setSingleLine(true);
            }

            //init drawer ListView
            drawerList = (ListView) findViewById(R.id.listViewDrawer);

            drawerAdapter = new MenuAdapter(menuItems);

            drawerList.setAdapter(drawerAdapter);

            // ListView click listener for fragments invoking
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Fragment fragment;

                    // Positions 0 to 4 match the five menuItems rows, so the default branch runs
                    // only if more rows are added. Each case checks the target fragment's static
                    // flag, so tapping the current screen only closes the drawer.
                    switch (position) {
                        case 0:
                            if (!DashboardFragment.dashboardVisible) {
                                fragment = new DashboardFragment();
                                drawerList.getSelectedItem();
                                replaceFragment(fragment, position);
                            }
                            break;
                        case 1:
                            if (!CategoryTabsFragment.isResumed) {
                                fragment = new CategoryTabsFragment();
                                replaceFragment(fragment, position);
                            }
                            break;
                        case 2:
                            if (!DownloadFragment.resumed) {
                                fragment = new DownloadFragment();
                                replaceFragment(fragment, position);
                                // Cases 2 to 4 set the title here; cases 0, 1 and the default
                                // leave the title unchanged in this method.
                                toolbarTitleView.setText("دانلود ها");
                            }
                            break;
                        case 3:
                            if (!DeviceInfoFragment.isResumed) {
                                fragment = new DeviceInfoFragment();
                                replaceFragment(fragment, position);
                                toolbarTitleView.setText("دستگاه من");
                            }
                            break;
                        case 4:
                            if (!SettingFragment.resumed) {
                                fragment = new SettingFragment();
                                replaceFragment(fragment, position);
                                toolbarTitleView.setText("تنظیمات");
                            }
                            break;

                        default:
                            if (!CategoryPostsFragment.isResumed) {
                                fragment = new CategoryPostsFragment();
                                replaceFragment(fragment, position);
                            }
                            break;
                    }

                    // drawerLayout is assigned further down in onCreate, but clicks arrive only
                    // after onCreate returns, so it is set by then.
                    drawerLayout.closeDrawers();
                }
            });

            // Drawer Initialization
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
            ActionBarDrawerToggle drawerToggle;
            // The toggle links the toolbar's navigation icon to the drawer. Registering it as a
            // drawer listener lets the icon follow drawer movement, and syncState sets the icon to
            // the drawer's current state.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            // Both services start on every run of the main branch, including when the activity is
            // recreated.
            startService(new Intent(this, ChangeAllDownloadingToQueue.class));

            startService(new Intent(this, UpdateCheck.class));
        }
    }


    /**
     * Opens the {@link DownloadFragment} if the new intent asks for it and it is not resumed, and
     * the {@link ShowPostFragment} for a post id that the new intent names
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Check if the download fragment was requested
        boolean notifyIntent = intent.getBooleanExtra("INTENT_OPEN_DOWNLOAD_FRAGMENT", false);

        // Both conditions must hold: an intent asking for downloads is ignored while
        // DownloadFragment reports itself resumed.
        if (!DownloadFragment.resumed & notifyIntent) {
            showDownloads();
        }

        // The post id is checked on its own, so an intent carrying both extras pushes the
        // downloads screen and then the post above it.
        String postId = intent.getStringExtra("INTENT_SHOW_POST_POST_ID");
        if (postId != null) {
            showPost(postId);
        }
    }


    /**
     * Replaces fragments
     *
     * @param fragment     - new fragment object
     * @param itemPosition - position of the clicked item in Menu
     */
    void replaceFragment(Fragment fragment, int itemPosition) {
        // Position 0 never chains addToBackStack(null), unlike the else branch and showDownloads. The
        // back-stack count picks which of the two transaction forms is used: a screen opened before
        // is replaced.
        if (itemPosition == 0) {
            // Example: choosing the dashboard after Downloads was pushed (count 1) replaces the
            // container's fragment. With a count of 0, the dashboard is added on top of whatever
            // the container already holds.
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.beginTransaction().replace(R.id.relativeLayoutDrawer, fragment).commit();
            else
                fragmentManager.beginTransaction().add(R.id.relativeLayoutDrawer, fragment).commit();
        } else {
            // Pushing every other screen onto the back stack lets back return to the previous
            // screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relativeLayoutDrawer, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }

    public void hideToolbar() {
        // toolbar is null until the main branch of onCreate assigns it.
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the DashboardFragment
     */
    public void showDashboard() {
        DashboardFragment fragment = new DashboardFragment();
        // No back stack entry is made, so the dashboard acts as the root screen that back does not
        // return to.
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDrawer, fragment).commit();
    }

    /**
     * Shows the DownloadFragment
     */
    public void showDownloads() {
        DownloadFragment fragment = new DownloadFragment();
        // Always pushes a new entry, so the downloads screen can be left with back.
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDrawer, fragment).addToBackStack(null).commit();
    }


    /**
     * Shows the ShowPostFragment for a post id
     */
    public void showPost(String postId) {
        Fragment fragment = new ShowPostFragment();
        Bundle args = new Bundle();
        // The id is passed under the same key the intent used, so the fragment's argument key and
        // the intent extra key stay the same.
        args.putString("INTENT_SHOW_POST_POST_ID", postId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayoutDrawer, fragment).addToBackStack(null).commit();
    }


    /**
     * Closes the Drawer
     */
    public void closeDrawer() {
        // Checking first makes the call a no-op when the drawer is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }


    /**
     * Custom adapter for the Drawer
     */
    public class MenuAdapter extends BaseAdapter {

        /**
         * Each row is a pair {title, drawable name}, and getCount returns the number of pairs.
         */
        String[][] menuItems;


        MenuAdapter(String[][] stringArray) {
            this.menuItems = stringArray;
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int i) {
            // The click listener works from the position alone, so it never consults getItem or
            // getItemId.
            return null;
        }


        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // A recycled row is reused, and its text and icon are rebound below because it may
                // still show another row's content.
                convertView = inflater.inflate(R.layout.list_row_drawer_fragment, parent, false);
            }

            AATextView drawerRowTV = (AATextView) convertView.findViewById(R.id.tv_drawer_title);
            ImageView drawerIV = (ImageView) convertView.findViewById(R.id.iv_drawer);

            drawerRowTV.setText(menuItems[position][0]);
            // Row 0 gives "drawable/ic_menu_dashbord". The name is resolved at runtime, so a
            // renamed drawable still compiles and getIdentifier returns 0.
            String uri = "drawable/" + menuItems[position][1];

            // With the type written inside the name ("drawable/...") and a null defType, the
            // lookup runs in this app's package.
            int resourceId = getResources().getIdentifier(uri, null, getPackageName());

            drawerIV.setImageDrawable(ContextCompat.getDrawable(
                    ActivityDrawer.this, resourceId));

            return convertView;
        }


    }
}
