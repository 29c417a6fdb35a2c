/*
 * Holds one post's title, icon location and id as strings. PostParser fills them from the
 * post_title, post_icon and post_id keys, and PostAdapter shows them.
 */
package com.ellatro.app.recyclerview.post;

public class Post {
    private String title;
    private String icon;
    private String id;

    public Post() {

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
