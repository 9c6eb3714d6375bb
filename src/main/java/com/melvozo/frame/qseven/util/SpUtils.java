/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with int and boolean
 * getters and setters.
 */
package com.melvozo.frame.qseven.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, by name.
 */
public final class SpUtils {
    private final SharedPreferences preferences;

    public SpUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() makes the new value visible to getInt at once and writes it to disk in the
        // background, so the caller never waits on storage.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
