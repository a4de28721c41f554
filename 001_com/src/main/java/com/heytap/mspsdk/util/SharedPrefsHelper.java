package com.heytap.mspsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * msp's SP helper
 *
 */
public final class SharedPrefsHelper {
    /**
     * You need use the same SharePreferences Save the data
     */
    public final SharedPreferences prefs;
    /**
     * Edit Class: Batch modification data
     */
    public SharedPreferences.Editor editor = null;

    /**
     * Initialize
     *
     * @param context context
     * @param name    prefs Name
     */
    public SharedPrefsHelper(Context context, String name) {
        // The application context is used so the helper does not hold on to an Activity.
        prefs = context.getApplicationContext()
            .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Gets the value of the SP corresponding to the key
     *
     * @param m   Default value
     * @param key preference key
     * @return the value of the SP corresponding to the key
     */
    public final Object get(Object m, String key) {
        // The type of the default value picks the getter, so a null default reads the key as a
        // String.
        Object result = null;
        if (m instanceof Boolean) {
            result = prefs.getBoolean(key, (Boolean) m);
        } else if (m instanceof Float) {
            result = prefs.getFloat(key, (Float) m);
        } else if (m instanceof Integer) {
            result = prefs.getInt(key, (Integer) m);
        } else if (m instanceof Long) {
            result = prefs.getLong(key, (Long) m);
        } else if (m instanceof Set) {
            result = prefs.getStringSet(key, (Set<String>) m);
        } else {
            result = prefs.getString(key, (String) m);
        }
        // A stored null value (possible for String and Set) is replaced by the supplied default.
        return (result != null ? result : m);
    }

    /**
     * The value of the key-val is bound to the corresponding SP
     *
     * @param m   object
     * @param key preference key
     */
    @SuppressLint("CommitPrefEdits")
    public final void put(Object m, String key) {
        // One editor is kept across calls so several puts form one batch. Nothing is written until
        // the caller commits or applies the editor.
        if (editor == null) {
            editor = prefs.edit();
        }
        if (m instanceof Boolean) {
            editor.putBoolean(key, (Boolean) m);
        } else if (m instanceof Float) {
            editor.putFloat(key, (Float) m);
        } else if (m instanceof Integer) {
            editor.putInt(key, (Integer) m);
        } else if (m instanceof Long) {
            editor.putLong(key, (Long) m);
        } else if (m instanceof Set) {
            editor.putStringSet(key, (Set<String>) m);
        } else {
            // Any type not matched above is cast to String, so for example a Double throws
            // ClassCastException here.
            editor.putString(key, (String) m);
        }
    }
}
