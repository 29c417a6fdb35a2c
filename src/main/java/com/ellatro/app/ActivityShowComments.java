/*
 * Lists a post's comments page by page and lets the user send a new one. onCreate reads the post
 * id from the intent, attaches an adapter over the shared comments list and starts CommentsLoader
 * for page 1. It also registers an endless-scroll listener that starts a loader for each further
 * page. Each loader parses a JSON array in the background and appends the results to comments on
 * the main thread. The floating button opens a send dialog carrying the post id; the nested dialog
 * validates the input, remembers name and email, and posts through SendCommentTask.
 */
package com.ellatro.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ellatro.app.downloadscreens.CommentsFragment;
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

public class ActivityShowComments extends AppCompatActivity {

	RecyclerView commentsList;
	FloatingActionButton sendButton;
	ProgressBar progressBar;

	public void close(View view){
		finish();
	}

	CommentAdapter commentsAdapter;
	public List<Comment> comments = new ArrayList<>();
	String postId;

	void bindViews(){
		commentsList = (RecyclerView)findViewById(R.id.recycler_view_comments);
		sendButton = (FloatingActionButton)findViewById(R.id.fab_send_comment);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// dy is positive when the user scrolls down, which hides the button, and negative
				// when scrolling up, which shows it. Zero leaves the button as it is.
				if (dy > 0)
					sendButton.hide();
				else if (dy < 0)
					sendButton.show();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post id is passed in a new bundle under the same key that
				// CommentDialogFragment reads in onCreateView.
				DialogFragment dialog = CommentDialogFragment.newInstance(0);
				Bundle bundle = new Bundle();
				bundle.putString("INTENT_SHOW_COMMENTS_POST_ID" , postId);
				dialog.setArguments(bundle);
				dialog.show(getSupportFragmentManager(), "dialog");
			}
		});
	}

	/**
	 * The adapter wraps the comments list itself, so the loaders add to that list and call
	 * notifyDataSetChanged instead of replacing it.
	 */
	public void setupAdapter(){
		commentsAdapter = new CommentAdapter(comments , this);
		commentsAdapter.notifyDataSetChanged();
		commentsList.setAdapter(commentsAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_comments);
		bindViews();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext() , LinearLayoutManager.VERTICAL , false);
		commentsList.setLayoutManager(layoutManager);
		// The intent must carry extras with the post id. There is no fallback if they are missing.
		postId  =getIntent().getExtras().getString("INTENT_SHOW_COMMENTS_POST_ID");
		setupAdapter();
		new CommentsLoader(1 , postId).execute();
		// Page 1 is requested directly above. Later pages each get their own loader whenever
		// onLoadMore reports a page number.
		commentsList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page) {
				new CommentsLoader(page , postId).execute();
			}
		});
	}

	public static class CommentDialogFragment extends DialogFragment{

		AATextView sendButton;
		AAEditText nameField;
		AAEditText contentField;
		AAEditText emailField;
		PreferenceHelper preferences;
		String postId;

		public String getPostId() {
			return postId;
		}

		public void setPostId(String postId) {
			this.postId = postId;
		}

		/**
		 * Returns a CommentsFragment.SendCommentDialog with paramsID stored under params in its
		 * arguments.
		 */
		static CommentsFragment.SendCommentDialog newInstance(int paramsID) {
			CommentsFragment.SendCommentDialog frag = new CommentsFragment.SendCommentDialog();
			Bundle args = new Bundle();
			args.putInt("params", paramsID);
			frag.setArguments(args);
			return frag;
		}

		/**
		 * Null fails. Otherwise the whole string must match the platform email pattern, which is
		 * why callers strip whitespace first.
		 */
		public boolean isValidEmail(CharSequence target) {
			return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// dialog style without a title
			setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_send_comment, container, false);
			getDialog().setCanceledOnTouchOutside(true);
			bindViews(rootView);
			// Reads the post id from the arguments and prefills the name and email saved by an
			// earlier send, so they carry over between dialogs.
			setPostId(getArguments().getString("INTENT_SHOW_COMMENTS_POST_ID"));
			preferences = new PreferenceHelper(getContext());

			nameField.setText(preferences.getString("SP_COMMENT_NAME"));
			emailField.setText(preferences.getString("SP_COMMENT_EMAIL"));
			return rootView;
		}

		void bindViews(View rootView){
			nameField = (AAEditText)rootView.findViewById(R.id.et_author_name);
			contentField = (AAEditText)rootView.findViewById(R.id.et_comment_content);
			emailField = (AAEditText)rootView.findViewById(R.id.et_email);
			sendButton = (AATextView)rootView.findViewById(R.id.tv_send);

			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(nameField.getText().toString().equals("")){
						DeviceGpuHelper.showToast(getString(R.string.comment_name_not_entered) , getContext() , getActivity());
					}else{
						if(emailField.getText().toString().equals("")){
							DeviceGpuHelper.showToast(getString(R.string.comment_email_not_entered) , getContext() , getActivity());
						}else{
							if(!isValidEmail(emailField.getText().toString().replaceAll("\\s+" , ""))){
								DeviceGpuHelper.showToast(getString(R.string.comment_email_not_valid) , getContext() , getActivity());
							}else{
								if(contentField.getText().toString().equals("")){
									DeviceGpuHelper.showToast(getString(R.string.comment_content_not_entered) , getContext() , getActivity());
								}else{
									// Name and email are saved before the request starts, so they
									// are remembered even if sending fails.
									preferences.putString("SP_COMMENT_EMAIL", emailField.getText().toString().replaceAll("\\s+" , ""));
									preferences.putString("SP_COMMENT_NAME"  , nameField.getText().toString());
									new SendCommentTask(nameField.getText().toString() ,
											contentField.getText().toString() ,
											emailField.getText().toString().replaceAll("\\s+" , "") ,
											String.valueOf(getPostId())).execute();
								}
							}
						}
					}
				}
			});
		}

		class SendCommentTask extends AsyncTask<Void, Void, Integer>{

			String name;
			String content;
			String email;
			String postId;

			ProgressDialog progressDialog;

			SendCommentTask(String name, String content, String email , String postId) {
				this.name = name;
				this.content = content;
				this.email = email;
				this.postId = postId;
			}

			@Override
			protected Integer doInBackground(Void... voids) {

				// A positive value from ServerApi.postComment counts as success in onPostExecute.
				// An IOException is mapped to -1 so it takes the failure branch.
				Integer result=0;

				try {
					result = ServerApi.postComment(postId , name  , content , email);
				} catch (IOException e) {
					e.printStackTrace();
					result = -1;
				}
				return result;

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(getContext() , getActivity() , getString(R.string.wating_title) , getString(R.string.connecting_with_server) , 1);
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(Integer code) {
				super.onPostExecute(code);

				progressDialog.dismiss();

				// On success the dialog closes. On failure it stays open with the entered text so
				// the user can try again.
				if(code > 0){
					DeviceGpuHelper.showToast("دیدگاه شما فرستاده و در صف بررسی قرار گرفت" , getContext() , getActivity());
					dismiss();
				}else{
					DeviceGpuHelper.showToast("مشکلی در فرستادن دیدگاه رخ داد ، دوباره تلاش کنید" , getContext() , getActivity());
				}
			}
		}
	}
	private class CommentsLoader extends AsyncTask<Void , Void , Void>{

		private int page;
		String postId;
		// read in the background, handed to the adapter's list on the main thread
		List<Comment> loaded = new ArrayList<>();

		CommentsLoader(int page , String postId){
			this.page = page;
			this.postId = postId;
		}

		@Override
		protected Void doInBackground(Void... params) {


			try {
				String res = ServerApi.fetchCommentsPage("http://www.comments-host.example/json/json_comment.php" ,
						String.valueOf(page) , postId);
				JSONArray array = new JSONArray(res);
				// Each element must have comment_id, comment_date, comment_author and
				// comment_content. A missing key throws and ends the loop, but comments parsed
				// before it stay in loaded and are still shown.
				for(int i = 0 ; i< array.length() ; i++){
					JSONObject obj = array.getJSONObject(i);
					Comment comment = new Comment();
					comment.setId(obj.getInt("comment_id"));
					comment.setDate(obj.getString("comment_date"));
					comment.setName(obj.getString("comment_author"));
					comment.setContent(obj.getString("comment_content"));
					loaded.add(comment);
				}
			} catch (JSONException | IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs after a failed or empty fetch too, so the spinner is hidden either way. An
			// empty page appends nothing.
			commentsList.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			comments.addAll(loaded);
			commentsAdapter.notifyDataSetChanged();
		}
	}
}
