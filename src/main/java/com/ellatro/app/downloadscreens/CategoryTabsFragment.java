package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v4.app.r;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.helper.AATabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three CategoryListFragment tabs in a ViewPager.
 */
public class CategoryTabsFragment extends m {

    public static boolean isResumed = false;
    ViewPager viewPager;

    /**
     * Order matters: each tab's position becomes its "current_page", and CategoryListFragment maps
     * 0, 1 and 2 to customize, game and software.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsAdapter adapter = new TabsAdapter(n());
        adapter.addFragment(new CategoryListFragment(), a(R.string.customize));
        adapter.addFragment(new CategoryListFragment(), a(R.string.game));
        adapter.addFragment(new CategoryListFragment(), a(R.string.software));
        viewPager.setAdapter(adapter);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ((LayoutInflater)k().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_category_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        AATabLayout tabLayout = (AATabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.a(3, true);
        ((ActivityDrawer)k()).setToolbarTitle(a(R.string.categories));
        return view;
    }

    @Override
    public void r() {
        super.r();
        isResumed = true;
    }

    @Override
    public void s() {
        super.s();
        isResumed = false;
    }

    class TabsAdapter extends android.support.v4.app.u {
        private final List<m> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsAdapter(r fm) {
            super(fm);
        }

        @Override
        public m a(int position) {
            // The stored instance for a position is returned. Each call first hands it a new
            // bundle whose "current_page" equals that position.
            m fr = fragments.get(position);
            Bundle args = new Bundle();
            args.putInt("current_page", position);
            fr.g(args);
            return fr;
        }

        @Override
        public int b() {
            return fragments.size();
        }

        void addFragment(m fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }
}
