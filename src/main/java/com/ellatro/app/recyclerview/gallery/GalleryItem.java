/*
 * Holds one gallery image url, set by GalleryParser and read by GalleryAdapter.
 */
package com.ellatro.app.recyclerview.gallery;

public class GalleryItem {
    private String url;

    public GalleryItem() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
