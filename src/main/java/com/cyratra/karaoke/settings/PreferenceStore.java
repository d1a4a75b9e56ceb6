/*
 * Wraps the private "karaoke" SharedPreferences file as a lazily created singleton with one shared
 * editor. It offers only integer reads and writes.
 */
package com.cyratra.karaoke.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("karaoke", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, so each setInt blocks until the value
        // is saved, including every slider move.
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

}
