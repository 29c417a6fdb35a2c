/*
 * Shows DownloadItem objects as rows of list_row_download with a name, a date, a formatted size, a
 * type icon chosen from the file name, a state icon and a Picasso image. The adapter keeps the
 * list it was given, and removeAt and removeById remove from that list directly, then notify the
 * view. A tap on a row's rl_main layout goes, with the row's adapter position, to the listener set
 * through setOnDownloadClickListener. getId turns such a position back into the item's id.
 */
package com.ellatro.app.recyclerview.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellatro.app.R;
import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {

	private List<DownloadItem> downloads;
	public Context context;
	private OnDownloadClickListener clickListener;

	public DownloadAdapter(List<DownloadItem> downloads, Context context) {
		this.downloads = downloads;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return downloads.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindDownload((DownloadViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DownloadViewHolder viewHolder = createDownloadViewHolder(parent, viewType);
		return viewHolder;
	}
	
	//**************************************************
	// VIEW HOLDER FOR DOWNLOADS 
	//**************************************************
	class DownloadViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		AATextView nameView;
		AATextView dateView;
		AATextView sizeView;
		ImageView stateIcon;
		ImageView iconView;
		ImageView typeIcon;
		RelativeLayout rootLayout;
		
		DownloadViewHolder(View v) {
			super(v);
			nameView = (AATextView) v.findViewById(R.id.tv_download_file_name);
			dateView = (AATextView) v.findViewById(R.id.tv_download_date_modified);
			sizeView = (AATextView) v.findViewById(R.id.tv_download_file_size);
			stateIcon = (ImageView) v.findViewById(R.id.iv_download_state);
			iconView = (ImageView) v.findViewById(R.id.iv_download_icon);
			typeIcon = (ImageView) v.findViewById(R.id.iv_download_type);
			rootLayout = (RelativeLayout) v.findViewById(R.id.rl_main);
			// The holder is its own click listener, so each row reports its own adapter position
			// through onClick below.
			rootLayout.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			
			// clickListener is read at click time, so setting it after rows exist still takes
			// effect. The position passed is getAdapterPosition().
			if (clickListener!= null) {
				clickListener.onDownloadClick(v, getAdapterPosition());
			}
			
		};
	}

	public void setOnDownloadClickListener(OnDownloadClickListener listener) {
		clickListener = listener;
	}
	
	public void bindDownload(DownloadViewHolder holder, int position) {
		DownloadItem item;
		try {
			item = downloads.get(position);
			
			String fileName = item.getFileName();
			holder.nameView.setText(fileName);
			holder.dateView.setText(item.getDateModified());
			
			// Long.valueOf throws NumberFormatException for null or non-numeric size text. The
			// catch below then ends this bind, so the type icon, state icon and image are not set
			// for the row.
			holder.sizeView.setText(DownloadUtils.formatFileSize(
					Long.valueOf(item.getFileSize()), false));
			
			// The apk, rar and zip tests are case-sensitive, so "game.APK" matches none of them;
			// only the unlimited test lower-cases the name first. With no match, the type icon is
			// left as it was.
			if (fileName.contains("apk")) {
				if (fileName.toLowerCase().contains("unlimited")) {
					holder.typeIcon.setImageResource(R.drawable.ic_fragment_download_unlimited);
				} else {
					holder.typeIcon.setImageResource(R.drawable.ic_general_android);
				}
			} else if (fileName.contains("rar") || fileName.contains("zip")) {
				holder.typeIcon.setImageResource(R.drawable.ic_fragment_download_data);
			}
			
			// Null is checked first because a switch on a null String throws NullPointerException.
			// The image is loaded only when a state is present.
			if (item.getState()!=null) {
				
				// Cases match the exact upper-case names; any other value leaves the state icon
				// unchanged.
				switch (item.getState()) {
				case "PAUSED":
					holder.stateIcon.setImageResource(R.drawable.ic_download_pause);
					break;
				case "QUEUED":
					holder.stateIcon.setImageResource(R.drawable.ic_download_queued);
					break;
				case "FINISHED":
					holder.stateIcon.setImageResource(R.drawable.ic_download_finished);
					break;
				case "CANCELED":
					holder.stateIcon.setImageResource(R.drawable.ic_download_canceled);
					break;
				case "DOWNLOADING":
					holder.stateIcon.setImageResource(R.drawable.ic_downloading);
					break;
				default:
					break;
				}
				
				Picasso.with(context).load(item.getImageUrl())
				.placeholder(R.drawable.default_image_48dp)
				.into(holder.iconView);
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	public DownloadViewHolder createDownloadViewHolder(ViewGroup parent, int viewType) {
		View rowView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_row_download, parent, false);
		DownloadViewHolder viewHolder = new DownloadViewHolder(rowView);	
		return viewHolder;
	}
	
	public static interface OnDownloadClickListener {
		public void onDownloadClick(View v, int position);
	}

	/**
	 * REMOVE ITEM
	 */
	public void removeAt(int position) {
	    // position must be from 0 to size minus 1. The list is changed before notifyItemRemoved and notifyItemRangeChanged are called,
	    // so downloads.size() is already the reduced count.
	    if (downloads.size()>0) {
	    	downloads.remove(position);
	    	notifyItemRemoved(position);
	    	// Rebinds rows from position onward so each picks up its shifted position; for
	    	// example, removing index 1 of 4 items gives start 1 and count 3.
	    	notifyItemRangeChanged(position, downloads.size());
	    }
	}
	
	/**
	 * REMOVE ITEM BY ID
	 * 
	 * @param id
	 */
	public void removeById(int id) {
		for (int i = 0; i < downloads.size(); i++) {
			// hasId tests id > 0 and isSameId tests equality with id. An id of 0
			// or below never removes anything.
			boolean hasId = downloads.get(i).getId()>0;
			boolean isSameId = downloads.get(i).getId() == id;
			// A single & evaluates both sides, but both are plain reads, so the result is the same
			// as with &&.
			boolean condition = (hasId) & (isSameId);
			if (condition) {
				// i-- steps back after a removal so the item that slid into index i is checked
				// next; for example, ids [5,5,7] with id 5 removes both fives.
				removeAt(i--);
			}
		}
	}	
	
	/**
	 * GET ID BY POSITION
	 * 
	 * @param position
	 */
	public int getId(int position) {
		// Throws IndexOutOfBoundsException when position is outside the list.
		return downloads.get(position).getId();
	}
	
	
}
