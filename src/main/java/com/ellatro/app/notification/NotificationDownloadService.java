/*
 * Drives the download notification from a background service. Each start reads the current file's
 * name and size from DownloadsDao, broadcasts a queued state, and passes name and size to
 * ProgressHandler. ProgressHandler polls the file length every 3 seconds on a worker thread and
 * broadcasts progress. A receiver registered in onCreate, limited to senders holding
 * BROADCAST_PERMISSION, routes each state to DownloadNotifier: queued shows it once, progress
 * updates bar and text, finished refreshes the queue count, and stop cancels and ends the service.
 * onDestroy stops polling, quits the thread and unregisters the receiver.
 */
package com.ellatro.app.notification;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.download.DownloadUtils;

public class NotificationDownloadService extends Service {
    /** Only the app holds it, so only the app sends and receives the download state broadcasts */
    public static final String BROADCAST_PERMISSION = "com.ellatro.app.permission.DOWNLOAD_STATE";
    /**
     * These keys carry name and size in the Bundle from onStartCommand to ProgressHandler.
     */
    final String appNameKey = "APP_NAME_CONSTANT";
    final String appSizeKey = "APP_SIZE_CONSTANT";
    /**
     * These state codes travel under stateKey. They are constant final ints, so they can be used
     * as case labels. The default 0 for a missing extra matches no case and is ignored.
     */
    final int stateQueued = 1;
    final int stateProgress = 2;
    final int stateStop = -1;
    final int stateFinished = 3;
    final String stateKey = "INTENT_NOTIFICATION_STATE";
    boolean isRunning = false;
    Looper workerLooper;
    private Runnable progressRunnable;
    private ProgressHandler progressHandler;
    private HandlerThread workerThread;
    private DownloadNotifier downloadNotifier;
    BroadcastReceiver progressReceiver;

    private void registerProgressReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        // One action carries every state, and stateKey tells them apart.
        intentFilter.addAction("BROADCAST_QUEUE_UPDATE");
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(stateKey, 0);
                switch (state) {
                    case stateProgress:
                        int percent = intent.getIntExtra("BROADCAST_DOWNLOAD_PERCENT", 0);
                        long totalSize = intent.getLongExtra("BROADCAST_DOWNLOAD_TOTAL_SIZE", 0L);
                        long downloadedSize = intent.getLongExtra("BROADCAST_DOWNLOAD_DOWNLOADED_SIZE", 0L);
                        // A percent of 45 becomes "45%". The size text is the downloaded and total
                        // sizes, each formatted by DownloadUtils.formatFileSize and joined by a
                        // slash.
                        downloadNotifier.updateProgress(percent, percent + "%", DownloadUtils.formatFileSize(downloadedSize, false)
                                + "/" + DownloadUtils.formatFileSize(totalSize, false));
                        break;
                    case stateFinished:
                        DownloadsDao downloadsDao = new DownloadsDao(context);
                        // The queue count is read again from the database, so the counter reflects
                        // the queue after this file finishes.
                        int queueCount = downloadsDao.countQueued();
                        downloadNotifier.updateQueueCount(queueCount);
                        break;
                    case stateQueued:
                        // isShowing stays true once shown, so later queued broadcasts leave the
                        // displayed name unchanged.
                        if (!downloadNotifier.isShowing()) {
                            String downloadName = intent.getStringExtra("BROADCAST_DOWNLOAD_NAME");
                            downloadNotifier.show(downloadName);
                            DownloadsDao downloadsDao1 = new DownloadsDao(context);
                            int queueCount1 = downloadsDao1.countQueued();
                            downloadNotifier.updateQueueCount(queueCount1);
                        }
                        break;
                    case stateStop:
                        downloadNotifier.cancel();
                        // Cancels notification id 1, then stops the service, which leads to
                        // onDestroy.
                        stopSelf();
                        break;

                }
            }
        };
        // A null scheduler runs onReceive on the main thread, and only senders holding
        // BROADCAST_PERMISSION reach it.
        registerReceiver(progressReceiver, intentFilter, BROADCAST_PERMISSION, null);
    }

    private void unregisterProgressReceiver() {
        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {

        /*Start up the worker thread*/
        workerThread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();

        workerLooper = workerThread.getLooper();

        /*Handler that polls the download progress on the worker thread*/
        progressHandler = new ProgressHandler(workerLooper);

        /*Initialize Notifications*/
        downloadNotifier = new DownloadNotifier(this);
        registerProgressReceiver();
    }

    @Override
    public void onDestroy() {
        progressHandler.removeCallbacks(progressRunnable);
        // Clears every pending poll, so the worker thread has nothing left to run once it quits.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacks(null);
        progressHandler = null;
        // Quitting the looper ends the worker thread and drops any messages still queued.
        workerThread.quit();
        unregisterProgressReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-reads the database for the file currently downloading.
        DownloadsDao downloadsDao = new DownloadsDao(this);
        String appName = downloadsDao.getDownloadingFileName();
        // This queued broadcast reaches this service's own receiver, which shows the notification
        // if it is not already showing.
        sendBroadcast(new Intent().setAction("BROADCAST_QUEUE_UPDATE")
                .putExtra(stateKey, this.stateQueued)
                .putExtra("BROADCAST_DOWNLOAD_NAME", appName), BROADCAST_PERMISSION);
        long appSize = downloadsDao.getDownloadingFileSize();
        Bundle bundle = new Bundle();
        bundle.putString(appNameKey, appName);
        bundle.putLong(appSizeKey, appSize);

        // The message is handled on the worker thread, and handleMessage replaces any poll already
        // running.
        Message progressMessage = progressHandler.obtainMessage();
        progressMessage.setData(bundle);
        progressHandler.sendMessage(progressMessage);
        // START_STICKY lets the system restart the service after killing it. The intent is not
        // read here, so the null intent on a restart changes nothing.
        return START_STICKY;
    }

    /*Polls the size of the downloading file every 3 seconds and broadcasts the progress*/
    private final class ProgressHandler extends Handler {
        /**
         * These fields are written by handleMessage and read by the runnable, both on the worker
         * thread.
         */
        String appName;
        long appSize, downloadedSize;
        int percent;
        File downloadFile;

        ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            appName = bundle.getString(appNameKey);
            appSize = bundle.getLong(appSizeKey);
            // Progress comes only from this file's length under the external storage root, in the
            // "EllaTro" folder.
            downloadFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/EllaTro/" + appName);
            // a new start replaces the running poll instead of adding another
            removeCallbacks(progressRunnable);
            progressRunnable = new Runnable() {
                @Override
                public void run() {

                    // File.length returns 0 when the file does not exist yet, which gives a
                    // percent of 0.
                    downloadedSize = downloadFile.length();
                    // 2,500,000 of 10,000,000 bytes gives 0.25 × 100, so 25. The cast truncates,
                    // so 9,999 of 10,000 gives 99 rather than 100.
                    percent = (int) ((double) downloadedSize / appSize * 100);
                    Intent intent = new Intent();
                    intent.setAction("BROADCAST_QUEUE_UPDATE");
                    intent.putExtra("BROADCAST_DOWNLOAD_NAME", appName);
                    intent.putExtra("BROADCAST_DOWNLOAD_PERCENT", percent);
                    intent.putExtra("BROADCAST_DOWNLOAD_TOTAL_SIZE", appSize);
                    intent.putExtra("BROADCAST_DOWNLOAD_DOWNLOADED_SIZE", downloadedSize);
                    intent.putExtra(stateKey, stateProgress);
                    sendBroadcast(intent, BROADCAST_PERMISSION);
                    // The next poll is scheduled before the completion check, so one is still
                    // pending when stopSelf runs; onDestroy removes it.
                    ProgressHandler.this.postDelayed(progressRunnable, 3000L);
                    // Only an exact size match ends the service. stopSelf leads to onDestroy,
                    // which stops the polling and unregisters the receiver.
                    if (downloadedSize == appSize) {
                        stopSelf();
                    }
                }
            };
            // The first poll runs right away, and later polls follow every 3 seconds.
            post(progressRunnable);
        }
    }


}
