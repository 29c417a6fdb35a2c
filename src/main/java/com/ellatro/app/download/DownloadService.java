/*
 * Downloads one file at a time into an app folder on external storage, on a background
 * HandlerThread. onStartCommand reads the entry the database marks as downloading and posts it as
 * a Message. DownloadHandler copies it into fields, and downloadFile fetches it with a Range
 * header so a partial file is resumed. Afterwards the file length is compared with the stored
 * size, an APK may be offered for install and the state is broadcast. Then either
 * DownloadQueueCheck is asked for the next entry or the service stops. onDestroy and the read loop
 * share stopRequested across the two threads.
 */
package com.ellatro.app.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ellatro.app.db.DownloadsDao;
import com.ellatro.app.helper.PreferenceHelper;
import com.ellatro.app.notification.NotificationDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class DownloadService extends Service {
    private HandlerThread handlerThread;
    private DownloadHandler handler;
    Looper serviceLooper;
    String downloadUrl;
    /**
     * Read by broadcastDownloadState to choose between the finished state 0 and the requeued state
     * 1.
     */
    boolean downloadComplete = false;
    /**
     * Volatile because onDestroy writes it on the main thread while the read loop checks it on the
     * handler thread.
     */
    private volatile boolean stopRequested = false;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    /**
     * Clears the queue notification with state -1 and stops its service, then reports the outcome.
     * An unfinished download is written back as queued so the queue can start it again later.
     */
    void broadcastDownloadState() {
        Intent intent = new Intent(this, NotificationDownloadService.class);
        sendBroadcast(new Intent().setAction("BROADCAST_QUEUE_UPDATE").putExtra("INTENT_NOTIFICATION_STATE", -1),
                NotificationDownloadService.BROADCAST_PERMISSION);
        stopService(intent);
        if (isDownloadComplete())
            sendBroadcast(new Intent().setAction("BROADCAST_RECEIVER_PULL_DOWN").putExtra("BROADCAST_RECEIVER_PULL_DOWN_STATE_KEY", 0).putExtra("BROADCAST_RECEIVER_DOWNLOAD_URL", getDownloadUrl()));
        else {
            DownloadsDao dao = new DownloadsDao(getApplicationContext());
            String downloadingUrl = dao.getActiveDownloadUrl();
            dao.openDatabase();
            dao.markQueued(downloadingUrl);
            dao.close();
            sendBroadcast(new Intent().setAction("BROADCAST_RECEIVER_PULL_DOWN").putExtra("BROADCAST_RECEIVER_PULL_DOWN_STATE_KEY", 1).putExtra("BROADCAST_RECEIVER_DOWNLOAD_URL", getDownloadUrl()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Network and file work run on this looper, so messages are handled one after another and
        // never on the main thread.
        handlerThread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        serviceLooper = handlerThread.getLooper();
        handler = new DownloadHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        Log.d("tavoren", "onDestroy: ");
        // The flag is set first so a read loop in progress ends at its next chunk. Quitting the
        // thread then drops any message not yet handled.
        stopRequested = true;
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        handler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        setDownloadComplete(false);
        Log.d("tavoren", "onStartCommand: ");

        DownloadsDao dao = new DownloadsDao(getApplicationContext());

        Bundle bundle = new Bundle();
        // The work comes from the database row marked downloading, not from the intent, so that
        // row must be set before the service is started.
        String url = dao.getDownloadingUrl();
        String fileName = dao.getDownloadingFileName();
        long fileSize = dao.getDownloadingFileSize();
        bundle.putString("FILE_NAME", fileName);
        bundle.putString("DOWNLOAD_URL", url);
        bundle.putLong("DOWNLOAD_SIZE", fileSize);
        msg.setData(bundle);
        handler.sendMessage(msg);
        sendBroadcast(new Intent().setAction("BROADCAST_RECEIVER_PUSH_UP"));
        // More than one queued entry shows the queue notification with state 3.
        if (dao.countQueued() > 1)
            sendBroadcast(new Intent().setAction("BROADCAST_QUEUE_UPDATE").putExtra("INTENT_NOTIFICATION_STATE", 3),
                    NotificationDownloadService.BROADCAST_PERMISSION);
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    private final class DownloadHandler extends Handler {

        private String APP_NAME = "EllaTro";

        private String fileUrl;
        private String fileName;
        private long totalSize;
        /**
         * Bytes already on disk before this session, compared with totalSize to detect a file that
         * needs no more data.
         */
        private long alreadyDownloaded = 0;
        private boolean isNewFile = true;
        private long resumeOffset;
        /**
         * Counts only bytes read in the current session, starting at zero whatever the resume
         * offset.
         */
        long bytesDownloaded;

        DownloadHandler(Looper looper) {
            super(looper);
        }

        void downloadFile() {
            FileOutputStream outdata = null;
            InputStream indata = null;
            HttpURLConnection urlConnection = null;
            // a file found whole before reading is finished and broadcast there, not again at the end
            boolean finishedBeforeReading = false;

            // create the folder
            createDirectory(APP_NAME);
            // resume if the file already exists
            File f = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                    + APP_NAME + "/" + fileName);
            // The existing length becomes the resume point. For example, a 307200-byte partial
            // file leads to the header Range: bytes=307200- and to appending.
            if (f.exists()) {
                resumeOffset = f.length();
                alreadyDownloaded = resumeOffset;
                isNewFile = false;
            } else {
                resumeOffset = 0;
                alreadyDownloaded = 0;
                isNewFile = true;
            }


            try {
                // Canonical paths rule out names such as ../x that leave the app folder. The
                // thrown error goes to the catch, and the finally block still runs.
                if (!isInsideDownloadDir(f)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                URL url = new URL(this.fileUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                // Equal sizes mean the file is already whole, so it is finished and broadcast here
                // and the method returns. The finally block still runs its queue step.
                if (totalSize == alreadyDownloaded) {
                    finishedBeforeReading = true;
                    setDownloadComplete(true);
                    DownloadsDao dao = new DownloadsDao(getApplicationContext());
                    dao.markFinished(fileUrl);
                    installApk(this.fileName);
                    DownloadService.this.stopSelf();
                    handlerThread.interrupt();
                    broadcastDownloadState();
                    return;
                }
                // a server that ignores the range sends the whole file, which starts the file anew
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    isNewFile = true;
                /* Define InputStreams to read from the URLConnection. */
                indata = urlConnection.getInputStream();

                /* Define OutputStream to write to file */
                if (isNewFile) {
                    // A new file is truncated, while the append flag on the other branch writes
                    // after the bytes already on disk.
                    outdata = new FileOutputStream(
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/" + APP_NAME + "/" + fileName);
                } else {
                    outdata = new FileOutputStream(
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/" + APP_NAME + "/" + fileName, true);
                }

                byte[] buffer = new byte[4096];
                int read;
                bytesDownloaded = 0;
                // The progress notification service is started just before the first read.
                DownloadService.this.startService(new Intent(DownloadService.this, NotificationDownloadService.class));
                while ((read = indata.read(buffer)) != -1) {
                    // The flag is checked after each read, so the chunk read when the stop is seen
                    // is not written.
                    if (stopRequested) {
                        Log.d("tavoren", "shouldStopDownload: ");
                        Thread.currentThread().interrupt();
                        break;
                    }
                    bytesDownloaded += read;
                    outdata.write(buffer, 0, read);
                }

            } catch (MalformedURLException e) {
                Log.e("tavoren", "doInBackground: " + e.toString());
            } catch (NullPointerException e) {
                Log.e("tavoren", "doInBackground: " + e.toString());
            } catch (Exception e) {
                Log.e("tavoren", "doInBackground: " + e.toString());
            } finally {
                try {
                    if (outdata != null) {
                        outdata.flush();
                        outdata.close();
                    }
                    if (indata != null) indata.close();
                    DownloadsDao dao = new DownloadsDao(getApplicationContext());
                    // Kept so the state broadcast carries this download's URL.
                    setDownloadUrl(fileUrl);
                    if (!finishedBeforeReading) {
                        // Completion is judged only by length. With totalSize 1000000 and 999000
                        // bytes on disk, the file counts as unfinished and broadcastDownloadState
                        // puts it back in the queue.
                        if ((this.fileName != null) && isDownloadSizeOk(totalSize, this.fileName)) {
                            handlerThread.interrupt();
                            installApk(this.fileName);
                            dao.markFinished(fileUrl);
                            setDownloadComplete(true);
                        } else
                            setDownloadComplete(false);
                        broadcastDownloadState();
                    }
                    // Runs after every attempt, finished or not.
                    dao.updateModifiedTime(fileUrl);
                    if (dao.countQueued() > 0) {
                        // ask the queue receiver to start the next download
                        PreferenceHelper helper = new PreferenceHelper(getApplicationContext());
                        // With queue starting turned off, the remaining entries stay queued and
                        // the service simply stops.
                        if (helper.isEnabled("SP_START_QUEUE")) {
                            Intent intent = new Intent();
                            intent.setAction("com.ellatro.app.download.DownloadQueueCheck");
                            DownloadService.this.sendBroadcast(intent);
                        } else {
                            DownloadService.this.stopSelf();
                        }
                    } else {
                        DownloadService.this.stopSelf();
                        Thread.currentThread().interrupt();
                    }

                } catch (IOException ignore) {

                }
                // Outside the inner try, so the connection is released even when closing the
                // streams fails.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        boolean isDownloadSizeOk(long downloadFileSize, final String fileName) {
            Log.d("tavoren", "isDownloadSizeOk: " + fileName);
            File file;
            createDirectory(APP_NAME);
            // Returns true only for an existing file inside the app folder whose length equals the
            // expected size.
            file = new File(Environment.getExternalStorageDirectory() + "/"
                    + APP_NAME + "/" + fileName.trim());
            if (!isInsideDownloadDir(file))
                return false;
            if ((file != null) & (file.exists()))
                return file.length() == downloadFileSize;
            else
                return false;
        }

        private boolean isInsideDownloadDir(File file) {
            try {
                // Comparing against the base plus a separator rejects the folder itself and
                // sibling folders whose names merely start with it. A path that cannot be resolved
                // counts as outside.
                String base = new File(Environment.getExternalStorageDirectory(), APP_NAME).getCanonicalPath();
                return file.getCanonicalPath().startsWith(base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Returns true when the folder already exists or mkdirs creates it.
         */
        boolean createDirectory(String dirName) {
            File root = new File(Environment.getExternalStorageDirectory(), dirName);
            if (root.exists()) {
                return true;
            }
            return root.mkdirs();
        }

        void installApk(String fileName) {
            if (new PreferenceHelper(getApplicationContext()).isEnabled("SP_INSTALL_APK_AUTO")) {
                // The extension is the text after the last dot, so app.v2.apk gives apk, while a
                // name without a dot is compared whole.
                String[] ext = fileName.split(Pattern.quote("."));
                File apkFile = new File(Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/" + fileName);
                if (ext[ext.length - 1].equals("apk") && isInsideDownloadDir(apkFile)) {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(
                                    Uri.fromFile(apkFile),
                                    "application/vnd.android.package-archive");
                    // Starting an activity from a service context requires a new task.
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(promptInstall);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("tavoren", "handleMessage: ");
            Bundle bundle = msg.getData();
            this.fileUrl = bundle.getString("DOWNLOAD_URL");
            this.fileName = bundle.getString("FILE_NAME");
            this.totalSize = bundle.getLong("DOWNLOAD_SIZE");
            // onStartCommand never sets stopDownload, so each new message resets the flag to false
            // before the download starts.
            stopRequested = bundle.getBoolean("stopDownload", false);
            downloadFile();
        }
    }

}
