/*
 * Runs a three-page onboarding pager and, once the user leaves it, records default preferences and
 * opens ActivityDrawer. onCreate wires everything in a fixed order: it binds the views, fills and
 * attaches the adapter, links the indicator to the pager, creates the preference helper, sets the
 * listeners and stores the screen density bucket. The next arrow advances pages, and the
 * page-change listener adjusts the arrow and the skip label. The skip label is the only exit, and
 * it writes the first-run flags before starting the drawer.
 */
package com.ellatro.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ellatro.app.fragment.FirstRunPageFragment;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.helper.ViewPagerNoSwipe;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ActivityFirstRun extends AppCompatActivity {


	ViewPagerNoSwipe pager;
	CircleIndicator indicator;
	ImageView nextButton ;
	ActivityFirstRun.PageAdapter adapter;
	AATextView skipButton;
	PreferenceHelper preferences;

	/**
	 * Each page is a FirstRunPageFragment numbered 1 to 3, and all share one title string.
	 * getCount therefore returns 3, which the listeners use to find the last page.
	 */
	void setupAdapter(ViewPager pager){
		adapter = new ActivityFirstRun.PageAdapter(getSupportFragmentManager());
		adapter.addPage(FirstRunPageFragment.newInstance(1) , getString(R.string.customize));
		adapter.addPage(FirstRunPageFragment.newInstance(2) , getString(R.string.customize));
		adapter.addPage(FirstRunPageFragment.newInstance(3) , getString(R.string.customize));
		pager.setAdapter(adapter);
	}

	/**
	 * Maps the display density factor to a bucket name by exact comparison, so only the listed
	 * factors match. For example, 1.5 gives hdpi, while a factor such as 2.625 falls to the final
	 * branch. It must run after preferences has been created.
	 */
	void saveScreenDensity() {

		double dens = getResources().getDisplayMetrics().density;
		String path = null;

		if(dens == 0.75)
			path = "ldpi";

		else if(dens == 1.0)
			path = "mdpi";

		else if(dens == 1.5)
			path = "hdpi";

		else if(dens == 2.0)
			path = "xhdpi";

		else if(dens == 3.0)
			path = "xxhdpi";

		else if(dens == 4.0)
			path = "xxxhdpi";

		else
			path = "xxhdpi/";

		preferences.putString("SP_DENSITY" , path);
	}

	void setupListeners(){
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The first page always shows the arrow. The last page, index 2 with three pages,
				// hides it and relabels the skip view, so from there the skip view is the way
				// forward. Middle pages leave both views as they were.
				if(position == 0){
					nextButton.setVisibility(View.VISIBLE);
				}else{
					if(position == adapter.getCount() - 1){
						nextButton.setVisibility(View.GONE);
						skipButton.setText("آغاز");
					}
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one page forward from the current index with an animated scroll.
				if(pager.getCurrentItem() < adapter.getCount())
					pager.setCurrentItem(pager.getCurrentItem()+1 , true);
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks onboarding as shown and switches on the listed behaviour flags before
				// leaving. finish removes this activity so back does not return to it.
				preferences.putBoolean("SP_IS_FIRST_RUN_SHOWN" , true);
				preferences.putBoolean("SP_INSTALL_APK_AUTO" , true);
				preferences.putBoolean("SP_START_QUEUE" , true);
				preferences.putBoolean("SP_SHOW_DELETE_CONFIRM" , true);
				preferences.putBoolean("SP_START_DOWNLOAD_AFTER_CLICK" , true);
				preferences.putBoolean("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED" , true);
				startActivity(new Intent(ActivityFirstRun.this , ActivityDrawer.class));
				finish();
			}
		});
	}

	void bindViews(){
		pager = (ViewPagerNoSwipe)findViewById(R.id.view_pager_starter);
		indicator = (CircleIndicator) findViewById(R.id.indicator_starter);
		nextButton = (ImageView)findViewById(R.id.iv_next);
		skipButton = (AATextView)findViewById(R.id.tv_skip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_first_run);
		bindViews();
		// The pager gets its adapter before the indicator is attached to it. The preference helper
		// is created before saveScreenDensity writes to it.
		setupAdapter(pager);
		indicator.setViewPager(pager);
		preferences = new PreferenceHelper(this);
		setupListeners();
		saveScreenDensity();
	}

	/**
	 * Keeps fragments and titles as parallel lists, so addPage adds one of each and the same index
	 * selects both. getItem and getPageTitle throw for an index past the end.
	 */
	class PageAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();
		PageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		void addPage(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
