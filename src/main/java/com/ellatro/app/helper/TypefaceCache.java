/*
 * Memoizes asset typefaces in a static map keyed by file name: the first request for a file loads
 * it through the given context's assets, and later requests return the stored Typeface.
 */
package com.ellatro.app.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String file) {

        Typeface tf;
        if (typefaceCache.containsKey(file))
            tf = typefaceCache.get(file);
        else {
            tf = Typeface.createFromAsset(context.getAssets(), file);
            typefaceCache.put(file, tf);
        }
        return tf;
    }
}
