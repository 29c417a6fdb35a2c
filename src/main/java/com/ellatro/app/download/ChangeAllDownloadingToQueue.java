/*
 * Run as an IntentService, it moves downloads the database marks as downloading back into the
 * queue, but only when no DownloadService is running; errors are printed and swallowed.
 */
package com.ellatro.app.download;

import android.app.IntentService;
import android.content.Intent;

import com.ellatro.app.db.DownloadsDao;

public class ChangeAllDownloadingToQueue extends IntentService{

	public ChangeAllDownloadingToQueue(){
		super("ChangeAllDownloadingToQueue");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			if(!DownloadUtils.isServiceRunning(DownloadService.class, this)){
				DownloadsDao dao = new DownloadsDao(this);
				dao.requeueDownloading();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		stopSelf();
	}
}
