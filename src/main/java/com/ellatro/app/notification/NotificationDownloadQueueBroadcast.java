/*
 * Receives the broadcast DownloadNotifier sends after show; its onReceive does nothing.
 */
package com.ellatro.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDownloadQueueBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
