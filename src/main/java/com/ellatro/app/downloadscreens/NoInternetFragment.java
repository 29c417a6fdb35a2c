/*
 * Error screen whose retry area swaps the drawer's content for a new DashboardFragment.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellatro.app.R;

public class NoInternetFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflaterTemp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterTemp.inflate(
				R.layout.fragment_loading_internet, container, false);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.no_internet_retry);
		layout.setOnClickListener(this);

		return view;
	}

	void reloadContent() {
		Fragment fragment = new DashboardFragment();
		FragmentTransaction trans = getFragmentManager().beginTransaction();

		// The replace is not added to the back stack, so pressing back does not return to this
		// screen.
		trans.replace(R.id.relativeLayoutDrawer, fragment);
		trans.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the retry view uses this fragment as its listener. Any other id falls through with
		// no action.
		switch (v.getId()) {
			case R.id.no_internet_retry:
				reloadContent();
				break;
		}
	}
}
