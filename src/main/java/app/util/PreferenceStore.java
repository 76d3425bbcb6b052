/*
 * Lazily created singleton wrapping one private SharedPreferences file. init must run before get,
 * put or clear, which otherwise throw RuntimeException, while contains just returns false. Values
 * of type String, Boolean, Float, Integer and Long are supported.
 */
package app.util;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static final String PREFS_NAME = "VideoDownloaderForFB";

    private SharedPreferences preferences;

    private PreferenceStore() {
    }

    private static PreferenceStore instance = null;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void clear() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        } else {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
    }

    public boolean contains(String key) {
        return preferences != null && preferences.contains(key);
    }

    /**
     * Missing keys yield "", false or 0 by type, and any other class yields null; a key stored
     * with a different type makes SharedPreferences throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> valueClass) {
        if (preferences != null) {
            if (valueClass == String.class) {
                return (T) preferences.getString(key, "");
            } else if (valueClass == Boolean.class) {
                return (T) Boolean.valueOf(preferences.getBoolean(key, false));
            } else if (valueClass == Float.class) {
                return (T) Float.valueOf(preferences.getFloat(key, 0));
            } else if (valueClass == Integer.class) {
                return (T) Integer.valueOf(preferences.getInt(key, 0));
            } else if (valueClass == Long.class) {
                return (T) Long.valueOf(preferences.getLong(key, 0));
            } else {
                return null;
            }
        } else {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
    }

    /**
     * Calling it again just replaces the reference with the same named file.
     */
    public void init(@NonNull Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Values of other types write nothing, though apply still runs; apply updates the in-memory
     * copy at once and writes to disk in the background.
     */
    public <T> void put(String key, T data) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (data instanceof String) {
                editor.putString(key, (String) data);
            } else if (data instanceof Boolean) {
                editor.putBoolean(key, (Boolean) data);
            } else if (data instanceof Float) {
                editor.putFloat(key, (Float) data);
            } else if (data instanceof Integer) {
                editor.putInt(key, (Integer) data);
            } else if (data instanceof Long) {
                editor.putLong(key, (Long) data);
            }
            editor.apply();
        } else {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
    }
}
