/*
 * Shows posts in a RecyclerView as icon cards, one per Post. Creating a row inflates the card
 * layout and caches its title text view and icon ImageView. Binding sets the title and starts a
 * Picasso load of the post's icon into the card. The post list is held by reference, so
 * getItemCount reflects whatever the caller's list holds when it is asked.
 */
package com.ellatro.app.recyclerview.post;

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

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    public Context context;
    private List<Post> posts;

    public PostAdapter(List<Post> posts, Context context) {
        this.posts = posts;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PostViewHolder postViewHolder, int position) {
        bindPost(postViewHolder, position);
    }

    public void bindPost(PostViewHolder postViewHolder, int position) {
        Post post = posts.get(position);

        postViewHolder.titleView.setText(post.getTitle());
        // The placeholder drawable fills the view until the download finishes, so a recycled card
        // does not keep showing the previous post's icon meanwhile. Picasso also drops any earlier
        // load still tied to this view.
        Picasso.with(this.context).load(post.getIcon())
                .placeholder(R.drawable.default_image_300)
                .into(postViewHolder.iconView);
    }

    public PostViewHolder createPostViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_dashbord_icon_card, parent, false);

        return new PostViewHolder(rowView);
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        AATextView titleView;
        ImageView iconView;

        PostViewHolder(View itemView) {
            super(itemView);

            titleView = (AATextView) itemView.findViewById(R.id.textview_home_app_name);
            iconView = (ImageView) itemView.findViewById(R.id.image_category_dashbord_app_icon);
        }
    }
}
