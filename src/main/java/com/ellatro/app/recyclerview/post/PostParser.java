/*
 * Reads a JSON array of post objects into Post instances, in array order.
 */
package com.ellatro.app.recyclerview.post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostParser {
    public static List<Post> parsePosts(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Post> posts = new ArrayList<>();

            for (int x = 0; x < array.length(); x++) {
                JSONObject object = array.getJSONObject(x);
                Post post = new Post();

                // getString throws when a key is missing, so one incomplete element makes the
                // whole call return null instead of a partial list. Malformed JSON does the same.
                post.setTitle(object.getString("post_title"));
                post.setId(object.getString("post_id"));
                post.setIcon(object.getString("post_icon"));

                posts.add(post);
            }

            return posts;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
