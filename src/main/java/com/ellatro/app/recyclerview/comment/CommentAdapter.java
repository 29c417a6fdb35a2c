/*
 * Feeds a list of comments to a RecyclerView, one row per entry. The RecyclerView callbacks hand
 * off to public helpers. Creating a row inflates the comment layout and caches its three text
 * views in a holder. Binding copies the entry at the given position into those views. The list is
 * held by reference, so its size and contents at call time are what the rows show.
 */
package com.ellatro.app.recyclerview.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.app.R;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.DeviceGpuHelper;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    public Context context;
    private List<Comment> comments;

    public CommentAdapter(List<Comment> comments, Context context) {
        this.comments = comments;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
        bindComment(commentViewHolder, position);
    }

    /**
     * Runs on every bind, including recycled rows, so all three views are overwritten each time.
     * The date is passed through the helper's formatDate rather than shown raw.
     */
    public void bindComment(CommentViewHolder commentViewHolder, int position) {
        Comment comment = comments.get(position);

        commentViewHolder.nameView.setText(comment.getName());
        commentViewHolder.contentView.setText(comment.getContent());
        commentViewHolder.dateView.setText(DeviceGpuHelper.formatDate(comment.getDate()));
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the inflater from attaching the row to parent, since RecyclerView
        // adds it itself.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_comment, parent, false);

        return new CommentViewHolder(rowView);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        AATextView nameView;
        AATextView dateView;
        AATextView contentView;

        CommentViewHolder(View itemView) {
            super(itemView);

            nameView = (AATextView) itemView.findViewById(R.id.tv_comment_name);
            dateView = (AATextView) itemView.findViewById(R.id.tv_comment_date);
            contentView = (AATextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
