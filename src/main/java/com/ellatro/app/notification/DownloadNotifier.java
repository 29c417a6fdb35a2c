/*
 * Shows and updates an ongoing download notification under id 1, built from a custom layout with
 * app name, progress bar, percent, size text and a queue counter. show must run first, because it
 * creates the builder, views, notification and manager that updateProgress and updateQueueCount
 * reuse. Each update edits the shared RemoteViews and re-posts the same Notification object, whose
 * contentView points at those views.
 */
package com.ellatro.app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ellatro.app.ActivityDrawer;
import com.ellatro.app.R;
import com.ellatro.app.helper.PreferenceHelper;

public class DownloadNotifier {

    /**
     * Set by show and never cleared, not even by cancel; isShowing depends on this.
     */
    private Notification notification;

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Context context;


    public DownloadNotifier(Context context) {
        this.context = context;
    }

    private void initBuilder() {

        builder = new NotificationCompat.Builder(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);

    }

    public void cancel() {
        if (notificationManager != null)
            notificationManager.cancel(1);
    }

    /**
     * The counter only appears when the "SP_START_QUEUE" preference is true. A count of 3 shows
     * the text "3" with both views visible, and a count of 0 hides both views. When the preference
     * is off, the views are hidden but not re-posted, so the change appears at the next notify.
     */
    void updateQueueCount(int count) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        boolean queueEnabled = preferenceHelper.getBoolean(
                "SP_START_QUEUE", false);
        if (queueEnabled) {
            if (count > 0) {
                remoteViews.setTextViewText(R.id.tv_notification_download_queue, String.valueOf(count));
                remoteViews.setViewVisibility(R.id.tv_notification_download_queue,
                        View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_download_queue,
                        View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.tv_notification_download_queue, View.GONE);
                remoteViews.setViewVisibility(R.id.iv_download_queue,
                        View.GONE);
            }
            notificationManager.notify(1, notification);
        } else {
            remoteViews.setViewVisibility(R.id.tv_notification_download_queue, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_download_queue,
                    View.GONE);
        }
    }

    void updateProgress(int progress, String percentText, String sizeText) {
        // The maximum is fixed at 100, so progress is a percentage, and false keeps the bar
        // determinate.
        remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
        remoteViews.setTextViewText(R.id.tv_notification_download_percent, percentText);
        remoteViews.setTextViewText(R.id.tv_notification_app_size, sizeText);
        notificationManager.notify(1, notification);
    }

    public void show(String appName) {
        initBuilder();

        Intent intent = new Intent(context, ActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_OPEN_DOWNLOAD_FRAGMENT", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setTicker("در حال بارگذاری");
        // Ongoing keeps the user from swiping the notification away while the download runs.
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_notification_download_icon2);
        builder.setAutoCancel(true);
        notification = builder.build();
        // Starting the bar at 0 means a newly shown notification never displays a previous
        // download's progress.
        remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_notification_app_name, appName);
        notification.contentView = remoteViews;
        notification.priority = NotificationCompat.PRIORITY_MAX;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);

        // Sends an explicit broadcast to NotificationDownloadQueueBroadcast after each show.
        Intent broadCastIntent = new Intent(context, NotificationDownloadQueueBroadcast.class);
        context.sendBroadcast(broadCastIntent);
    }


    /**
     * Becomes true after the first show and stays true; the service uses this to show the
     * notification only once.
     */
    boolean isShowing() {
        return notification != null;
    }
}
