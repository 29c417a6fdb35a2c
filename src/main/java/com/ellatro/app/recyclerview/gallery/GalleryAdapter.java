/*
 * Shows gallery images in a RecyclerView, one ImageView row per GalleryItem, with the item list
 * held by reference. Creating a row inflates the gallery layout and caches its ImageView. Binding
 * trims the item's url and hands http urls to Picasso, which fetches the image and sets it
 * asynchronously.
 */
package com.ellatro.app.recyclerview.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.ellatro.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public Context context;
    private List<GalleryItem> images;

    public GalleryAdapter(List<GalleryItem> images, Context context) {
        this.images = images;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder galleryViewHolder, int position) {
        bindGalleryImage(galleryViewHolder, position);
    }

    /**
     * Only entries whose trimmed url is an http URL are loaded. Anything else, such as https or a
     * blank line, leaves the row empty.
     */
    public void bindGalleryImage(GalleryViewHolder galleryViewHolder, int position) {
        GalleryItem item = images.get(position);
        String url = item.getUrl().trim();

        if (URLUtil.isHttpUrl(url)) {
            // Picasso does the load off the main thread and replaces any earlier request bound to
            // the same ImageView.
            Picasso.with(this.context).load(url)
                    .into(galleryViewHolder.imageView);
        } else {
            // a recycled row drops the image it showed
            Picasso.with(this.context).cancelRequest(galleryViewHolder.imageView);
            // Cancelling first stops a still-running earlier load from filling the view after it
            // is cleared.
            galleryViewHolder.imageView.setImageDrawable(null);
        }
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_post_gallery, parent, false);

        return new GalleryViewHolder(rowView);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        GalleryViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_post_gallery);
        }
    }
}
