/*
 * Shows DashboardItem objects as rows of list_row_category_dashbord, each with a title and an
 * image that Picasso loads from the item's URL. createDashboardViewHolder creates the holders and
 * bindItem fills them. Attach and detach events go through onHolderAttached and onHolderDetached,
 * which also clear any animation on the row so a reused view does not carry one over.
 */
package com.ellatro.app.recyclerview.dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellatro.app.R;
import com.ellatro.app.helper.AATextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter {

	private List<DashboardItem> items;
	private Context context;

	public DashboardAdapter(List<DashboardItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((DashboardViewHolder) holder, position);
	};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored. Every holder is a DashboardViewHolder, and the casts in
		// onBindViewHolder, onViewAttachedToWindow and onViewDetachedFromWindow rely on that.
		DashboardViewHolder viewHolder = createDashboardViewHolder(parent, viewType);
		return viewHolder;
	}
	
	// *** VIEW HOLDER ***
	class DashboardViewHolder extends RecyclerView.ViewHolder {
		
		/**
		 * The layout's textview_home_category_dashbord_name must be an AATextView, or the cast in
		 * the constructor fails.
		 */
		AATextView titleView;
		ImageView iconView;
		
		DashboardViewHolder(View v) {
			super(v);
			titleView = (AATextView) v.findViewById(R.id.textview_home_category_dashbord_name);
			iconView = (ImageView) v.findViewById(R.id.image_category_dashbord_app_icon);
		}
	}
	
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
	    // The overrides hand off to onHolderAttached and onHolderDetached. Their super calls reach
	    // the base RecyclerView.Adapter methods rather than these overrides, so there is no
	    // recursion.
	    DashboardViewHolder viewHolder = (DashboardViewHolder) holder;
	    onHolderAttached(viewHolder);
	}
	
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
	    DashboardViewHolder viewHolder = (DashboardViewHolder) holder;
	    onHolderDetached(viewHolder);
	}
	
	/**
	 * Calls super.onViewAttachedToWindow first, then clears any animation left on the row view. onHolderDetached does
	 * the same after super.onViewDetachedFromWindow.
	 */
	public void onHolderAttached(DashboardViewHolder holder) {
	    super.onViewAttachedToWindow(holder);
	    holder.itemView.clearAnimation();
	}

	public void onHolderDetached(DashboardViewHolder holder) {
	    super.onViewDetachedFromWindow(holder);
	    holder.itemView.clearAnimation();
	}
	
	public void bindItem(DashboardViewHolder holder, int position) {
		DashboardItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		// Picasso shows default_image_64dp until the image at getImageUrl arrives, then puts that
		// image into the icon view.
		Picasso.with(context).load(item.getImageUrl())
		.placeholder(R.drawable.default_image_64dp)
		.into(holder.iconView);
		
	}
	
	/**
	 * The row is inflated with attachToRoot false, since RecyclerView adds it to parent itself.
	 */
	public DashboardViewHolder createDashboardViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_row_category_dashbord, parent, false);
		DashboardViewHolder viewHolder = new DashboardViewHolder(rowView);
		return viewHolder;
	}
	
	
}
