/*
 * Gson-backed JSON conversion through one shared Gson instance; failures are logged instead of
 * thrown.
 */
package com.nearme.note.util;

import android.util.Log;
import com.google.gson.Gson;
import com.oplus.note.logger.NoteLoggers;

public class SerializeUtils {
    private static final String TAG = "SerializeUtil";
    private static final Gson GSON = new Gson();
    /**
     * Returns null both for null input and for JSON that Gson cannot map to clz, so callers cannot
     * tell the two apart.
     */
    public static <T> T deserialize(String content, Class<T> clz) {
        if (content == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "deserialize: content is null!");
            return null;
        }
        try {
            return GSON.fromJson(content, clz);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "deserialize err=" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Returns an empty string on failure. A null argument is not a failure and gives Gson's text
     * "null".
     */
    public static <T> String serialize(T content) {
        try {
            return GSON.toJson(content);
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error(TAG, "serialize err=" + e.getLocalizedMessage());
            return "";
        }
    }
}
