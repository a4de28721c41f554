/*
 * Stores and reads sync anchors, one timestamp per module and sync type, through a ContentResolver
 * aimed at the anchor path of the same authority that SyncDataProvider matches as AUTHORITY_NEW.
 * setLast records a timestamp by updating the matching row and inserts a row only when none
 * matched. getLast reads the value back by taking the first row in descending timestamp order.
 * clearAnchors and delete catch and only log their failures, while getLast and setLast let
 * resolver exceptions reach the caller.
 */
package com.oplus.cloud.sync.note

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Log

import com.oplus.cloud.anchor.AbstractAnchorManager
import com.oplus.cloud.anchor.Anchor
import com.oplus.note.logger.NoteLoggers

class AnchorManager(context: Context) : AbstractAnchorManager {
    /**
     * Keeping the application context stops the manager from holding an Activity or other
     * short-lived context for its whole lifetime.
     */
    private val context: Context = context.applicationContext
    private var mDatabase: ContentResolver? = null
    /**
     * Fetches the resolver on first use and returns the cached one on later calls.
     */
    private val database: ContentResolver?
        get() {
            if (mDatabase == null) {
                mDatabase = context.contentResolver
            }
            return mDatabase
        }

    override fun clearAnchors(module: String) {
        val selection = "module=?"
        try {
            val database = database
            // Removes every anchor row of the module, across all sync types.
            database!!.delete(CONTENT_URI_SYNC_ANCHOR, selection, arrayOf(module))
        } catch (e: Exception) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "clearAnchors error: " + e.message)
        }
    }

    override fun delete(anchor: Anchor) {
        val selection = "_id=" + anchor.id
        try {
            val database = database
            database!!.delete(CONTENT_URI_SYNC_ANCHOR, selection, null)
        } catch (e: Exception) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delete error: " + e.message)

        }
    }

    /**
     * Returns null when the query gives no cursor or no row; if several rows share the module and
     * type, the one with the largest timestamp wins because of ORDERBY.
     */
    override fun getLast(module: String, syncType: Int): Anchor? {
        var anchor: Anchor? = null
        val database = database
        val cursor = database!!.query(
            CONTENT_URI_SYNC_ANCHOR, PROJECTION, SELECTION,
            arrayOf(module, syncType.toString()), ORDERBY
        )
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    anchor = Anchor()
                    anchor.id = cursor.getLong(ID_INDEX)
                    anchor.module = cursor.getString(MODULE_INDEX)
                    // sync_type is read back as a string, although setLast writes it as an Int.
                    anchor.syncType = cursor.getString(SYNC_TYPE_INDEX)
                    anchor.timestamp = cursor.getLong(TIMESTAMP_INDEX)
                }
            } finally {
                cursor.close()
            }
        }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "getLast syncType:$syncType anchor:$anchor")
        return anchor
    }

    override fun setLast(module: String, syncType: Int, timestamp: Long) {
        val values = ContentValues()
        values.put("timestamp", timestamp)
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "module:" + module + " setLast syncType:" + syncType + " timestamp:" + timestamp)
        // Works as an upsert: for example, a first setLast(note, 1, 500) updates 0 rows and so
        // inserts module note, sync_type 1, timestamp 500; a later call with 900 updates that row
        // in place.
        val numRows =
            database!!.update(
                CONTENT_URI_SYNC_ANCHOR, values,
                SELECTION,
                arrayOf(module, syncType.toString())
            )
        if (numRows == 0) {
            values.put("module", module)
            values.put("sync_type", syncType)
            database!!.insert(CONTENT_URI_SYNC_ANCHOR, values)
        }
    }

    companion object {
        private val TAG = "AnchorManager"
        /**
         * These indices follow the column order of PROJECTION and must change together with it.
         */
        private const val ID_INDEX = 0
        private const val MODULE_INDEX = 1
        private const val SYNC_TYPE_INDEX = 2
        private const val TIMESTAMP_INDEX = 3
        private const val SELECTION = "module=? AND sync_type=?"

        private const val ORDERBY = "timestamp DESC"

        private val CONTENT_URI_SYNC_ANCHOR: Uri =
            Uri.parse("content://com.ixlalor.note.sync/anchor")
        private val PROJECTION =
            arrayOf<String>("_id", "module", "sync_type", "timestamp")
    }
}
