/*
 * Holds one comment as four plain fields, filled through setters after the no-argument
 * constructor. CommentAdapter reads the name, content and date from it to fill a list row.
 */
package com.ellatro.app.recyclerview.comment;

public class Comment {
    int id;
    private String date;
    private String name;
    private String content;

    public Comment() {

    }

    public String getContent() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
