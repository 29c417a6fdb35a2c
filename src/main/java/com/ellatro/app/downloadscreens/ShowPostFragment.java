/*
 * Shows one post's details inside the drawer activity. The post id, icon URL and title come from
 * the fragment arguments, and the title and version are shown at once. PostFetchTask then fetches
 * the post JSON in the background and passes it to parsePostDetails, which fills the size, comment
 * preview, requirement check and description and starts CategoryLoader and GalleryLoadTask. Click
 * handlers read the fields those steps set, so they hold defaults until the fetch finishes. The
 * download button checks storage permission, then opens DownloadDialogFragment, which queues the
 * chosen link in the app's downloader or opens it in another app.
 */
package com.ellatro.app.downloadscreens;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.ActivityExceedSpace;
import com.ellatro.app.ActivityShowComments;
import com.ellatro.app.R;
import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.ContentLengthTask;
import com.ellatro.app.download.DownloadService;
import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ConfirmDialog;
import com.ellatro.app.helper.DeviceGpuHelper;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.helper.ToastUtils;
import com.ellatro.app.network.ServerApi;
import com.ellatro.app.notification.NotificationDownloadService;
import com.ellatro.app.recyclerview.gallery.GalleryAdapter;
import com.ellatro.app.recyclerview.gallery.GalleryItem;
import com.ellatro.app.recyclerview.gallery.GalleryParser;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the read-more text, the requirement, category and version circles
 * and the download button, and as the ConfirmListener that wires the buttons of both permission
 * dialogs in onResult.
 */
public class ShowPostFragment extends Fragment 
		implements OnClickListener, ConfirmDialog.ConfirmListener {
	
	/**
	 * Written from CategoryLoader's background thread and read by openCategory; until the loader
	 * matches a category they stay 0 and null.
	 */
	private int categoryId;
	/**
	 * Keeps its last value, so a size text with none of the three unit markers shows the previous
	 * result, or nothing while it is still null.
	 */
	private String fileSize;
	private String categoryName;
	private RecyclerView galleryView;
	/**
	 * Filled by GalleryLoadTask on its background thread and handed to a new GalleryAdapter once
	 * the task finishes.
	 */
	List<GalleryItem> galleryImages;
	private FrameLayout versionCircle, 
						categoryCircle, 
						sizeCircle, 
						requirementCircle;
	private AATextView titleText, 
						descriptionText, 
						sizeText, 
						readMoreText,
						appVersionText, 
						categoryText, 
						requirementText, 
						versionText,
						commentAuthorText,
						commentContentText,
						commentDateText,
						showAllCommentsText;
	private ImageView 	categoryIcon, 
						requirementIcon, 
						postIcon;
	private RelativeLayout downloadButton;
	private View commentView;
	private LinearLayout detailsLayout;
	private ProgressBar progressBar;
	GalleryAdapter galleryAdapter;
	private String postContent;
	
	/**
	 * storagePermissionDialog is built in startDownload and accessPermissionDialog in
	 * onRequestPermissionsResult; the listeners set in onResult dismiss them, so each must be
	 * assigned before its buttons are pressed.
	 */
	ConfirmDialog storagePermissionDialog, 
				  accessPermissionDialog;

	String postVersion;
	private String postName;
	/**
	 * False until parsePostDetails reads post_have_comment, so tapping the show-all text before
	 * the post loads opens the send-comment dialog.
	 */
	private boolean hasComments;
	
	/**
	 * Final ints with constant initializers count as constant variables, which lets the switches
	 * in parsePostDetails and updateRequirementIcon use them as case labels.
	 */
	public final int 		requirementHas = 0, 
			   				requirementNotMet = 1,
			   				requirementUnknown = 2;
	
	/**
	 * Set by setDownloadInfo from the fetched post; this postId is the id from the JSON, while
	 * getPostId reads the one in the arguments. Both stay null until the fetch succeeds.
	 */
	private String downloadLinks,
		   postId;

	// Android releases, oldest first, used to compare against a post's requirement
	String androidVersions[] = {"1.0", "1.1", "1.5", "1.6"
		   						, "2.0", "2.1","2.2", "2.2.3"
		   						, "2.3", "2.3.3", "2.3.7"
		   						, "3.0", "3.1", "3.2", "3.2.6"
		   						, "4.0", "4.0.3", "4.0.4"
			   					, "4.1", "4.2", "4.2.2"
			   					, "4.3", "4.3.0", "4.3.1"
			   					, "4.4", "4.4.4"
			   					, "5.0", "5.1.1"
			   					, "6.0", "6.0.1"
			   					, "7.0"},
		   requirementToastText = "در حال بارگذاری";

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The back menu item pops this fragment off the back stack; any other item goes to the
		// default handling.
		switch (item.getItemId()) {
			case R.id.back:
				getFragmentManager().popBackStack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public boolean isHasComments() {
		return hasComments;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View inflatedView = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_show_post, container, false);
		
		// Views must be bound first: the title, icon and click listeners below all use fields that
		// bindViews fills.
		bindViews(inflatedView);
		
		// Title and version come straight from the arguments, so they show before the network
		// fetch returns.
		setupTitleAndVersion(getPostTitle());
		loadIcon(getIconUrl());
		// Only starts the fetch; details appear when PostFetchTask's onPostExecute runs on the
		// main thread, which can only happen after this method returns.
		loadPost();
		
		downloadButton.setOnClickListener(this);
		readMoreText.setOnClickListener(this);
		requirementCircle.setOnClickListener(this);
		categoryCircle.setOnClickListener(this);
		versionCircle.setOnClickListener(this);

		setHasOptionsMenu(true);
		// The layout manager is set here, while the adapter arrives later from GalleryLoadTask;
		// the list shows nothing until then.
		setupGalleryLayout();
		return inflatedView;
	}

	private void loadPost() {
		new PostFetchTask(getPostId()).execute();
	}

	public void loadIcon(String url) {
		// Picasso loads the icon URL from the arguments asynchronously into postIcon.
		Picasso.with(getContext()).load(url).into(postIcon);
	}

	public void setDownloadInfo(String url, String postId){
		this.downloadLinks = url;
		// Pattern.quote makes the HTML break tag match literally, and every occurrence is removed
		// before the text reaches parseLinks.
		this.downloadLinks = downloadLinks.replaceAll(Pattern.quote("<br />"), "");
		this.postId = postId;
	}

	public void startDownload() {
	    // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so exactly
	    // one branch below runs.
	    int hasExternalStorageAccessPermission = ContextCompat
				.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
		if (hasExternalStorageAccessPermission == PackageManager.PERMISSION_DENIED) {
			// Case 1 in onResult dismisses storagePermissionDialog and asks the system for the
			// storage permission when the positive button is pressed.
			storagePermissionDialog = new ConfirmDialog(ShowPostFragment.this,
					getContext(), getActivity(),
					getString(R.string.sdcard_permission),
					getString(R.string.sdcard_permission_desc_1),
					getString(R.string.access),
					getString(R.string.cancel),
					1);
			storagePermissionDialog.show();
		} else if (hasExternalStorageAccessPermission == PackageManager.PERMISSION_GRANTED) {
			// Permission already granted: show the download links
			DownloadDialogFragment downloadDialog =
					DownloadDialogFragment.newInstance(0);
			// These keys are the ones DownloadDialogFragment.onCreateView reads back;
			// downloadLinks is still null if the post has not loaded, which parseLinks turns into
			// an empty list.
			Bundle bundle = new Bundle();
			bundle.putString("download_links", downloadLinks);
			bundle.putString("post_id", postId);
			bundle.putString("icon_url", getIconUrl());
			downloadDialog.setArguments(bundle);
            downloadDialog.show(getFragmentManager(), "dialog");
		}
	}

	public String getRequirementToastText() {
		return requirementToastText;
	}

	public void setRequirementToastText(String requirementToastText) {
		this.requirementToastText = requirementToastText;
	}

	public void setHasComments(boolean hasComments) {
		this.hasComments = hasComments;
	}

	public String getPostId() {
		// Needs the arguments bundle set by whoever creates the fragment; without it getArguments
		// returns null and this call throws.
		return getArguments().getString("INTENT_SHOW_POST_POST_ID");
	}

	public String getIconUrl() {
		return getArguments().getString("INTENT_SHOW_POST_POST_ICON_URL");
	}

	public String getPostTitle() {
		return getArguments().getString("INTENT_SHOW_POST_POST_TITLE");
	}

	void setupGalleryLayout() {
		// A horizontal list; setHasFixedSize tells the RecyclerView that item changes do not
		// change its own size, so it can skip re-measuring itself.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext()
				, LinearLayoutManager.HORIZONTAL, false);
		galleryView.setLayoutManager(linearLayoutManager);
		galleryView.setHasFixedSize(true);
	}


	void setupGalleryAdapter(Context c) {
		// Builds a new adapter over the list GalleryLoadTask just parsed; setAdapter is what makes
		// the RecyclerView draw it.
		galleryAdapter = new GalleryAdapter(galleryImages, c);
		galleryAdapter.notifyDataSetChanged();
		galleryView.setAdapter(galleryAdapter);
	}

	public void bindViews(View inflatedView){
		galleryView = (RecyclerView) inflatedView.findViewById(R.id.rv_gallery_show_post);
		titleText = (AATextView) inflatedView.findViewById(R.id.textViewActivityPostPostName);
		descriptionText = (AATextView) inflatedView.findViewById(R.id.textViewActivityPostPostDetail);
		sizeText = (AATextView) inflatedView.findViewById(R.id.textViewActivityPostAppSize);
		appVersionText = (AATextView) inflatedView.findViewById(R.id.textViewAppVersion);
		categoryText = (AATextView) inflatedView.findViewById(R.id.textview_category);
		requirementText = (AATextView) inflatedView.findViewById(R.id.textview_requirement);
		versionText = (AATextView) inflatedView.findViewById(R.id.textview_version);
		showAllCommentsText = (AATextView) inflatedView.findViewById(R.id.tv_show_all_comment);
		readMoreText = (AATextView) inflatedView.findViewById(R.id.readMore);
		categoryIcon = (ImageView) inflatedView.findViewById(R.id.imageViewActivityPostCategory);
		versionCircle = (FrameLayout) inflatedView.findViewById(R.id.circle_version);
		requirementCircle = (FrameLayout) inflatedView.findViewById(R.id.circle_requirement);
		categoryCircle = (FrameLayout) inflatedView.findViewById(R.id.circle_category);
		sizeCircle = (FrameLayout) inflatedView.findViewById(R.id.circle_size);
		requirementIcon = (ImageView) inflatedView.findViewById(R.id.imageview_requirement_state);
		downloadButton = (RelativeLayout) inflatedView.findViewById(R.id.downloadOnclick);
		postIcon = (ImageView) inflatedView.findViewById(R.id.imageViewActivityPostIcon);
		progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress);
		detailsLayout = (LinearLayout) inflatedView.findViewById(R.id.post_details);
		commentView = inflatedView.findViewById(R.id.comment);
		// The preview's three text views are looked up inside commentView, so that layout must
		// carry these ids.
		commentAuthorText = (AATextView) commentView.findViewById(R.id.tv_comment_name);
		commentContentText = (AATextView) commentView.findViewById(R.id.tv_comment_content);
		commentDateText = (AATextView) commentView.findViewById(R.id.tv_comment_date);

		// Opens either the full comments or the send-comment dialog, depending on hasComments at
		// tap time.
		showAllCommentsText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showComments(getPostId());
			}
		});
	}
	
	/**
	 * Expects a JSON array whose first object is the post. A missing key throws JSONException,
	 * which is swallowed here: steps before that key stay applied, the rest are skipped, and the
	 * progress bar stays visible with the details hidden because those two lines come last.
	 */
	public void parsePostDetails(String result){
		try {
			JSONArray jsonArray = new JSONArray(result);
			JSONObject post = jsonArray.getJSONObject(0);
			String downloadSize = post.getString("post_dl_size");
			showDownloadSize(downloadSize);
			String category = post.getString("category");
			// The category value is itself a JSON array text; CategoryLoader parses it off the
			// main thread and fills the category circle when it finishes.
			CategoryLoader loader = new CategoryLoader(
					category, categoryText, categoryIcon, categoryCircle);
			loader.execute();
			// latest_comment is only read when post_have_comment is true, so a post without
			// comments needs no such key.
			if (post.getBoolean("post_have_comment")) {
				showLatestComment(post.getString("latest_comment"));
				setHasComments(true);
				commentView.setVisibility(View.VISIBLE);
			} else {
				commentView.setVisibility(View.GONE);
				showAllCommentsText.setText(R.string.put_first_comment);
				setHasComments(false);
			}
			// getRequirementState also stores the raw requirement text as the toast text, so the
			// requirement circle's toast shows it from here on.
			String requirement = post.getString("requirement");
			switch (getRequirementState(requirement)) {
				case requirementHas :
					updateRequirementIcon(requirementHas);
					break;
				case requirementNotMet :
					updateRequirementIcon(requirementNotMet);
					break;
				case requirementUnknown :
					updateRequirementIcon(requirementUnknown);
					break;
			} 
			
			// Must be assigned before showPostContent, which reads the field instead of taking an
			// argument.
			postContent = post.getString("post_content");
			showPostContent(); 
			String downloadLink = post.getString("post_dl");
			String postId = post.getString("post_id");
			// From here the download dialog has links to list; before this it opens with an empty
			// list.
			setDownloadInfo(downloadLink, postId);
			GalleryLoadTask loadTask = new GalleryLoadTask(post.getString("post_gallery"));
 			loadTask.execute();
			// Reached only when every key above was present, since any JSONException jumps past
			// these two lines.
			progressBar.setVisibility(View.GONE);
			detailsLayout.setVisibility(View.VISIBLE);
		} catch (JSONException ignored) {}
	}

	/**
	 * Turns a size text made of a number, a space and a unit word into the number plus MB, GB or
	 * KB; null or empty text leaves the size circle hidden.
	 */
	public void showDownloadSize(String s) {
		
		if (s != null) {
			if (!s.equals("")){
				// Only the first space-separated token is kept, e.g. "150" followed by the marker
				// mapped to MB gives "150 MB".
				String[] sizes = s.split(" ");
				// Markers are checked in the order MB, GB, KB, so text containing more than one
				// takes the first that matches.
				if (s.contains("مگا")) {
					fileSize = sizes[0] + " MB";
				} else if (s.contains("گیگا")) {
					fileSize = sizes[0] + " GB";
				} else if (s.contains("کیلو")) {
					fileSize = sizes[0] + " KB";
				}
				sizeText.setText(fileSize);
				if (fileSize != null) {
					// Eight or more characters, e.g. "1024.5 MB" at nine, drops the text to 13dp.
					if (fileSize.length() >= 8) {
						sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}
				}
				sizeText.setVisibility(View.VISIBLE);
				sizeCircle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Returns 0 when the device meets the requirement, 1 when it does not, 2 when the requirement is unknown
	int getRequirementState(String str){
		// The raw requirement text is kept as the requirement toast text, which showRequirementToast
		// later shows when the requirement circle is tapped.
		setRequirementToastText(str);
		// Keeps only digits and dots, so "Android 4.1 and up" becomes "4.1"; other digits join in,
		// e.g. "4.1, 2 GB" becomes "4.12", which matches no entry.
		String requiredVersion = str.replaceAll("[^.0-9]", "");
		String androidVersion = Build.VERSION.RELEASE.replaceAll("[^.0-9]", "");
		int postVersionPosition = -1;
		// The device takes the position of the newest release in the table that is not above its
		// own, so "5.1" stands at "5.0" and "8.0" at "7.0".
		int deviceVersionPosition = 0;
		// One pass finds both positions: an exact string match for the requirement and, via
		// isNotAbove, the device's place in the table.
		for (int i = 0; i < androidVersions.length; i++) {
			boolean postVersionHasFound = androidVersions[i].equals(requiredVersion);
			if (postVersionHasFound)
				postVersionPosition = i;
			if (isNotAbove(androidVersions[i], androidVersion)) {
				deviceVersionPosition = i;
			}
		}
		// A requirement matching no entry exactly, including empty text, is unknown whatever the
		// device.
		if (postVersionPosition < 0) {
			return requirementUnknown; 
		} 
		// Example: requirement "4.1" sits at 18; a device on "6.0" sits at 28, giving
		// requirementHas, while "4.0.4" sits at 17 and gives requirementNotMet. A release with no
		// digits keeps position 0.
		if (deviceVersionPosition < postVersionPosition) {
			if (deviceVersionPosition <= postVersionPosition)
				return requirementNotMet; 
			else
				return requirementUnknown;
		} else {
			return requirementHas;
		}
	}
	
	// Compares two releases number by number, "4.4" below "4.4.2" below "10"
	static boolean isNotAbove(String release, String other) {
		// Split on dots; "7" against "7.0" compares equal because a missing part counts as 0.
		String[] a = release.split("\\."), b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Empty parts, as in an empty release string, also count as 0.
			int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		// Reached only when every part is equal, so equal releases count as not above each other.
		return true;
	}

	public void updateRequirementIcon(int requirementCode){
		// The circle and its label become visible whatever the code; an unlisted code keeps the
		// previous drawable but still shows the icon.
		requirementCircle.setVisibility(View.VISIBLE);
		requirementText.setVisibility(View.VISIBLE);
		switch (requirementCode) {
		case requirementHas:
			requirementIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_post_has_requirement));
			break;
		case requirementNotMet:
			requirementIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_post_has_not_requirement));
			break;
		case requirementUnknown:
			requirementIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_post_requirement_not_detect));
			break;
		}
			requirementIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Splits a title like "Some Game v1.2.3 + data" into the name "Some Game" and the version
	 * "1.2.3": the last space-separated word is the version, all earlier words form the name.
	 */
	public void setupTitleAndVersion(String s) {
		if (s != null) {
			if (!s.equals("")){
				// Removing "+ data" leaves a trailing space, which split drops, so the version
				// word stays last.
				if (s.contains("+ data")) {
					s = s.replaceAll("\\+ data", "");
				}
				// A one-word title never enters the loop, so postName keeps its earlier value,
				// null on first use.
				String[] titleAndVersion = s.split(" ");
				for (int i = 0; i < titleAndVersion.length - 1; i++) {
					if (i == 0) {
						postName = titleAndVersion[i];
					} else {
						postName = postName + " " + titleAndVersion[i];
					}
				}
				postVersion = titleAndVersion[titleAndVersion.length - 1];
				// Only one leading v or V is dropped: "V2" becomes "2", "2.0" is left as is.
				if (postVersion.substring(0, 1).equals("v")
						|| postVersion.substring(0, 1).equals("V")) {
					postVersion = postVersion.substring(1);
				}
				((ActivityDrawer) getActivity()).setToolbarTitle(postName);
				titleText.setText(postName);
				appVersionText.setText(postVersion);
				// A version of seven or more characters, such as "1.12.10", shrinks versionText to
				// 13dp.
				if (postVersion.length() >= 7) {
					versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				}
				versionText.setVisibility(View.VISIBLE);
				versionCircle.setVisibility(View.VISIBLE);
			}
		}
	}

	public String getCategoryName() {
		return categoryName;
	}
	
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_back, menu);
	}
	
	/**
	 * Picks one category for the post by matching the child_post_id values in its category JSON
	 * against DeviceGpuHelper.allCategories, then shows the label and icon if the fragment is
	 * still resumed.
	 */
	class CategoryLoader extends AsyncTask<Void, Void , Void>{

		AATextView categoryView;
		ImageView iconView;
		String childPostsJson,
			   categoryText, iconName;
		FrameLayout circleView;

		class CategoryItem {
			int id;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		}
		
		CategoryLoader(String childPostsJson, 
				AATextView categoryView, ImageView iconView, FrameLayout circleView){
			this.childPostsJson = childPostsJson;
			this.categoryView = categoryView;
			this.iconView = iconView;
			this.circleView = circleView;
		}
		
		@Override
		protected Void doInBackground(Void... voids) {

			List<CategoryItem> childPosts = new ArrayList<>();
			try {
				// A parse error stops the loop but keeps the ids read so far, and the matching
				// below still runs on them.
				JSONArray jsonArray = new JSONArray(childPostsJson);
				for (int i = 0 ; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CategoryItem item = new CategoryItem();
					item.setId(jsonObject.getInt("child_post_id"));
					childPosts.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Pick the deepest matching category
			int deepestCategory = 0;
			// Each id is checked against every row: column 1 is compared with the id, column 4 is
			// the depth, column 3 the label and column 0 the drawable name.
			for (int i = 0; i < childPosts.size(); i++){
				int id = childPosts.get(i).getId();
				for (int j = 0; j < DeviceGpuHelper.allCategories.length; j++){
					if (id == Integer.parseInt(DeviceGpuHelper.allCategories[j][1])) {
						// Strictly greater, so among equal depths the first match wins, and rows
						// with depth 0 or less are never chosen.
						if (Integer.parseInt(DeviceGpuHelper.allCategories[j][4]) > deepestCategory) {
							deepestCategory = Integer.parseInt(DeviceGpuHelper.allCategories[j][4]);
							categoryText = DeviceGpuHelper.allCategories[j][3];
							iconName = DeviceGpuHelper.allCategories[j][0];
							// Written from the background thread into the fragment's fields;
							// openCategory reads them when the category circle is tapped.
							setCategoryId(Integer.parseInt(DeviceGpuHelper.allCategories[j][1]));
							setCategoryName(categoryText);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// While the fragment is paused the label and icon are not applied, though the category
			// id and name were already stored in doInBackground.
			if (resumed){
				// Both stay null when no id matched a row, and the circle then stays hidden.
				if ((categoryText != null) & (iconName != null)){
					categoryView.setText(categoryText);
					Resources resources = getActivity().getResources();
					// getIdentifier looks the drawable up by the name from column 0 and returns 0
					// when no drawable has that name.
					int resourceId = resources.getIdentifier(iconName, "drawable", getActivity().getPackageName());
					categoryIcon.setImageResource(resourceId);
					categoryView.setVisibility(View.VISIBLE);
					circleView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void showPostContent() {
		// Removes the non-breaking-space entity; other HTML entities pass through unchanged.
		postContent = postContent.replaceAll("&nbsp;", "");
		descriptionText.setText(postContent);
		// The description starts clamped to seven lines until expandDescription lifts the limit.
		descriptionText.setMaxLines(7);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the show-all-comments text is missing here because bindViews
		// gives it its own listener.
		switch (v.getId()){
			case R.id.readMore:
				expandDescription();
				break;
			case R.id.circle_requirement:
				showRequirementToast();
				break;
			case R.id.circle_version:
				showVersionToast();
				break;
			case R.id.circle_category:
				openCategory();
				break;
			case R.id.downloadOnclick:
				startDownload();
				break;
		}
	}
	
	void showComments(String postId){
		// hasComments comes from the last parsed post, so the branch taken depends on the fetch
		// having finished.
		if(isHasComments()){
			Intent intent = new Intent(getActivity(), ActivityShowComments.class)
					.putExtra("INTENT_SHOW_COMMENTS_POST_ID", postId);
			startActivity(intent);
		}else{
			// The dialog gets the post id under the same key the comments activity receives as an
			// extra.
			DialogFragment dialog = CommentsFragment.SendCommentDialog.newInstance(0);
			Bundle bundle = new Bundle();
			bundle.putString("INTENT_SHOW_COMMENTS_POST_ID", getPostId());
			dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "dialog");
		}
	}
	
	void showLatestComment(String comment){
		JSONArray jsonArray;
		try {
			// latest_comment is a JSON array text; only its first element is shown, and an empty
			// or malformed array leaves the preview fields as they were.
			jsonArray = new JSONArray(comment);
			JSONObject jObject = jsonArray.getJSONObject(0);
			commentContentText.setText(jObject.getString("comment_content"));
			commentDateText.setText(DeviceGpuHelper.formatDate(jObject.getString("comment_date")));
			commentAuthorText.setText(jObject.getString("comment_author"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showRequirementToast() {
		// Before parsePostDetails runs this shows the initial placeholder text, afterwards the raw
		// requirement text.
		DeviceGpuHelper.showToast(getRequirementToastText(), getActivity().getApplicationContext(), getActivity());
	}

	void showVersionToast() {
		DeviceGpuHelper.showToast(postVersion, getContext(), getActivity());
	}

	public void expandDescription() {
		// Integer.MAX_VALUE removes the line cap, and the read-more text is hidden since nothing
		// is left to expand.
		descriptionText.setMaxLines(Integer.MAX_VALUE);
		readMoreText.setVisibility(View.GONE);
	}

	public void openCategory() {
		// Replaces the drawer's content area and adds the transaction to the back stack, so back
		// returns to this post. If CategoryLoader has not matched yet, the name is null and the id
		// "0".
		Fragment fragment = new CategoryFragment();
		Bundle argument = new Bundle();
		argument.putString("INTENT_CATEGORY_NAME", getCategoryName());
		argument.putString("INTENT_CATEGORY_ID", String.valueOf(getCategoryId()));
		fragment.setArguments(argument);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.relativeLayoutDrawer, fragment, "SHOW_POST");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}
	
	class GalleryLoadTask extends AsyncTask<Void, Void, Void>{
		
		String galleryJson;
		
		GalleryLoadTask(String galleryStr){
			this.galleryJson = galleryStr;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The result goes into the shared galleryImages field, which setupGalleryAdapter reads
			// on the main thread in onPostExecute.
			galleryImages = GalleryParser.parseGallery(galleryJson);
			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setupGalleryAdapter(getContext());
	    }
	}
	
	private class PostFetchTask extends AsyncTask<String, Void, String>{
		
		String postId;
		
		PostFetchTask(String postId){
			this.postId = postId;
		}

		@Override
		protected String doInBackground(String... strings) {
			String result = null;
			try {
				// An IOException is printed and leaves the result null, which onPostExecute
				// reports as no connection.
				result = ServerApi.fetchPost("https://www.app-market.example/json/json_show_post_by_id.php", postId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			// a post that could not be fetched says so
			if (s == null && isAdded())
				ToastUtils.showToast(getString(R.string.no_internet_found), getContext(), getActivity());
			// parsePostDetails still runs on a null result; anything escaping it is printed,
			// leaving the progress bar showing.
			try {
				parsePostDetails(s);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static class DownloadDialogFragment extends DialogFragment {

		/**
		 * postId and iconUrl come from the arguments and are stored with each queued download;
		 * linkParts holds the raw pieces from the last multi-link parse.
		 */
		private String postId, iconUrl, linkParts[];
		private ListView linkList;
		private List<DownloadLink> links;

		public static class DownloadLink{
			private int type;
			private String url, title;

			String getTitle() {
				return title;
			}

			void setType(int type) {
				this.type = type;
			}

			void setTitle(String title) {
				this.title = title;
			}

			String getUrl() {
				return url;
			}

			void setUrl(String url) {
				this.url = url;
			}

			int getType() {
				return type;
			}
		}
		/**
		 * startDownload calls setArguments again with the links bundle, and that later bundle is
		 * the one onCreateView reads.
		 */
		static DownloadDialogFragment newInstance(int num) {
			DownloadDialogFragment f = new DownloadDialogFragment();
			Bundle args = new Bundle();
			args.putInt("params", num);
			f.setArguments(args);
			return f;
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View inflatedView = inflater.inflate(R.layout.fragment_download_dialog, container, false);
			linkList = (ListView) inflatedView.findViewById(R.id.listViewFragmentDownload);
			links = new ArrayList<>();
			// parseLinks runs before the adapter is built because its "*" branch swaps in a new
			// list; the adapter and the click handler both use the list held after this call.
			parseLinks(getArguments().getString("download_links"));
			postId = getArguments().getString("post_id");
			iconUrl = getArguments().getString("icon_url");
			linkList.setAdapter(new DownloadLinkAdapter(links));
			linkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions index straight into links, the same list the adapter shows.
					DownloadLink link = links.get(position);
					PreferenceHelper preferenceHelper = new PreferenceHelper(getContext());
					boolean isInAppDownloaderSelected = preferenceHelper
							.isEnabled("SP_IS_ELLATRO_DOWNLOAD_MANAGER_SELECTED");
					if (isInAppDownloaderSelected){
						try {
							long freeSpaceInBytes = DownloadUtils.getFreeSpace();
							ContentLengthTask lengthTask =
									new ContentLengthTask(getContext(), link.getUrl(), getActivity());
							// get() waits on the calling thread, here the main thread, until the
							// length request finishes; an interruption or a failure inside the
							// task lands in the first catch below.
							int fileSize = lengthTask.execute().get();
							// A size of zero or less means the length was not found, and a fixed
							// message is shown instead of queuing.
							if (fileSize > 0){
								// Example: 50,000,000 bytes free and a 60,000,000-byte file opens
								// ActivityExceedSpace; the file must be strictly smaller than the
								// free space.
								if (freeSpaceInBytes > fileSize){
									DownloadsDao downloadsDao = new DownloadsDao(getContext());
									// The row stores the URL's last path segment, the URL, size,
									// post id and icon; an SQLiteException from this or the later
									// DAO calls shows the already-listed message.
									downloadsDao.insertDownload(
											DownloadUtils.getLastPathSegment(link.getUrl()),
											"", link.getUrl(), fileSize, postId, iconUrl);
									boolean startAfterClick = preferenceHelper
											.isEnabled("SP_START_DOWNLOAD_AFTER_CLICK");
									// Without this preference the download is only inserted and
									// nothing is started from here.
									if (startAfterClick) {
										boolean isServiceRunning = DownloadUtils.isServiceRunning(
												DownloadService.class, getContext());
										if (!isServiceRunning) {
											// If download service off, start service
											preferenceHelper.putBoolean(
													"SP_IS_DOWNLOAD_PAUSED_BY_USER", false);
											// With the service stopped, the paused-by-user flag is
											// cleared and this URL marked downloading before the
											// service is started.
											downloadsDao.markDownloadingByUrl(
													link.getUrl());
											getActivity().startService(
													new Intent(getActivity(),
															DownloadService.class));
										} else {
											// If download service on, check size of queue
											// and if more than one, show notification
											int queueSize = downloadsDao.countQueued();
											// With the service already running, a queue of more
											// than one sends the update broadcast, limited to
											// receivers holding
											// NotificationDownloadService.BROADCAST_PERMISSION.
											if (queueSize > 1) {
												getActivity()
													.sendBroadcast(new Intent()
														.setAction("BROADCAST_QUEUE_UPDATE")
														.putExtra("INTENT_NOTIFICATION_STATE",
																3), NotificationDownloadService.BROADCAST_PERMISSION);
											}
										}
									}
								} else {
									startActivity(new Intent(getContext(), ActivityExceedSpace.class));
								}
							} else {
								ToastUtils.showToast(
										"اندازه فایل شناسایی نشد ، لطفا دوباره تلاش کرده یا با پشتیبانی تماس بگیرید",
										getContext(), getActivity(), 4000);
							}
						} catch (InterruptedException | ExecutionException e) {
							e.printStackTrace();
							ToastUtils.showToast(
									getString(R.string.download_error_in_file_size), getContext(), getActivity());
						} catch (SQLiteException e){
							Log.d("devlog", "onItemClick: " + e.toString());
							ToastUtils.showToast(
									getString(R.string.download_url_is_in_list), getContext(), getActivity());
						}
					} else {
						// Trimmed so surrounding whitespace stays out of the parsed Uri; an app
						// that handles ACTION_VIEW for it opens the link.
						String url = link.getUrl().trim();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				}
			});
			// getDialog is non-null here because the fragment is shown as a dialog through show().
			getDialog().setCanceledOnTouchOutside(true);
			return inflatedView;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// setStyle has to run before the dialog is created, which is why it sits in onCreate.
			setStyle(STYLE_NO_TITLE, R.style.FragmentDialog);
		}

		/**
		 * Reads links as title$url, several joined by "*": "A$u1*B$u2" yields two links titled A
		 * and B with URLs u1 and u2. Null text, or text with neither "*" nor "$", adds nothing.
		 */
		public void parseLinks(String linkStr){
			if (linkStr != null) {
				if (linkStr.contains("*")) {
					links = new ArrayList<>();
					linkParts = linkStr.split(Pattern.quote("*"));
					for (String str : linkParts) {
						// Pieces without "$", such as an empty piece before a leading "*", are
						// skipped; the title is the text before the first "$" and the URL the text
						// after it up to any next "$".
						if (str.contains("$")) {
							String[] titleAndUrl = str.split(Pattern.quote("$"));
							DownloadLink link = new DownloadLink();
							link.setUrl(titleAndUrl[1]);
							link.setType(getLinkType(titleAndUrl[0]));
							link.setTitle(titleAndUrl[0]);
							links.add(link);
						}
					}
				} else if (linkStr.contains("$")) {
					// A single link without "*" is parsed the same way and appended to the list
					// onCreateView created.
					String[] titleAndUrl = linkStr.split(Pattern.quote("$"));
					DownloadLink link = new DownloadLink();
					link.setUrl(titleAndUrl[1]);
					link.setType(getLinkType(titleAndUrl[0]));
					link.setTitle(titleAndUrl[0]);
					links.add(link);
				}
			}
		}

		public int getLinkType(String downloadDetail){
			// The title markers map to 1, 2 or 4, tried in that order so the first match decides;
			// no marker or a null title gives -1.
			int type = -1;
			if (downloadDetail != null) {
				if ((downloadDetail.contains("دانلود با لینک مستقیم")) || 
						(downloadDetail.contains("دانلود نسخه اصلی"))) {
					type = 1;
				} else if ((downloadDetail.contains("نامحدود")) || 
						(downloadDetail.contains("نا محدود"))) {
					type = 2;
				} else if (downloadDetail.contains("دیتا")) {
					type = 4;
				}
			}
			return type;
		}
		

		/**
		 * Shows one row per DownloadLink with its title and an icon picked by its type.
		 */
		public class DownloadLinkAdapter extends BaseAdapter {

			List<DownloadLink> links;

			DownloadLinkAdapter(List<DownloadLink> links){
				this.links = links;
			}

			@Override
			public int getCount() {
				return links.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View inflatedView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_row_download_fragment, null);
				TextView downloadDetail = (TextView) inflatedView
						.findViewById(R.id.tv_download_fragment_detail);
				ImageView stateView = (ImageView) inflatedView
						.findViewById(R.id.iv_download_fragment_state);
				DownloadLink link = links.get(position);
				// Newline characters inside the title are removed before display.
				downloadDetail.setText(link.getTitle()
						.replaceAll(Pattern.quote("\n"), ""));
				// Type -1 or any other unlisted value matches no case, leaving the state image as
				// the row layout defines it.
				switch (link.getType()){
					case 1:
						stateView.setImageDrawable(ContextCompat.getDrawable(getContext(),
								R.drawable.ic_fragment_download_apk));
						break;
					case 2:
						stateView.setImageDrawable(ContextCompat.getDrawable(getContext(),
								R.drawable.ic_fragment_download_unlimited));
						break;
					case 4:
						stateView.setImageDrawable(ContextCompat.getDrawable(getContext(),
								R.drawable.ic_fragment_download_data));
						break;
				}
				return inflatedView;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here and cleared in onPause; CategoryLoader checks it before touching views.
		resumed = true;
	}

	private boolean resumed = false;

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onResult(View positiveButton, View negativeButton, int requestCode) {
		// Case 1 belongs to storagePermissionDialog and case 2 to accessPermissionDialog, matching
		// the numbers each was built with.
		switch (requestCode){
			case 1:
				positiveButton.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						storagePermissionDialog.dismiss();
						// Both dialogs request the write permission under request code 1, so the
						// answer arrives in case 1 of onRequestPermissionsResult.
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				});
				negativeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						storagePermissionDialog.dismiss();
					}
				});
				break;
			case 2:
				positiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						accessPermissionDialog.dismiss();
						// A second denial therefore shows accessPermissionDialog again, and the
						// user can keep retrying or cancel.
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				});
				negativeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						accessPermissionDialog.dismiss();
					}
				});
				break;
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		// Only a denial is handled; on a grant nothing reopens the download dialog, so the
		// download button has to be tapped again.
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_DENIED) {
					// Built with 2, so case 2 in onResult wires this dialog's buttons.
					accessPermissionDialog = new ConfirmDialog(ShowPostFragment.this,
							getContext(), getActivity(),
							getString(R.string.access),
							getString(R.string.access_memory_desc_2),
							getString(R.string.retry),
							getString(R.string.cancel),
							2);
					accessPermissionDialog.show();
				}

			}
		}
	}
}
