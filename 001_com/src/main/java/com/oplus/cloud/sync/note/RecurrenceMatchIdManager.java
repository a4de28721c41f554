/*
 * Keeps pairs of a local item id and a global id in a content-provider table, with each row tagged
 * by account, module and operation. persistMatchId inserts one row for each packet that carries
 * both ids. loadRecurrenceMatchId reads the rows for one account and module back into a key-value
 * packet array. clearRecurrenceMatchId deletes a module's rows for every account. The content
 * resolver is fetched on first use and reused by all three operations.
 */
package com.oplus.cloud.sync.note;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;


import com.oplus.cloud.CloudContext;
import com.oplus.cloud.account.Account;
import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager;
import com.oplus.note.logger.NoteLoggers;

public class RecurrenceMatchIdManager implements AbstractRecurrenceMatchIdManager {
    private static final Uri CONTENT_URI_SYNC_RECURRENCE = Uri.parse("content://com.ixlalor.note.sync/recurrence");
    private static final String[] PROJECTION = {"module", "operation", "itemId", "globalId"};
    /**
     * Its arguments are filled in the order account name, then module.
     */
    private static final String SELECTION = "account_id=? AND module=?";
    private static final String TAG = "RecurrenceMatchIdManager";
    /**
     * Filled lazily by getDatabase and reused after that.
     */
    private ContentResolver mDb;
    private final Context mContext;
    private final CloudContext mCloudContext;

    public RecurrenceMatchIdManager(CloudContext cloudContext) {
        this.mContext = cloudContext.getContext();
        this.mCloudContext = cloudContext;
    }

    private ContentResolver getDatabase() {
        if (this.mDb == null) {
            this.mDb = this.mContext.getContentResolver();
        }
        return this.mDb;
    }

    @Override // com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager
    public void clearRecurrenceMatchId(String module) {
        // Only the module is matched, so rows for all accounts in that module are removed.
        getDatabase().delete(CONTENT_URI_SYNC_RECURRENCE, "module=?", new String[]{module});
    }

    @Override // com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager
    @SuppressLint({"Range"})
    public PacketArray<?> loadRecurrenceMatchId(Account account, String module) {
        PacketArray packetArray = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(CONTENT_URI_SYNC_RECURRENCE, PROJECTION, SELECTION, new String[]{account.name, module}, null);
            // The packet array is created only once a first row exists, so a null cursor, an empty
            // result or a failure before the first row all return null rather than an empty array.
            if (cursor != null && cursor.moveToFirst()) {
                PacketFactory packetFactory = this.mCloudContext.getPacketFactory();
                packetArray = packetFactory.newKvArray();
                do {
                    Packet newKv = packetFactory.newKv();
                    // Module and operation are part of the projection, but only the two ids are
                    // copied into each packet.
                    String string = cursor.getString(cursor.getColumnIndex("itemId"));
                    String string2 = cursor.getString(cursor.getColumnIndex("globalId"));
                    newKv.putString("itemId", string);
                    newKv.putString("globalId", string2);
                    packetArray.add(newKv);
                } while (cursor.moveToNext());
            }
        } catch (Exception e10) {
            // On failure the entries read so far are still returned
            NoteLoggers.notesCloudLogger.error(TAG, "loadRecurrenceMatchId error");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return packetArray;
    }

    @Override // com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager
    public void persistMatchId(Account account, String dataType, String operation, PacketArray<?> matchIds) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, new StringBuilder("persistMatchId operation=").append(operation).append(" dataType=").append(dataType).append(" matchIds=").append(matchIds).toString());
        int i = 0;
        // A null array writes nothing.
        if (matchIds != null) {
            int size = matchIds.size();
            while (i < size) {
                Packet packet = matchIds.get(i);
                String string = packet.getString("itemId");
                String string2 = packet.getString("globalId");
                // A packet missing either id is skipped. For example, three packets where one
                // lacks a global id produce two inserts. The operation is stored but is not used
                // when rows are loaded.
                if (string != null && string2 != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("account_id", account.name);
                    contentValues.put("module", dataType);
                    contentValues.put("operation", operation);
                    contentValues.put("itemId", string);
                    contentValues.put("globalId", string2);
                    // Each call inserts new rows without checking for existing ones; the logged
                    // value is the URI the insert returns.
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "persistMatchId id=" + getDatabase().insert(CONTENT_URI_SYNC_RECURRENCE, contentValues));
                }
                i++;
            }
        }
    }
}
