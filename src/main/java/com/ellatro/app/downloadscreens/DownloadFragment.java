/*
 * Shows three DownloadListFragment tabs in a ViewPager, opening on the third, with a panel above
 * them that follows DownloadService. onResume() registers three receivers for fixed string actions
 * and onPause() removes them. The queue update receiver writes the percent, name and byte counts
 * into the panel, and the push up and pull down receivers show or hide it. The pause button
 * records a user pause in preferences, stops the service and hides the panel. onCreate() shows a
 * storage dialog when read access is denied, and onResult() wires that dialog's buttons to a
 * permission request; a denial leads to a second retry dialog through
 * onRequestPermissionsResult().
 */
package com.ellatro.app.downloadscreens;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATabLayout;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ConfirmDialog;
import com.ellatro.app.helper.PreferenceHelper;
import com.renrenix.animation.core.AnimationComposer;
import com.renrenix.animation.core.AnimationEffect;
import com.squareup.picasso.Picasso;
import com.daasuu.ahp.AnimateHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three download lists in tabs, plus a panel that mirrors the running download. The panel's
 * three receivers are registered in onResume() and removed in onPause().
 */
public class DownloadFragment extends Fragment implements ConfirmDialog.ConfirmListener {

    /**
     * Each receiver is non-null only between onResume() and onPause(). The unregister methods
     * treat null as not registered.
     */
    private BroadcastReceiver queueReceiver;
    private BroadcastReceiver pushUpReceiver;
    private BroadcastReceiver pullDownReceiver;

    ViewPager viewPager;
    AATabLayout tabLayout;

    AnimateHorizontalProgressBar animateProgressBar;
    FrameLayout downloadLayout;
    AATextView fileSizeText;
    AATextView appNameText;
    ImageView appIcon;
    /**
     * Cleared by hideDownloadLayout(), so the first queue broadcast after the panel is shown again
     * reloads the icon.
     */
    boolean iconLoaded = false;
    /**
     * Hidden by the first queue broadcast of a shown panel, when appIcon takes its place.
     */
    ProgressBar progressBar;
    ImageView pauseButton;

    /**
     * Static, so all instances share it. It is true from the end of onResume() until onPause().
     */
    public static boolean resumed = false;

    /**
     * These two dialogs are built with ids 1 and 2, which select the matching case in onResult().
     */
    ConfirmDialog storagePermissionDialog;
    ConfirmDialog accessPermissionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater service rather than the inflater passed in. The
        // third argument false leaves attaching the view to container to the fragment framework.
        LayoutInflater inflaterTemp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflaterTemp.inflate(
                R.layout.fragment_download_viewpager, container, false);

        bindViews(view);
        setupPages(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The panel keeps its layout visibility unless the service is running now. onResume() hides it
        // again if the service has stopped by then.
        if (DownloadUtils.isServiceRunning(DownloadService.class, getContext())) {
            downloadLayout.setVisibility(View.VISIBLE);
        }
        // Index 2 is the third page added in setupPages(), the all downloads list, reached with a
        // smooth scroll.
        viewPager.setCurrentItem(2, true);
        setupPauseButton();

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // New receivers are created on every call. onPause() unregisters them and nulls them, so each
        // onResume()/onPause() pair holds at most one registration of each.
        registerQueueReceiver();
        registerPushUpReceiver();
        registerPullDownReceiver();

        // Covers a service that stopped while this fragment was paused, when no pull down
        // broadcast could reach the removed receiver.
        if (!DownloadUtils.isServiceRunning(DownloadService.class, getContext())) {
            hideDownloadLayout();
        }

        // Set only after the receivers are registered. onPause() clears it only after they are
        // removed.
        resumed = true;

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterQueueReceiver();
        unregisterPullDownReceiver();
        unregisterPushUpReceiver();

        resumed = false;
        super.onPause();
    }

    /**
     * Backed by two parallel lists. addFragment() appends to both, so getCount() and
     * getPageTitle() use the same indices.
     */
    class DownloadPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building a new one, and gives it fresh
            // arguments each time. The three pages are identical DownloadListFragment instances,
            // so current_page (0, 1 or 2) is the only value that tells them apart.
            Fragment fragment = fragments.get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("current_page", position);
            fragment.setArguments(bundle);

            return fragment;
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for a position past the titles that were added.
            return titles.get(position);
        }
    }

    /**
     * Used by the pull down receiver, the pause button and onResume(). The panel hides with no
     * animation.
     */
    void hideDownloadLayout() {
        downloadLayout.setVisibility(View.GONE);
        iconLoaded = false;
    }

    void showDownloadLayout() {
        // Plays a 400 ms BounceInUp with no start delay on the panel and then makes it visible.
        // Each push up broadcast replays the animation, even when the panel is already shown.
        AnimationComposer.with(AnimationEffect.BounceInUp).duration(400L).startDelay(0L).reverse(true).playOn(downloadLayout);
        downloadLayout.setVisibility(View.VISIBLE);
    }

    private void unregisterQueueReceiver() {
        // The null check makes repeated calls harmless, and clearing the field lets onResume() register a
        // fresh receiver.
        if (queueReceiver != null) {
            getContext().unregisterReceiver(queueReceiver);
            queueReceiver = null;
        }
    }

    private void unregisterPullDownReceiver() {
        if (pullDownReceiver != null) {
            getContext().unregisterReceiver(pullDownReceiver);
            pullDownReceiver = null;
        }
    }

    private void unregisterPushUpReceiver() {
        if (pushUpReceiver != null) {
            getContext().unregisterReceiver(pushUpReceiver);
            pushUpReceiver = null;
        }
    }

    private void registerQueueReceiver() {
        IntentFilter filter = new IntentFilter();
        // Plain string action. The panel updates only for broadcasts sent with exactly this name.
        filter.addAction("BROADCAST_QUEUE_UPDATE");
        queueReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras fall back to 0, and to null for the name. A bare broadcast
                // therefore shows 0% and zero sizes.
                int percent = intent.getIntExtra("BROADCAST_DOWNLOAD_PERCENT", 0);
                long totalSize = intent.getLongExtra("BROADCAST_DOWNLOAD_TOTAL_SIZE", 0);
                String downloadName = intent.getStringExtra("BROADCAST_DOWNLOAD_NAME");
                long downloadedSize = intent.getLongExtra("BROADCAST_DOWNLOAD_DOWNLOADED_SIZE", 0);

                animateProgressBar.setProgress(percent);
                appNameText.setText(downloadName);
                // The downloaded and total sizes are each formatted by DownloadUtils with false as
                // the second argument, then joined with " /" between them.
                String fileSize = DownloadUtils.formatFileSize(downloadedSize, false) + " /" +
                        DownloadUtils.formatFileSize(totalSize, false);
                fileSizeText.setText(fileSize);

                // The icon of the running download is loaded only once per shown layout
                if (!iconLoaded) {
                    appIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // The icon URL is read from DownloadsDao, not from the broadcast. Picasso
                    // loads it asynchronously into appIcon, and the spinner is hidden before the
                    // load finishes.
                    DownloadsDao dao = new DownloadsDao(getContext());
                    Picasso.with(getContext()).load(dao.getDownloadingIconUrl()).into(appIcon);

                    iconLoaded = true;

                }
            }
        };
        getContext().registerReceiver(queueReceiver, filter);
    }

    private void registerPushUpReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECEIVER_PUSH_UP");
        pushUpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showDownloadLayout();
            }
        };
        getContext().registerReceiver(pushUpReceiver, filter);
    }

    private void registerPullDownReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECEIVER_PULL_DOWN");
        pullDownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideDownloadLayout();

            }
        };
        getContext().registerReceiver(pullDownReceiver, filter);
    }

    private void setupPages(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment. The order of addFragment()
        // calls sets the indices: finished is 0, queued is 1 and all downloads is 2.
        DownloadPagerAdapter adapter = new DownloadPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new DownloadListFragment(), getString(R.string.downloads_finished));
        adapter.addFragment(new DownloadListFragment(), getString(R.string.download_queued));
        adapter.addFragment(new DownloadListFragment(), getString(R.string.all_downloads));
        viewPager.setAdapter(adapter);
    }

    void bindViews(View layout) {
        viewPager = (ViewPager) layout.findViewById(R.id.container);
        tabLayout = (AATabLayout) layout.findViewById(R.id.tabs);
        animateProgressBar = (AnimateHorizontalProgressBar) layout.findViewById(R.id.animate_progress_bar);
        downloadLayout = (FrameLayout) layout.findViewById(R.id.FrameLayoutDownload);
        appNameText = (AATextView) layout.findViewById(R.id.tv_download_view_pager_appname);
        // The broadcast carries a percent, so a maximum of 100 makes the bar show it directly.
        animateProgressBar.setMax(100);
        fileSizeText = (AATextView) layout.findViewById(R.id.tv_download_view_pager_file_size);
        appIcon = (ImageView) layout.findViewById(R.id.imageViewdownloadingAppIcon);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressImage);

        pauseButton = (ImageView) layout.findViewById(R.id.iv_btn_pause_download);
    }

    void setupPauseButton() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause flag is stored before stopService() is called, so it is already saved
                // when the service is told to stop.
                PreferenceHelper pref = new PreferenceHelper(getContext());
                pref.putBoolean("SP_IS_DOWNLOAD_PAUSED_BY_USER", true);
                getActivity().stopService(new Intent(getContext(), DownloadService.class));

                hideDownloadLayout();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled. Both dialogs request with code 1, so each new denial
        // after a retry shows the retry dialog again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    accessPermissionDialog = new ConfirmDialog(this, getContext(), getActivity(), getString(R.string.access),
                            getString(R.string.access_memory_desc_2), getString(R.string.retry), getString(R.string.cancel), 2);
                    accessPermissionDialog.show();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Permissions here
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            storagePermissionDialog = new ConfirmDialog(this, getContext(), getActivity(), getString(R.string.sdcard_permission),
                    getString(R.string.sdcard_permission_desc_1), getString(R.string.access), getString(R.string.cancel), 1);
            storagePermissionDialog.show();
        }
    }

    @Override
    public void onResult(View btnPositive, View btnNegative, int id) {
        switch (id) {
            case 1:
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storagePermissionDialog.dismiss();
                        DownloadFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storagePermissionDialog.dismiss();
                    }
                });
                break;

            case 2:
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accessPermissionDialog.dismiss();
                        DownloadFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accessPermissionDialog.dismiss();
                    }
                });
                break;
        }

    }
}
