/*
 * Shows a list of Category objects as rows of list_row_category. onCreateViewHolder inflates a row
 * and finds its name, icon and background views once. onBindViewHolder passes each position to
 * bindCategory, which sets the title, resolves the icon by name and picks one of three circle
 * backgrounds by position.
 */
package com.ellatro.app.recyclerview.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.app.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

	private List<Category> categories;
	public Context context;

	public CategoryAdapter(List<Category> categories, Context context) {
		this.categories = categories;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns a CategoryViewHolder.
		bindCategory((CategoryViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CategoryViewHolder viewHolder = createCategoryViewHolder(parent, viewType);
		return viewHolder;
	}
	
	//**************************************************
	// VIEW HOLDER FOR CATEGORIES 
	//**************************************************
	class CategoryViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		ImageView iconView;
		FrameLayout backgroundView;

		CategoryViewHolder(View v) {
			super(v);
			nameView = (TextView) v.findViewById(R.id.textViewCategoryName);
			iconView = (ImageView) v.findViewById(R.id.imageViewCategoryIcon);
			backgroundView = (FrameLayout) v.findViewById(R.id.framelayout);
		}
	}

	public void bindCategory(CategoryViewHolder holder, int position) {
		Category category = categories.get(position);

		holder.nameView.setText(category.getTitle());

		// The name is resolved against the app's own drawables; getIdentifier gives 0 when no
		// drawable has that name.
		int resId = context.getResources().getIdentifier(
				category.getIconName(), "drawable", context.getPackageName());
		holder.iconView.setImageResource(resId);

		// Colours cycle blue, green, red by position; for example, position 4 gives 4 % 3 = 1,
		// which is green. The background is set on every bind, so a recycled row does not keep its
		// old colour.
		if (position % 3 == 0) {
			holder.backgroundView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.circle_vector_blue));
		} else if (position % 3 == 1) {
			holder.backgroundView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.circle_vector_green));
		} else if (position % 3 == 2) {
			holder.backgroundView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.circle_vector_red));
		}
	}
	
	public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself, while parent still
		// supplies the layout params.
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_row_category, parent, false);
		CategoryViewHolder viewHolder = new CategoryViewHolder(rowView);		
		return viewHolder;
	}	
}
