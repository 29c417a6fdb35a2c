/*
 * Presents an available update, showing the version name and a scrollable description from intent
 * extras. When the button is pressed, it downloads the file named by the download link to external
 * storage. DownloadTask streams the response in 4096-byte chunks and returns null on success or an
 * error text on failure. onPostExecute starts the package installer only for a null result and an
 * apk name. A forced update cannot be closed by touching outside, and back is ignored in every
 * case.
 */
package com.ellatro.app;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;

import com.ellatro.app.download.DownloadUtils;
import com.ellatro.app.helper.AATextView;
import com.ellatro.app.helper.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class ActivityUpdate extends AppCompatActivity {


	String description;
	FloatingActionButton downloadButton;
	String versionName;
	String downloadLink;
	int isForced;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		Bundle extras = getIntent().getExtras();
		// Without extras, nothing is bound and the download button gets no listener.
		if(extras != null){
			AATextView descriptionView = (AATextView)findViewById(R.id.tv_update_activity_description);
			AATextView versionNameView = (AATextView)findViewById(R.id.tv_version_name);
			downloadButton=(FloatingActionButton)findViewById(R.id.fab_download);
			versionName = extras.getString("INTENT_ACTIVITY_UPDATE_NEW_VERSION_NAME");
			description = extras.getString("INTENT_ACTIVITY_UPDATE_DESCRIPTION");
			isForced = extras.getInt("INTENT_ACTIVITY_UPDATE_IS_FORCED");
			descriptionView.setText(description);
			versionNameView.setText("نگارش نو : " + versionName);
			descriptionView.setMovementMethod(new ScrollingMovementMethod());
			//if update is forced
			if(isForced == 1){
				setFinishOnTouchOutside(false);
			}
			downloadLink = extras.getString("INTENT_ACTIVITY_UPDATE_DOWNLOAD_LINK");
			downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DownloadTask().execute();
				}
			});
		}
	}
	public class DownloadTask extends AsyncTask<String, Integer, String> {

		String fileName;
		private long bytesDownloaded = 0;
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... sUrl) {

			// The local name is the last path segment of the link, and any existing file of that
			// name is deleted first.
			fileName = DownloadUtils.getLastPathSegment(downloadLink);
			File f = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
			if(f.exists())
				f.delete();
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {


				URL url = new URL(downloadLink);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, otherwise return the error message
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode()
							+ " " + connection.getResponseMessage();
				}

				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fileName);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				// Progress is a percentage of the reported length. For example, 2048 of 8192 bytes
				// gives 2048*100/8192 = 25. Keeping total as a long stops total*100 from
				// overflowing an int on large files.
				while ((count = input.read(data)) != -1) {
					if (isCancelled()) {
						input.close();
						// A cancelled task returns early, and AsyncTask then calls onCancelled
						// instead of onPostExecute, so no install starts.
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Any failure becomes a non-null string, which onPostExecute treats as an error
				// and so skips the install.
				return e.toString();
			} finally {
				// Errors while closing are ignored, and the connection is released whether or not
				// the download succeeded.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ActivityUpdate.this , ActivityUpdate.this ,
					"شکیبا باشید" , "در حال دریافت واپسین نگارش" , 1);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			progressDialog.dismiss();
			// s holds the error of a download that failed
			if (s == null)
				installApk(fileName);
		}

		void installApk(String name) {
			// Only the text after the last dot is compared. app.v2.apk gives apk, and a name with
			// no dot compares the whole name.
			String[] nameParts = name.split(Pattern.quote("."));
			String extension = nameParts[nameParts.length - 1];
			if (extension.equals("apk")) {
				// Opens the downloaded file with the package archive MIME type so the system
				// installer handles it. Files with other extensions stay on storage without a
				// prompt.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + name)), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	/**
	 * Left empty so back never closes the update screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
