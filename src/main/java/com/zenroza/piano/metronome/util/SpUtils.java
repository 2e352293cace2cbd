/*
 * Wraps one private SharedPreferences file chosen by name; getInt falls back to defValue for a
 * missing key.
 */
package com.zenroza.piano.metronome.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final SharedPreferences preferences;

    public SpUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        preferences.edit().putInt(key, value).apply();
    }
}
