/*
 * Turns a Firebase data message into an ad notification. It reads two image URLs, an ad type and a
 * target, builds the click intent, downloads both images on the calling thread and hands them to a
 * new AdNotifier. A missing key, an ad type other than 0 or 1, or a failed image download produces
 * no notification. The fields are overwritten on every message.
 */
package com.ellatro.app.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ellatro.app.ActivityDrawer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdReceiver extends FirebaseMessagingService {


    Context context;
    Bitmap smallImage, bigImage;
    String smallImageUrl, bigImageUrl;

    int adType;
    private Intent clickIntent;


    /**
     * A blocking HTTP fetch decoded by BitmapFactory. It returns null on an IOException or when
     * the response cannot be decoded as an image.
     */
    public Bitmap downloadBitmap(String strUrl) {
        Bitmap bm = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        // Every value in the data map is a string, and JSONObject.getInt below parses numeric
        // strings such as "1".
        JSONObject jsonObject = new JSONObject(data);

        context = getApplicationContext();
        try {
            // getString throws JSONException for a missing key; the catch below then ends handling
            // without a notification.
            smallImageUrl = jsonObject.getString("small_image_url");
            bigImageUrl = jsonObject.getString("big_image_url");
            adType = jsonObject.getInt("ad_type");
            if (smallImageUrl != null && bigImageUrl != null) {
                switch (adType) {
                    // Type 0 opens the "ad_url" value with a view intent, so a web address goes to
                    // whatever app handles it.
                    case 0:
                        String adUrl = jsonObject.getString("ad_url");
                        clickIntent = new Intent(Intent.ACTION_VIEW);
                        clickIntent.setData(Uri.parse(adUrl));
                        break;

                    // Type 1 reads the same "ad_url" key but treats it as a post id for
                    // ActivityDrawer.
                    case 1:
                        String postId = jsonObject.getString("ad_url");
                        clickIntent = new Intent(context, ActivityDrawer.class);
                        clickIntent.putExtra("INTENT_SHOW_POST_POST_ID", postId);
                        break;

                    default:
                        return;
                }

                smallImage = downloadBitmap(smallImageUrl);
                bigImage = downloadBitmap(bigImageUrl);
                // Both images are required, because the collapsed and expanded views each need
                // one.
                if (smallImage != null & bigImage != null) {
                    AdNotifier adNotifier = new AdNotifier(getApplicationContext());
                    // A new AdNotifier has no manager yet, so this cancel does nothing; the
                    // earlier ad is replaced by show posting under the same id 2.
                    adNotifier.cancel();
                    adNotifier.show(smallImage, bigImage, clickIntent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
