package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.m;
import android.support.v4.app.v;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellatro.app.R;

/**
 * Retry does not check connectivity first. It just replaces this screen with a new
 * DashboardFragment in relativeLayoutDrawer.
 */
public class NoInternetFragment extends m implements View.OnClickListener {

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflaterTemp = (LayoutInflater) k().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterTemp.inflate(
				R.layout.fragment_loading_internet, container, false);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.no_internet_retry);
		layout.setOnClickListener(this);

		return view;
	}

	void reloadContent() {
		m fragment = new DashboardFragment();
		v trans = m().a();

		trans.b(R.id.relativeLayoutDrawer, fragment);
		trans.b();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.no_internet_retry:
				reloadContent();
				break;
		}
	}
}
