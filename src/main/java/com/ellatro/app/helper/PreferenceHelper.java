package com.ellatro.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper over the context's default SharedPreferences.
 */
public class PreferenceHelper {

    private SharedPreferences preferences;
    private String EMPTY_VALUE = "";

    public PreferenceHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * get string value from preferences
     *
     * @param string key
     * @return string value
     */
    public String getString(String string) {
        // A missing key gives an empty string, never null.
        return preferences.getString(string, EMPTY_VALUE);
    }

    /**
     * put string value to preferences
     */
    public void putString(String key, String value) {
        // Checked before the edit, so a null key or value throws and nothing is stored.
        requireNonNullKey(key);
        requireNonNullValue(value);
        // apply writes to disk asynchronously, but reads on this instance see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @return boolean value for given key.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }


    public void putBoolean(String key, boolean value) {
        requireNonNullKey(key);
        // Only the key is checked, since a primitive boolean cannot be null.
        preferences.edit().putBoolean(key, value).apply();
    }


    /**
     * @return the boolean value stored for the key, false if none is stored.
     */
    public boolean isEnabled(String key) {
        return preferences.getBoolean(key, false);
    }


    /**
     * @param key a value which shouldn't be null.
     * @throws NullPointerException if given obj is null
     */
    public void requireNonNullKey(String key) {
        if (key == null) throw new NullPointerException();
    }

    /**
     * @param value a value which shouldn't be null.
     * @throws NullPointerException if given obj is null
     */
    public void requireNonNullValue(String value) {
        if (value == null) throw new NullPointerException();
    }

}
