/*
 * Shows a post's comments in a dialog, page by page, and opens a second dialog for writing a new
 * one. onCreateView starts a CommentLoader for page 0, and the scroll listener starts one for each
 * later page. Each loader parses a JSON page off the main thread, then appends it to comments and
 * either builds the adapter (page 0) or refreshes it. The floating button hides on downward scroll
 * and, when tapped, shows SendCommentDialog with the same post id. That dialog checks the form,
 * stores the name and email in preferences and posts the comment through CommentSender, closing
 * only when the server reports success.
 */
package com.ellatro.app.downloadscreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ellatro.app.R;
import com.ellatro.app.helper.AAEditText;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.helper.ProgressDialog;
import com.ellatro.app.network.ServerApi;
import com.ellatro.app.recyclerview.EndlessRecyclerViewScrollListener;
import com.ellatro.app.recyclerview.comment.Comment;
import com.ellatro.app.recyclerview.comment.CommentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsFragment extends DialogFragment {
    /**
     * Comment form dialog: its post id comes from the INTENT_SHOW_COMMENTS_POST_ID argument, and
     * its name and email fields start from the values stored on the last send attempt.
     */
    public static class SendCommentDialog extends DialogFragment {
        AAEditText authorInput, contentInput, emailInput;
        AATextView sendView;

        static SendCommentDialog newInstance(int num) {
            SendCommentDialog f = new SendCommentDialog();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("params", num);
            f.setArguments(args);

            return f;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        String postId;

        PreferenceHelper prefs;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_send_comment, container, false);
            // Tapping outside closes the form and discards what was typed.
            getDialog().setCanceledOnTouchOutside(true);
            bindViews(v);
            setPostId(getArguments().getString("INTENT_SHOW_COMMENTS_POST_ID"));
            prefs = new PreferenceHelper(getContext());
            // Prefilled from the values the click handler stores, so a returning user need not
            // retype them.
            authorInput.setText(prefs.getString("SP_COMMENT_NAME"));
            emailInput.setText(prefs.getString("SP_COMMENT_EMAIL"));
            return v;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // dialog without title
            setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
        }

        void bindViews(View v) {
            authorInput = (AAEditText) v.findViewById(R.id.et_author_name);
            contentInput = (AAEditText) v.findViewById(R.id.et_comment_content);
            emailInput = (AAEditText) v.findViewById(R.id.et_email);
            sendView = (AATextView) v.findViewById(R.id.tv_send);
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (authorInput.getText().toString().equals(""))
                        DeviceGpuHelper.showToast(getString(R.string.comment_name_not_entered), getContext(), getActivity());
                    else if (emailInput.getText().toString().equals(""))
                        DeviceGpuHelper.showToast(getString(R.string.comment_email_not_entered), getContext(), getActivity());
                    else if (!isValidEmail(emailInput.getText().toString().replaceAll("\\s+", "")))
                        DeviceGpuHelper.showToast(getString(R.string.comment_email_not_valid), getContext(), getActivity());
                    else if (contentInput.getText().toString().equals(""))
                        DeviceGpuHelper.showToast(getString(R.string.comment_content_not_entered), getContext(), getActivity());
                    else {
                        // Name and email are stored before the request, so they are kept even when
                        // sending fails.
                        prefs.putString("SP_COMMENT_EMAIL", emailInput.getText().toString().replaceAll("\\s+", ""));
                        prefs.putString("SP_COMMENT_NAME", authorInput.getText().toString());
                        CommentSender task = new CommentSender(authorInput.getText().toString(), contentInput.getText().toString(), emailInput.getText().toString().replaceAll("\\s+", ""), String.valueOf(getPostId()));
                        task.execute();
                    }
                }
            });
        }

        public boolean isValidEmail(CharSequence target) {
            // Null gives false; otherwise the whole string must match Android's
            // Patterns.EMAIL_ADDRESS.
            return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        /**
         * Sends one comment: onPreExecute shows a progress dialog, sendComment calls the server
         * off the main thread, and showResult closes the progress dialog and reports the outcome.
         */
        class CommentSender extends AsyncTask<Void, Void, Integer> {
            ProgressDialog progressDialog;
            String authorName, contentText, emailAddress, postId;

            CommentSender(String authorName, String contentText, String emailAddress, String postId) {
                this.authorName = authorName;
                this.contentText = contentText;
                this.emailAddress = emailAddress;
                this.postId = postId;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(getContext(), getActivity(), getString(R.string.wating_title), getString(R.string.connecting_with_server), 1);
                progressDialog.show();
            }

            @Override
            protected Integer doInBackground(Void[] input) {
                return sendComment(input);
            }

            @Override
            protected void onPostExecute(Integer input) {
                showResult(input);
            }

            protected Integer sendComment(Void... param) {
                Integer result;
                try {
                    result = ServerApi.postComment(postId, authorName, contentText, emailAddress);
                } catch (IOException e) {
                    e.printStackTrace();
                    // -1 marks a network failure, so showResult takes the failure branch, the same
                    // as any non-positive server result.
                    result = -1;
                }
                return result;
            }

            protected void showResult(Integer result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Any positive value counts as success: the confirmation toast shows and the form
                // closes. Zero, negative values and the -1 from an IOException keep the form open
                // with the error toast, so the user can try again.
                if (result > 0) {
                    DeviceGpuHelper.showToast("دیدگاه شما فرستاده و در صف بررسی قرار گرفت", getContext(), getActivity());
                    dismiss();
                } else
                    DeviceGpuHelper.showToast("مشکلی در فرستادن دیدگاه رخ داد ، دوباره تلاش کنید", getContext(), getActivity());
            }
        }
    }

    /**
     * Instance list that the adapter is built over; loaders append to it, so every fetched page
     * accumulates here for the life of this dialog.
     */
    public List<Comment> comments = new ArrayList<>();
    CommentAdapter adapter;

    RecyclerView recyclerView;
    FloatingActionButton sendButton;
    String postId;
    ProgressBar progressBar;

    public CommentsFragment() {
    }

    /**
     * Called for page 0 only, after its items are already in comments, so the new adapter starts
     * with them.
     */
    public void setUpAdapter() {
        adapter = new CommentAdapter(comments, getContext());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater lf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = lf.inflate(R.layout.fragment_show_comments, container, false);
        findViews(view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        postId = getArguments().getString("INTENT_SHOW_COMMENTS_POST_ID");
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Comment pages are numbered from 0 here, unlike the category list, which starts at 1.
        CommentLoader task = new CommentLoader(0, postId);
        task.execute();
        getDialog().setCanceledOnTouchOutside(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the scroll direction matters: scrolling down hides the button, scrolling up
                // shows it, and a dy of 0 leaves it as it is.
                if (dy > 0)
                    sendButton.hide();
                else if (dy < 0)
                    sendButton.show();
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Requests the listener's page plus one, e.g. a listener page of 1 fetches page 2;
                // page 0 is only requested from onCreateView.
                CommentLoader task = new CommentLoader(page + 1, postId);
                task.execute();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = SendCommentDialog.newInstance(0);
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_SHOW_COMMENTS_POST_ID", postId);
                // This bundle replaces the one newInstance set, so SendCommentDialog reads the
                // post id from it.
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "dialog");
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog without title
        setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
    }

    void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_comments);
        sendButton = (FloatingActionButton) view.findViewById(R.id.fab_send_comment);
    }

    /**
     * Loads one page of comments: doInBackground fills loaded from the server's JSON, then
     * onPostExecute, on the main thread, moves those items into the fragment's list.
     */
    private class CommentLoader extends AsyncTask<Void, Void, Void> {
        private int page;
        String postId;
        // read in the background, handed to the adapter's list on the main thread
        List<Comment> loaded = new ArrayList<>();

        CommentLoader(int page, String postId) {
            this.page = page;
            this.postId = postId;
        }

        @Override
        protected Void doInBackground(Void[] input) {
            return loadComments(input);
        }

        @Override
        protected void onPostExecute(Void input) {
            showComments(input);
        }

        protected Void loadComments(Void... param) {
            try {
                String commentResult = ServerApi.fetchCommentsPage("http://www.posts-server.example/json/json_comment.php", String.valueOf(page), postId);
                // A failed fetch or a malformed reply ends in the catch; items parsed before the
                // error stay in loaded, so a page may be shown in part.
                JSONArray jsonarray = new JSONArray(commentResult);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    Comment model = new Comment();
                    // comment_id is read as an int, so a non-numeric id throws and drops the rest
                    // of the page.
                    model.setId(jsonobject.getInt("comment_id"));
                    model.setDate(jsonobject.getString("comment_date"));
                    model.setName(jsonobject.getString("comment_author"));
                    model.setContent(jsonobject.getString("comment_content"));
                    loaded.add(model);
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showComments(Void comments) {
            super.onPostExecute(comments);
            // The list and button are shown and the progress bar hidden even when the page is
            // empty or failed, so the spinner never stays up after a load.
            recyclerView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            CommentsFragment.this.comments.addAll(loaded);
            // Page 0 creates the adapter over comments; later pages only notify the adapter that
            // page 0 created.
            if (page > 0)
                adapter.notifyDataSetChanged();
            else
                setUpAdapter();
        }
    }
}
