// Stand-in for Firebase Analytics (not served here for a Support Library app): it only logs each
// event it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Held only in memory here; Firebase Analytics keeps this setting across app launches.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.i("FirebaseAnalytics", "collection " + (enabled ? "enabled" : "disabled"));
    }

    public void logEvent(String name, Bundle params) {
        if (enabled)
            Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
