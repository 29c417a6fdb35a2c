// Stand-in for Firebase Cloud Messaging's service (a push service, not served here for a Support
// Library app): the host hands onMessageReceived a RemoteMessage carrying a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
