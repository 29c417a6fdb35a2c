/*
 * Wraps calls to the site's JSON endpoints with one shared OkHttp client. Each method builds a GET
 * or a form-encoded POST, runs it synchronously on the caller's thread and returns the response
 * body as text. Network failures surface as IOException, so callers must stay off the main thread.
 */
package com.ellatro.app.network;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

public class ServerApi {
    /**
     * Shared by all methods so connections and threads are pooled across calls.
     */
    static OkHttpClient httpClient = new OkHttpClient();

    public static int postComment(String post_id, String commentAuthor, String commentContent, String email) throws IOException {
        FormBody formBody = new FormBody.Builder().
                add("author", commentAuthor).
                add("content", commentContent).
                add("email", email).
                add("post_id",post_id).
                build();
        Request request = new Request.Builder()
                .url("http://www.zelvani.example/json/json_send_comment.php")
                .post(formBody)
                .build();
        // The reply body must be a plain integer, or NumberFormatException is thrown. The body is
        // read whatever the HTTP status.
        return Integer.valueOf(httpClient.newCall(request).execute().body().string());
    }

    public static String fetch(String url) throws IOException {
        // A plain GET, which is the builder's default method.
        Request request = new Request.Builder()
                .url(url)
                .build();

        return httpClient.newCall(request).execute().body().string();
    }


    public static String fetchPost(String url, String post_id) throws IOException {
        // Sends post_id as a form field in a POST to the given URL.
        FormBody formBody = new FormBody.Builder()
                .add("post_id", post_id)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        return httpClient.newCall(request).execute().body().string();
    }

    public static String fetchCategoryPage(String url, String page, String category_id) throws IOException {
        // page and category_id are sent as strings, so the caller formats the page number.
        FormBody formBody = new FormBody.Builder()
                .add("page", page)
                .add("category_id", category_id)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        return httpClient.newCall(request).execute().body().string();
    }

    public static String fetchCommentsPage(String url, String page, String post_id) throws IOException {
        // Same shape as fetchCategoryPage, with post_id choosing whose comments are paged.
        FormBody formBody = new FormBody.Builder()
                .add("page", page)
                .add("post_id", post_id)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        return httpClient.newCall(request).execute().body().string();
    }

    public static String searchPosts(String url, String search_terms, String page) throws IOException {
        // FormBody form-encodes search_terms, so spaces and symbols need no escaping by the
        // caller.
        FormBody formBody = new FormBody.Builder()
                .add("search_terms", search_terms)
                .add("page", page)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        return httpClient.newCall(request).execute().body().string();
    }
}
