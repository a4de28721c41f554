/*
 * A single shared instance wraps Android SharedPreferences: each method opens the preferences file
 * named by the caller in private mode and reads, writes or removes one key. Writes go through an
 * editor and commit(), which saves synchronously on the calling thread, and the commit result is
 * not passed back. Reads return the caller's default when the key is missing, or 0, "" or false in
 * the shorter overloads. Preference file names, key names and value constants are kept alongside
 * these accessors.
 */
package com.oplus.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtil {

    public static final String SHARED_PREFERENCES_NAME = "note_mode";

    public static final int DEFAULT_VALUE_INTEGER = 0;
    /**
     * Default of the three-argument getString; the three-argument getInt uses a literal 0, which
     * has the same value as DEFAULT_VALUE_INTEGER.
     */
    public static final String DEFAULT_VALUE_STRING = "";

    public static final String HOME_PAGE_MODE_KEY = "home_page_mode";
    public static final String HOME_PAGE_MODE_PRE_KEY = "home_page_mode_pre";
    public static final int HOME_PAGE_MODE_LIST_MODE = 0;
    public static final int HOME_PAGE_MODE_GRID_MODE = 1;

    public static final String PLAY_CLICK_NUM_KEY = "play_click_num_key";
    public static final String LAST_FOLDER_GUID_KEY = "last_folder_guid_key";
    public static final String LAST_FOLDER_NAME_KEY = "last_folder_name_key";

    public static final String MOVE_CALL_CONTENT_KEY = "move_call_content_key";
    public static final String FILE_PERMISSION_NAME = "file_permission_name";
    public static final String FILE_PERMISSION_KEY = "file_permission_key";
    public static final String SETTING_RECORD_VERSION = "setting_record_version";
    public static final String SETTING_RECORD_KEY = "setting_record_key";
    /**笔记本忽略提示*/
    public static final String SHARED_PREFERENCES_NOTEBOOK = "notebook_ignore_state";
    /**分组-按人物分组*/
    public static final String GROUP_BY_PEOPLE = "group_by_people";
    /**排序规则*/
    public static final String SORT_RULE_KEY = "sort_rule";

    /**
     * Tells an absent key apart from one holding the default, which the getters alone cannot;
     * getInt returns 0 both for a missing key and for a stored 0.
     */
    public boolean containerKey(Context cxt, String sharedPreferencesName, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, on the first
     * getInstance call, and class initialisation runs once even across threads.
     */
    public static class SharedPreferencesUtilHolder {
        private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

        private SharedPreferencesUtilHolder() {
        }
    }

    /**
     * Private, leaving the holder's INSTANCE as the only instance this class creates.
     */
    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        return SharedPreferencesUtil.SharedPreferencesUtilHolder.INSTANCE;
    }

    public void putLong(Context cxt, String sharedPreferencesName, String key, long value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putLong(key, value);
        // commit() writes to disk before returning and its boolean result is dropped; the other
        // put methods and removeInt do the same.
        spEd.commit();
    }

    public long getLong(Context cxt, String sharedPreferencesName, String key, long value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.getLong(key, value);
    }

    public void putInt(Context cxt, String sharedPreferencesName, String key, int value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putInt(key, value);
        spEd.commit();
    }

    public int getInt(Context cxt, String sharedPreferencesName, String key) {
        return getInt(cxt, sharedPreferencesName, key, 0);
    }

    /**
     * Throws ClassCastException if the key holds a value of another type, such as one written by
     * putLong.
     */
    public int getInt(Context cxt, String sharedPreferencesName, String key, int value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.getInt(key, value);
    }

    /**
     * A null value removes the key, because the editor treats putString with null like remove.
     */
    public void putString(Context cxt, String sharedPreferencesName, String key, String value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString(key, value);
        spEd.commit();
    }
    public void putBoolean(Context cxt, String sharedPreferencesName, String key, boolean value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putBoolean(key, value);
        spEd.commit();
    }

    public void putStringSet(Context cxt, String sharedPreferencesName, String key, Set<String> value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putStringSet(key, value);
        spEd.commit();
    }

    public String getString(Context cxt, String sharedPreferencesName, String key) {
        return getString(cxt, sharedPreferencesName, key, DEFAULT_VALUE_STRING);
    }

    public String getString(Context cxt, String sharedPreferencesName, String key, String value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public boolean getBoolean(Context cxt, String sharedPreferencesName, String key) {
        return getBoolean(cxt, sharedPreferencesName, key, false);
    }

    public boolean getBoolean(Context cxt, String sharedPreferencesName, String key, boolean value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, value);
    }
    /**
     * The returned set must not be modified; copy it, change the copy, and write the copy back
     * with putStringSet.
     */
    public Set<String> getStringSet(Context cxt, String sharedPreferencesName, String key, Set<String> value) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        return sp.getStringSet(key, value);
    }
    /**
     * Removes the key whatever type it holds, not only int values.
     */
    public void removeInt(Context cxt, String sharedPreferencesName, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.remove(key);
        spEd.commit();
    }

}
