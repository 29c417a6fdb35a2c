/*
 * Posts one ad notification under id 2 and launches the given intent when it is tapped. The
 * collapsed view shows one bitmap, and from Jelly Bean on the expanded view shows a second bitmap.
 * show rebuilds the builder and views on every call. cancel only acts after show has fetched the
 * manager on the same instance, so cancel on a fresh AdNotifier does nothing.
 */
package com.ellatro.app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ellatro.app.App;
import com.ellatro.app.R;

public class AdNotifier {
    /**
     * Stays null until show assigns it, which is why cancel checks it first.
     */
    private NotificationManager notificationManager;
    private Context context;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;

    public AdNotifier(Context context) {
        this.context = context;
    }

    /**
     * A fresh builder and collapsed layout are made for every ad, so nothing set for an earlier ad
     * carries into the next one.
     */
    private void initViews() {

        builder = new NotificationCompat.Builder(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ad_image_normal);
    }

    public void cancel() {
        if (notificationManager != null)
            notificationManager.cancel(2);
    }

    public void show(Bitmap smallAd, Bitmap bigAd, Intent intent) {
        initViews();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching pending intent and
        // replaces its extras with this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setSmallIcon(R.drawable.ic_notification_download_icon);
        builder.setAutoCancel(true);
        // The custom contentView is attached after build, so it overrides whatever layout the
        // builder produced.
        Notification notification = builder.build();
        remoteViews.setImageViewBitmap(R.id.iv_notification_ad_normal, smallAd);
        notification.contentView = remoteViews;
        // The priority field and bigContentView only exist from API 16, hence the version checks
        // around both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = NotificationCompat.PRIORITY_MAX;
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = new RemoteViews(App.getAppPackage(), R.layout.notification_ad_image_expanded);
            notification.bigContentView.setImageViewBitmap(R.id.iv_notification_ad_extended, bigAd);
        }
        // Posting again under id 2 replaces any ad already shown, because the id is the same.
        notificationManager.notify(2, notification);
    }
}
