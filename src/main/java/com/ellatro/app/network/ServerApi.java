package com.ellatro.app.network;

import a.p;
import a.v;
import a.y;

import java.io.IOException;

public class ServerApi {
    static v httpClient = new v();

    public static int postComment(String post_id, String commentAuthor, String commentContent, String email) throws IOException {
        p formBody = new p.a_2().
                a("author", commentAuthor).
                a("content", commentContent).
                a("email", email).
                a("post_id",post_id).
                a();
        y request = new y.a_2()
                .a("http://www.zelvani.example/json/json_send_comment.php")
                .a(formBody)
                .a();
        return Integer.valueOf(httpClient.a(request).a().e().e());
    }

    public static String fetch(String url) throws IOException {
        y request = new y.a_2()
                .a(url)
                .a();

        return httpClient.a(request).a().e().e();
    }


    public static String fetchPost(String url, String post_id) throws IOException {
        p formBody = new p.a_2()
                .a("post_id", post_id)
                .a();

        y request = new y.a_2()
                .a(url)
                .a(formBody)
                .a();

        return httpClient.a(request).a().e().e();
    }

    public static String fetchCategoryPage(String url, String page, String category_id) throws IOException {
        p formBody = new p.a_2()
                .a("page", page)
                .a("category_id", category_id)
                .a();

        y request = new y.a_2()
                .a(url)
                .a(formBody)
                .a();

        return httpClient.a(request).a().e().e();
    }

    public static String fetchCommentsPage(String url, String page, String post_id) throws IOException {
        p formBody = new p.a_2()
                .a("page", page)
                .a("post_id", post_id)
                .a();

        y request = new y.a_2()
                .a(url)
                .a(formBody)
                .a();

        return httpClient.a(request).a().e().e();
    }

    public static String searchPosts(String url, String search_terms, String page) throws IOException {
        p formBody = new p.a_2()
                .a("search_terms", search_terms)
                .a("page", page)
                .a();

        y request = new y.a_2()
                .a(url)
                .a(formBody)
                .a();

        return httpClient.a(request).a().e().e();
    }
}
