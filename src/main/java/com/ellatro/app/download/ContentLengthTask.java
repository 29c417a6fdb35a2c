/*
 * Asks a server for the size of the resource at a URL off the main thread, then hands the result
 * to onContentLength on the main thread. Subclasses override onContentLength to use the size. A
 * result of -1 means the lookup failed or the server sent no length.
 */
package com.ellatro.app.download;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ContentLengthTask extends AsyncTask<String, Void, Integer> {

	private Context context;
	private Activity activity;
	private int contentLength;
	private String url;

	public ContentLengthTask(Context context, String url, Activity activity) {
		this.context = context;
		this.url = url;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * The URL comes from the constructor and params is not read. getContentLength itself returns
	 * -1 when no Content-Length header is sent.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(this.url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			contentLength = urlConnection.getContentLength();
		} catch (MalformedURLException e) {
			return -1;
		} catch (Exception e) {
			return -1;
		} finally {
			if (null != urlConnection) {
				urlConnection.disconnect();
			}
		}
		return contentLength;
	}

	protected void onContentLength(Integer contentLength) {
	}

	@Override
	protected void onPostExecute(Integer contentLength) {
		onContentLength(contentLength);
	}
}
