/*
 * Reports whether a privacy mode flag is set by querying two settings content providers in turn.
 * Each query reads column 0 of the first row from the provider's state_result path and counts any
 * value above 0 as enabled. The legacy provider is queried only when the first does not report
 * enabled. A null context, a missing row or a failed query all yield false.
 */
package com.nearme.note.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.note.logger.NoteLoggers;

public class SafeServiceUtils {
    private static final String TAG = "SafeServiceUtils";

    public static boolean hasSettingsPassword(Context context) {
        boolean isPrivacyModeEnable = false;
        if(context != null){
            ContentResolver contentResolver = context.getContentResolver();
            //pri
            Cursor cursor = null;
            final Uri uri = Uri.parse("content://oplus.provider.settings.PrivacyStateProvider");
            try {
                // A null cursor or an empty result leaves the flag false; a first-row value of 2
                // counts as enabled, while 0 or -1 does not.
                cursor = contentResolver.query(Uri.withAppendedPath(uri, "state_result"), null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int result = cursor.getInt(0);
                    if (result > 0) {
                        isPrivacyModeEnable = true;
                    } else {
                        isPrivacyModeEnable = false;
                    }
                }
            } catch (Exception e) {
                // Query failures are logged and treated as not enabled; the finally block closes
                // the cursor either way.
                NoteLoggers.untitledLogger.error(TAG, "Error when check pp." + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            NoteLoggers.untitledLogger.debug(TAG, "Is the pric enable: " + isPrivacyModeEnable);
            if (isPrivacyModeEnable) {
                return true;
            }

            //legacy pric
            isPrivacyModeEnable = false;
            // Reached only when the primary provider did not report enabled; this provider's
            // result alone becomes the return value.
            final Uri uri2 = Uri.parse("content://com.oppo.settings.privacy.PrivacyStateProvider");
            try {
                cursor = contentResolver.query(Uri.withAppendedPath(uri2, "state_result"), null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int result = cursor.getInt(0);
                    if (result > 0) {
                        isPrivacyModeEnable = true;
                    } else {
                        isPrivacyModeEnable = false;
                    }
                }
            } catch (Exception e2) {
                NoteLoggers.untitledLogger.error(TAG, "Error when check pp." + e2.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            NoteLoggers.untitledLogger.debug(TAG, "Is the legacy pric enable: " + isPrivacyModeEnable);
        }
        return isPrivacyModeEnable;
    }
}
