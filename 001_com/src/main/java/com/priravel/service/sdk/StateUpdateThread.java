/*
 * Thread that writes a final state to the provider row matching one action. It is built with the
 * job type, a timestamp, the resolver and the action. When run it updates the state, zeroes the
 * upload and total counts, and prints the stack trace of any update failure.
 */
package com.priravel.service.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;

public final class StateUpdateThread extends Thread {
    public final int state;
    public final int type;
    public final long time;
    public final ContentResolver resolver;
    public final String action;
    public StateUpdateThread(int type,long time,ContentResolver resolver,String action) {
        // Every instance carries state 3, the same value the service writes for an action left
        // over from a restart.
        state = 3;
        this.type = type;
        this.time = time;
        this.resolver = resolver;
        this.action = action;
    }

    @Override
    public final void run() {
    	try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // states 2, 4 and 6 also record the time of the last backup or restore
            if (state == 2 ||
            		state == 4 ||
            		state == 6) {
            	if (type == 0) {
            		values.put("last_backup_time",time);
            	} else {
            		values.put("last_restore_time",time);
            	}
            }
            values.put("upload_count", 0);
            values.put("total_count", 0);
            resolver.update(BackupRestoreHelper.CONTENT_URI, values, "action = ?",
            		new String[] {action});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
