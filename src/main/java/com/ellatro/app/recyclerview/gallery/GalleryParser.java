/*
 * Turns a block of text into gallery items, one per line, after removing every "<br />" tag. Any
 * exception, including one from a null input, yields null instead of a list.
 */
package com.ellatro.app.recyclerview.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GalleryParser {
    public static List<GalleryItem> parseGallery(String content) {
        try {
            List<GalleryItem> items = new ArrayList<>();
            // For example, "a<br />\nb\n" gives "a" and "b", because split drops trailing empty
            // strings.
            String[] thumbnails = content.replaceAll(Pattern.quote("<br />"), "").split(Pattern.quote("\n"));

            for (String url : thumbnails) {
                GalleryItem item = new GalleryItem();
                item.setUrl(url);

                items.add(item);
            }

            return items;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
