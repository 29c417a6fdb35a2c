/*
 * Adds item click handling to a RecyclerView without touching its adapter. get keeps one instance
 * per RecyclerView in the view's tag and reuses it. The constructor registers a child-attach
 * listener. Each child that then attaches gets the shared click and long-click handlers, but only
 * if the matching item listener is set at that moment. A click looks up the child's holder and
 * hands its adapter position to the item listener.
 */
package com.ellatro.app.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellatro.app.R;

public class ItemClickSupport {

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	/**
	 * One handler instance serves every child; getChildViewHolder finds which row the clicked view
	 * belongs to.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
				// The position passed on is holder.getAdapterPosition() at click time.
				mOnItemClickListener.onItemClick(mRecyclerView, holder.getAdapterPosition(), v);
			}
		}
	};

	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (mOnItemLongClickListener != null) {
				RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
				return mOnItemLongClickListener.onItemLongClick(mRecyclerView,
						holder.getAdapterPosition(), v);
			}
			return false;
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mRecyclerView.setTag(R.id.item_click_support, this);

		// mChildAttachListener is declared further down, but Java runs all field initializers
		// before the constructor body, so it is already set here.
		mRecyclerView.addOnChildAttachStateChangeListener(mChildAttachListener);
	}

	private RecyclerView.OnChildAttachStateChangeListener mChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
		@Override
		public void onChildViewDetachedFromWindow(View view) {

		}

		// Hooks the click listeners up to each attached child view
		@Override
		public void onChildViewAttachedToWindow(View view) {
			// This check runs when each child attaches, so a listener set later reaches only
			// children that attach after that.
			if (mOnItemClickListener != null) {
				view.setOnClickListener(mOnClickListener);
			}
			if (mOnItemLongClickListener != null) {
				view.setOnLongClickListener(mOnLongClickListener);
			}
		}
	};

	public static ItemClickSupport get(RecyclerView recyclerView) {
		ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView
				.getTag(R.id.item_click_support);
		if (itemClickSupport == null) {
			itemClickSupport = new ItemClickSupport(recyclerView);
		}
		return itemClickSupport;
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}



	public interface OnItemClickListener {
		public void onItemClick(RecyclerView parent, int position, View v);
	}

	public interface OnItemLongClickListener {
		public boolean onItemLongClick(RecyclerView parent, int position, View v);
	}

}
