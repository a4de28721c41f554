package com.priravel.service.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Reads and writes rows of the backup_restore table in the priravel provider, keyed by the action
 * column.
 */
public final class BackupRestoreHelper {
	public static final Uri CONTENT_URI =
	        Uri.parse("content://com.nearme.priravel.provider.ocloudprovider/"+"backup_restore");

	/**
	 * Sets the type, state 9 and a zero percent on the row of the given action.
	 */
	public static void updateBackupState(ContentResolver resolver, String action, int type) {
	    // Any failure, including a missing provider, is printed and swallowed, so callers go on
	    // without knowing.
	    try {
	        ContentValues values = new ContentValues();
	        values.put("type", type);
	        values.put("state", 9);
	        values.put("percent", "0");
	        resolver.update(BackupRestoreHelper.CONTENT_URI, values, "action = ?", new String[] {action});
	    } catch (Exception ex) {
			ex.printStackTrace();
	    }
	}
}
