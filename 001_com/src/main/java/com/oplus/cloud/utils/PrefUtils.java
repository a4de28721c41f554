/*
 * Stores settings in one private SharedPreferences file named after the package plus "_sync_info",
 * through static typed getters and setters that each fetch the file anew from the given Context,
 * and declares the key names used with them. Writes go through apply, which returns before the
 * change reaches disk. The exceptions are putString, which commits synchronously unless told
 * otherwise, and removeKey when called with sync true. The account ssoid has its own get, put and
 * remove helpers over a private key.
 */
package com.oplus.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefUtils {
    public static final String KEY_UI_MODE = "key_ui_mode";
    public static final String KEY_SHARE_DOMAIN = "key_share_domain";
    public static final String KEY_HOME_PAGER_INDEX = "key_home_pager_index";
    public static final String KEY_LAUNCHER_MODE_VALUE = "key_launcher_mode_value";

    public static final String KEY_CACHED_QUICK_PAINT_NOTE_ID = "key_cached_quick_paint_note_id";
    public static final String KEY_CACHED_QUICK_PAINT_SKIN_BG_ID = "key_cached_quick_paint_skin_bg_id";
    public static final String KEY_CACHED_QUICK_PAINT_PAINT_ID = "key_cached_quick_paint_paint_id";
    public static final String KEY_CACHED_QUICK_PAINT_PAINT_MIXTURE_ID = "key_cached_quick_paint_paint_mixture_id";

    private static final String PUBLICK_KEY = "public_key";

    public static final String KEY_DEVICES_ID = "key_devices_id";

    private static final String KEY_SSOID = "account_ssoid";

    private static final String KEY_RECOVERY = "recovery_";
    /**
     * 待办建标记
     */
    public static final String TODO_NOTE_CREATED_KEY = "is_todo_note_created";

    public static final String TODO_NOTE_TIPS_SHOW_KEY = "todo_note_tips_show";

    public static final String TODO_GUIDE_NOTE_CREATED_KEY = "is_todo_guide_note_created";

    /**
     * 创建的todo便签ID
     */
    public static final String TODO_NOTE_ID_LIST_KEY = "todo_note_id_list";

    public static final String MAIN_ACTION_FROM = "action_from";
    public static final String ACTION_PARAM_LOCAL_ID = "local_id";
    public static final String ACTION_PARAM_ALARM_TIME = "alarm_time";
    public static final String ACTION_PARAM_CONTENT = "content";
    public static final String ACTION_HANDLED = "action_handled";

    public static final String APP_TODO_CARD = "app_todo_card";

    public static final String APP_TODO_CARD_EDIT = "app_todo_card_edit";
    public static final String APP_TODO_CARD_NEW = "app_todo_card_new";

    //代办中卡片的数据
    public static final String APP_TODO_MIDDLE_CARD_OTHER = "app_todo_middle_card_other";

    public static final String APP_TODO_CARD_LOCAL_ID = "app_todo_card_local_id";

    //Widget
    public static final String KEY_TODO_WIDGET_BACKGROUND_ALPHA = "key_todo_widget_background_alpha";
    public static final String KEY_NOTE_WIDGET_INFO = "key_note_widget_info";
    public static final String KEY_NOTE_WIDGET_CREATE_NOTE_REQUEST_CODE = "key_note_widget_create_request_code";
    public static final String KEY_NOTE_WIDGET_OPEN_NOTE_REQUEST_CODE = "key_note_widget_open_request_code";

    // Key for enter rich note operation
    public static final String KEY_TRANSFORM_RICH_NOTE = "key_transform_rich_note";

    // Key for rich note deleted picture
    public static final String KEY_RICH_NOTE_DELETED_PICTURE = "key_rich_note_deleted_picture";

    // 笔记删除的图片数据
    public static final String KEY_NOTE_DELETED_PICTURE = "key_note_deleted_picture";

    /**
     * Prepends the "recovery_" prefix, so state "x" gives the key "recovery_x".
     */
    public static String getRecoveryKey(String recoveryState) {
        return KEY_RECOVERY + recoveryState;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Every accessor calls this, so all keys in this class share one file; MODE_PRIVATE limits
        // access to the calling app.
        return context.getSharedPreferences(context.getPackageName() + "_sync_info", Context.MODE_PRIVATE);
    }

    /**
     * Getters return defaultValue when the key is absent; a value of another type stored under the
     * same key makes SharedPreferences throw ClassCastException.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        getSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key) {
        // Returns null, not an empty set, when the key has never been written.
        return getSharedPreferences(context).getStringSet(key, null);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        getSharedPreferences(context).edit().putStringSet(key, values).apply();
    }

    public static void putString(Context context, String key, String value) {
        // Defaults to sync = true, so plain putString blocks on commit, unlike the other put
        // methods, which all use apply.
        putString(context, key, value, true);
    }

    /**
     * With sync true, commit writes to disk before returning and its success flag is ignored here;
     * with false, apply queues the write.
     */
    public static void putString(Context context, String key, String value, boolean sync) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void removeKey(Context context, String key) {
        // Defaults to sync = false, the opposite of putString, so a removal is queued with apply.
        removeKey(context, key, false);
    }

    public static void removeKey(Context context, String key, boolean sync) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static String getSsoid(Context context) {
        // Null when no ssoid has been stored.
        return getString(context, KEY_SSOID, null);
    }

    public static void putSsoid(Context context, String value) {
        // Uses the committing putString, so the ssoid is on disk when this returns.
        putString(context, KEY_SSOID, value);
    }

    public static void removeSsoid(Context context) {
        // Removal always goes through apply, matching removeKey's default.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(KEY_SSOID);
        editor.apply();
    }
}
