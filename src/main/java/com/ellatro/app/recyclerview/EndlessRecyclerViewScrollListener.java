package com.ellatro.app.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends
		RecyclerView.OnScrollListener {

	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold = 10;
	// The current offset index of data you have loaded
	private int currentPage = 1;
	// The total number of items in the dataset after the last load
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	
	//TAG
	public static String TAG = EndlessRecyclerViewScrollListener.class.getSimpleName();
	
	// -----------------------------------------
	
	private int visibleItemCount;
	private int totalItemCount;
	private int firstVisibleItem;

	private LinearLayoutManager layoutManager;

	protected EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}
	
	

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		visibleItemCount = view.getChildCount();
		// totalItemCount comes from layoutManager.getItemCount() and firstVisibleItem from
		// layoutManager.findFirstVisibleItemPosition().
		// loading starts true, so nothing loads until the count first grows past
		// previousTotalItemCount.
		totalItemCount = layoutManager.getItemCount();
		firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		// If 'loading' is true... And if there are more items in the list
		if (loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		// Example with threshold 10: 50 items, 8 visible and first at 32 gives 42 <= 42, so a load
		// fires. currentPage starts at 1, so the first call receives 2.
		if (!loading
				&& ((totalItemCount - visibleItemCount)
						<= (firstVisibleItem + visibleThreshold))) {
			// End has been reached
			// Load more pages
			currentPage ++;
			onLoadMore(currentPage);
			
			// Wait until the next set of data has been loaded
			loading = true;	
		}
	}
	
	public abstract void onLoadMore(int page);

	
	
	
}
