/*
 * On a broadcast, starts the next queued download and announces the started URL. It does this only
 * when queue starting is enabled, the user has not paused downloads and something is queued.
 */
package com.ellatro.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.helper.PreferenceHelper;

public class DownloadQueueCheck extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceHelper helper = new PreferenceHelper(context);
		if(helper.isEnabled("SP_START_QUEUE")){
			DownloadsDao dao = new DownloadsDao(context);
			if(!helper.getBoolean("SP_IS_DOWNLOAD_PAUSED_BY_USER",false) && dao.countQueued()>0) {
				// The entry is marked started before the service runs, because DownloadService
				// reads its work from the row marked downloading.
				String downloadUrl = dao.startNextQueued();
				context.startService(new Intent(context, DownloadService.class));
				Intent pushUpIntent = new Intent();
				pushUpIntent.setAction("BROADCAST_RECEIVER_PUSH_UP");
				pushUpIntent.setAction("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE");
				pushUpIntent.putExtra("BROADCAST_ONE_MORE_DOWNLOAD_IN_QUEUE_DOWNLOAD_URL", downloadUrl);
				context.sendBroadcast(pushUpIntent);
			}
		}
	}
}
