/*
 * Asks a remote JSON feed for the latest app version and, if it is newer than this build, opens
 * the update screen with its details. IntentService runs onHandleIntent on a worker thread, so the
 * blocking network fetch stays off the main thread. Network or parsing failures are only logged
 * and show nothing.
 */
package com.ellatro.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.ellatro.app.ActivityUpdate;
import com.ellatro.app.network.ServerApi;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheck extends IntentService {
    public UpdateCheck() {
        super("UpdateCheck");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String json = ServerApi.fetch("https://www.updates.example/json/json_update.php");

            // Only the first object of the returned array is read.
            JSONObject object = new JSONArray(json)
                    .getJSONObject(0);
            int versionCode = object.getInt("version_code");

            // 2 is the version code of this build
            if (2 < versionCode) {
                Intent i = new Intent(this, ActivityUpdate.class);
                i.putExtra("INTENT_ACTIVITY_UPDATE_NEW_VERSION_NAME",
                        object.getString("version_name"));
                i.putExtra("INTENT_ACTIVITY_UPDATE_DESCRIPTION",
                        object.getString("description"));
                i.putExtra("INTENT_ACTIVITY_UPDATE_DOWNLOAD_LINK",
                        object.getString("download_link"));
                i.putExtra("INTENT_ACTIVITY_UPDATE_IS_FORCED",
                        object.getInt("is_forced"));

                // Needed because the activity is started from a service, which has no activity
                // task of its own.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        this.stopSelf();
    }
}
