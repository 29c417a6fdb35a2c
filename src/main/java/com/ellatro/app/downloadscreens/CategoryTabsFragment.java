/*
 * Hosts the three category tabs in a ViewPager and sets the toolbar title. setupViewPager fills
 * TabsAdapter with one CategoryListFragment per tab. getItem hands each fragment its tab position
 * as the "current_page" argument, which CategoryListFragment uses to choose its category table.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.helper.AATabLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabsFragment extends Fragment {

    /**
     * Static, so it reflects whichever instance was last resumed or paused.
     */
    public static boolean isResumed = false;
    ViewPager viewPager;

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the tab fragments live inside this fragment.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        // The order sets each tab's index: customize 0, game 1, software 2, matching the type
        // constants in CategoryListFragment.
        adapter.addFragment(new CategoryListFragment(), getString(R.string.customize));
        adapter.addFragment(new CategoryListFragment(), getString(R.string.game));
        adapter.addFragment(new CategoryListFragment(), getString(R.string.software));
        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_category_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        AATabLayout tabLayout = (AATabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Index 3 is past the last of the three tabs, and ViewPager clamps it to index 2, so the
        // software tab opens first.
        viewPager.setCurrentItem(3, true);
        ((ActivityDrawer)getActivity()).setToolbarTitle(getString(R.string.categories));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls getItem only for a position whose fragment it does not already hold,
            // so the arguments are set before that fragment is added.
            Fragment fr = fragments.get(position);
            Bundle args = new Bundle();
            args.putInt("current_page", position);
            fr.setArguments(args);
            return fr;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * fragments and titles are parallel lists, and a single position indexes both.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
