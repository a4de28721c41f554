/*
 * Stores a set of app flags and values as named keys in one private SharedPreferences file,
 * through paired static getters and setters. Every accessor first checks for a null context, then
 * goes through getSharedPreferences, which opens the file once and caches it for all later calls.
 * Setters write one key each and commit with apply, so the disk write is queued rather than
 * awaited. On a null context, several getters return a fixed fallback that differs from the
 * default they use when the key has never been written.
 */
package com.nearme.note.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    /**
     * Key strings are the names stored in the preferences file; renaming one makes values saved
     * under the old name unreadable through these methods.
     */
    private static final String GUIDE_IS_USE = "guide_is_use";
    private static final String HAS_SHOWN_GUIDE = "has_shown_guide";
    private static final String IS_FIRST_DELETE = "is_first_delete";
    private static final String IS_FIRST_ENCRYPT = "is_first_encrypt";
    private static final String IS_FIRST_CLIP = "is_first_clip";
    private static final String CURRENT_VERSION = "current_version";
    @Deprecated
    private static final String IS_PRESET_INSERT = "is_preset_insert";
    /**
     * The preset-insert accessors below read and write only this key.
     */
    private static final String IS_PRESET_INSERT_V1 = "is_preset_insert_v1";
    private static final String SPEECH_RECOGNIZE_LANGUAGE = "speech_recognize_language";
    private static final String NEED_CHECK_SYNC_SWITCH = "need_check_sync_switch";
    private static final String NEXT_WEEK_START = "next_week_start";
    private static final String IS_FIRST_QUICK_PAINT_SAVE = "is_first_quick_paint_save";
    private static final String IS_ONLY_STYLUS = "is_only_stylus";

    /**
     * Cached after the first lookup with a non-null context, so later calls reuse this object
     * whatever context they pass.
     */
    private static SharedPreferences instance;

    /**
     * Returns null only for a null context; every public caller has already returned before
     * reaching here in that case, so they can dereference the result directly.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            // The file name is the package name with the suffix appended, and MODE_PRIVATE limits
            // access to the calling app.
            instance = context.getSharedPreferences(
                    context.getPackageName() + "delete_info", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public static void setGuideIsUse(Context context, boolean isUse) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        // apply updates the in-memory value at once and persists to disk asynchronously, so a
        // following getter already sees the new value.
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(GUIDE_IS_USE, isUse);
        editor.apply();
    }

    public static void setHasShownGuide(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(HAS_SHOWN_GUIDE, true);
        editor.apply();
    }

    /**
     * Before any write the key is missing and the default true is returned; after
     * setFirstDelete(context, false) this returns false.
     */
    public static boolean isFirstDelete(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(IS_FIRST_DELETE, true);
    }

    /**
     * Overwrites whatever is stored; isFirstDelete reads it back through the same cached
     * preferences object.
     */
    public static void setFirstDelete(Context context, boolean firstDelete) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_FIRST_DELETE, firstDelete);
        editor.apply();
    }

    public static boolean isFirstEncrypt(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(IS_FIRST_ENCRYPT, true);
    }

    public static void setFirstEncrypt(Context context, boolean firstEncrypt) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_FIRST_ENCRYPT, firstEncrypt);
        editor.apply();
    }

    public static boolean isFirstClip(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(IS_FIRST_CLIP, true);
    }

    /**
     * Stores the given value under the first-clip key that isFirstClip reads, which defaults to
     * true when unset.
     */
    public static void setClipState(Context context, boolean click) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_FIRST_CLIP, click);
        editor.apply();
    }

    /**
     * A null context yields true while a missing key yields false, so a null context reports the
     * guide as already shown.
     */
    public static boolean getHasShownGuide(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(HAS_SHOWN_GUIDE, false);
    }

    /**
     * Same split as getHasShownGuide: true for a null context, false when the key was never
     * written.
     */
    public static boolean guideIsUse(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(GUIDE_IS_USE, false);
    }

    public static void setCurrentVersion(Context context, long currentVersion) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putLong(CURRENT_VERSION, currentVersion);
        editor.apply();
    }

    /**
     * 0 is returned both for a null context and for a version never stored, so callers cannot tell
     * the two cases apart.
     */
    public static long getCurrentVersion(Context context) {
        if (context == null) {
            return 0L;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(CURRENT_VERSION, 0L);
    }

    public static void setPresetInsert(Context context, boolean isPresetInsert) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_PRESET_INSERT_V1, isPresetInsert);
        editor.apply();
    }

    /**
     * Returns true for a null context but false until setPresetInsert has stored a value.
     */
    public static boolean isPresetInsert(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(IS_PRESET_INSERT_V1, false);
    }

    public static void setLanguageForSpeech(Context context, String language) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(SPEECH_RECOGNIZE_LANGUAGE, language);
        edit.apply();
    }

    /**
     * null is returned both for a null context and for a language never stored.
     */
    public static String getLanguageForSpeech(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(SPEECH_RECOGNIZE_LANGUAGE, null);
    }

    /**
     * Opposite split from the guide getters: false for a null context, but true when the key has
     * never been written.
     */
    public static boolean getNeedCheckSyncSwitch(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(NEED_CHECK_SYNC_SWITCH, true);
    }

    public static void setNeedCheckSyncSwitch(Context context, boolean check) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(NEED_CHECK_SYNC_SWITCH, check);
        edit.apply();
    }

    /**
     * -1 marks both a null context and an unset value; stored times are returned exactly as passed
     * to setNextWeekStart.
     */
    public static long getNextWeekStart(Context context) {
        if (context == null) {
            return -1L;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(NEXT_WEEK_START, -1L);
    }

    /**
     * Stores the raw long unchanged; nothing keeps it apart from the -1 value the getter uses for
     * unset.
     */
    public static void setNextWeekStart(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(NEXT_WEEK_START, time);
        edit.apply();
    }

    /**
     * false for a null context, true until setFirstQuickPaintSave stores a value.
     */
    public static boolean isFirstQuickPaintSave(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(IS_FIRST_QUICK_PAINT_SAVE, true);
    }

    public static void setFirstQuickPaintSave(Context context, boolean noSave) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(IS_FIRST_QUICK_PAINT_SAVE, noSave);
        edit.apply();
    }

    /**
     * false both for a null context and when the key was never set.
     */
    public static boolean isOnlyStylus(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        return sharedPreference.getBoolean(IS_ONLY_STYLUS, false);
    }

    public static void setIsOnlyStylus(Context context, boolean isOnly) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreference = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_ONLY_STYLUS, isOnly);
        editor.apply();
    }

}
