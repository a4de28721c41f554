/*
 * Reads notes and their attachments out of an existing SQLite note database, page by page, for
 * migration. openDatabase opens the file only if it is already there and readable. markInvalidData
 * sets backup_status to -1 on duplicate rows. getOldNoteCount and getOldNoteInfo both skip rows
 * whose backup_status is -1 or whose status is 3, so marking has to run before counting and paging
 * if the two are to agree. getOldNoteInfo uses parseOldNote for each row and getAttachments for
 * each note id, and getAttachments uses parseAttachment. Failures are logged and turned into
 * false, null or 0 instead of being thrown.
 */
package com.oplus.migrate.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.oplus.migrate.old.OldNoteAttachmentInfo
import com.oplus.migrate.old.OldNoteInfo
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.util.ArrayList
import unnamed.PageInfo

/**
 * Holds no state of its own. Every function except openDatabase works on a database the caller
 * passes in, and none of them closes that database.
 */
object DbUtil {

    private const val TAG = "DbUtil"

    private const val PATH_DB = "note.db"
    private const val TABLE_NOTES = "notes"
    private const val TABLE_NOTE_ATTACHMENTS = "note_attachment"
    /**
     * The two placeholders are filled with INVALID and then DELETED, so rows flagged by
     * markInvalidData and deleted rows are both left out.
     */
    private const val NOTE_SELECTION = "backup_status !=? and status !=?"
    private const val KEY_ID = "_id"
    private const val KEY_TITLE = "title"
    private const val KEY_SUMMARY = "summary"
    private const val KEY_CONTENT = "content"
    private const val KEY_RICH_CONTENT = "rich_content"
    private const val KEY_TYPE = "type"
    private const val KEY_TOP = "top"
    private const val KEY_SET_TOP_TIME = "set_top_time"
    private const val KEY_HAS_PHOTO = "has_photo"
    private const val KEY_HAS_ITEM = "has_item"
    private const val KEY_HAS_TODO = "has_todo"
    private const val KEY_CREATED = "created"
    private const val KEY_MODIFIED = "modified"
    private const val KEY_EDIT_HAS_TITLE = "edit_has_title"
    private const val KEY_REMIND_TIME = "remind_time"
    private const val KEY_ITEM_ID = "item_id"
    private const val KEY_ATTACHMENT_NAME = "attachment_name"
    private const val KEY_STATUS = "status"
    private const val KEY_FILE_ID = "global_id"
    /**
     * The status value treated as deleted; it is bound into queries as a string argument.
     */
    private const val DELETED = "3"
    /**
     * Written straight into the update text in markInvalidData but bound as an argument everywhere
     * else, so it has to stay a valid SQL literal as well as a matching string.
     */
    private const val INVALID = "-1"

    /**
     * Where several notes not deleted share both title and rich_content, the one with the lowest _id is kept
     * and the rest get backup_status -1. For example, ids 4, 9 and 12 with equal text leave only 4
     * readable. Returns false, with nothing else done, if the SQL fails.
     */
    fun markInvalidData(db: SQLiteDatabase): Boolean {
        try {
            // Both ? placeholders are bound to DELETED, one for each subquery in order, so deleted
            // rows count neither toward a duplicate group nor as its kept lowest id.
            db.execSQL(
                "update $TABLE_NOTES set backup_status = $INVALID " +
                        "where ($KEY_TITLE, $KEY_RICH_CONTENT) in (" +
                        "select $KEY_TITLE,$KEY_RICH_CONTENT from $TABLE_NOTES " +
                        "where $KEY_STATUS != ? " +
                        "group by $KEY_TITLE,$KEY_RICH_CONTENT having count(*) > 1)  " +
                        "and $KEY_ID not in (" +
                        "select min($KEY_ID) from $TABLE_NOTES " +
                        "where $KEY_STATUS != ? " +
                        "group by $KEY_TITLE,$KEY_RICH_CONTENT " +
                        "having count(*)>1" +
                        ")",
                arrayOf(DELETED, DELETED)
            )
        } catch (e: Exception) {
            // e.message can be null, in which case the log line reads "null".
            e.message.apply {
                NoteLoggers.defaultLogger.error(TAG, "markInvalidData Exception $this")
            }
            return false
        }
        return true
    }

    /**
     * Returns up to pageInfo.size notes starting at pageInfo.start, each with its attachments. It
     * returns null when the page is empty or the first query fails. The list is created before the
     * loop, so a failure partway through returns the notes read so far.
     */
    fun getOldNoteInfo(database: SQLiteDatabase, pageInfo: PageInfo): ArrayList<OldNoteInfo>? {
        var cursor: Cursor? = null
        var oldNoteInfoList: ArrayList<OldNoteInfo>? = null
        try {
            val selectionArgs = arrayOf(INVALID, DELETED)
            // Builds SQLite's "offset, count" limit; for example, start 20 and size 10 gives "20,
            // 10", which skips 20 rows and returns up to 10. No order-by is passed, so pages
            // follow the order SQLite returns rows in.
            val limit = pageInfo.start.toString() + ", " + pageInfo.size
            NoteLoggers.defaultLogger.error(TAG, "getOldNoteInfoFromOldDb limit -> $limit")
            cursor = database.query(
                TABLE_NOTES,
                null,
                NOTE_SELECTION,
                selectionArgs,
                null,
                null,
                null,
                limit
            )
            // With no rows the result stays null rather than an empty list.
            if (cursor != null && cursor.count > 0) {
                oldNoteInfoList = ArrayList()
                for (i in 0 until cursor.count) {
                    cursor.moveToPosition(i)
                    // parseOldNote always builds a new object, so the !! on the next line holds.
                    val note: OldNoteInfo? = parseOldNote(cursor)
                    // Runs one extra query for each note, on the same database, while this cursor
                    // is still open.
                    val noteAttachments: Array<OldNoteAttachmentInfo?>? =
                        getAttachments(database, note!!.id)
                    NoteLoggers.defaultLogger.log(Log.WARN, TAG, "getOldNoteInfoFromOldDb id -> ${note.id}")
                    // When there are no attachments or their lookup failed, getAttachments gives
                    // null and the note keeps its default attachments.
                    if (noteAttachments != null) {
                        note.noteAttachments = noteAttachments
                    }
                    oldNoteInfoList.add(note)
                }
            }
        } catch (e: Exception) {
            e.message.apply {
                NoteLoggers.defaultLogger.error(TAG, "getOldNoteInfoFromOldDb -> $this")
            }
        } finally {
            // Runs on both success and failure. The attachment cursors are closed separately
            // inside getAttachments.
            closeCursor(cursor)
        }
        return oldNoteInfoList
    }

    /**
     * Reads only the row the cursor is on now, so the caller has to move the cursor first. Columns
     * are looked up by name, so the table's column order does not matter. A missing column would
     * give index -1, which the Range lint suppression hides.
     */
    @JvmStatic
    @SuppressLint("Range")
    @VisibleForTesting
    fun parseOldNote(cursor: Cursor): OldNoteInfo? {
        val oldNoteInfo = OldNoteInfo().also {
            it.id = cursor.getInt(cursor.getColumnIndex(KEY_ID))
            it.title = cursor.getString(cursor.getColumnIndex(KEY_TITLE))
            it.summary = cursor.getString(cursor.getColumnIndex(KEY_SUMMARY))
            it.richContent = cursor.getString(cursor.getColumnIndex(KEY_RICH_CONTENT))
            it.content = cursor.getString(cursor.getColumnIndex(KEY_CONTENT))
            it.type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE))
            it.top = cursor.getInt(cursor.getColumnIndex(KEY_TOP))
            it.setTopTime = cursor.getLong(cursor.getColumnIndex(KEY_SET_TOP_TIME))
            it.hasPhoto = cursor.getInt(cursor.getColumnIndex(KEY_HAS_PHOTO))
            it.hasItem = cursor.getInt(cursor.getColumnIndex(KEY_HAS_ITEM))
            it.hasTodo = cursor.getInt(cursor.getColumnIndex(KEY_HAS_TODO))
            it.created = cursor.getLong(cursor.getColumnIndex(KEY_CREATED))
            it.modified = cursor.getLong(cursor.getColumnIndex(KEY_MODIFIED))
            it.hasEditTitle = cursor.getInt(cursor.getColumnIndex(KEY_EDIT_HAS_TITLE))
            it.remindTime = cursor.getLong(cursor.getColumnIndex(KEY_REMIND_TIME))
            it.itemId = cursor.getString(cursor.getColumnIndex(KEY_ITEM_ID))
            it.status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS))
        }
        return oldNoteInfo
    }

    /**
     * Returns one slot for each attachment row linked by note_id. It returns null when the note
     * has none or when the query fails before the array is made.
     */
    @JvmStatic
    @VisibleForTesting
    fun getAttachments(
        database: SQLiteDatabase,
        noteId: Int
    ): Array<OldNoteAttachmentInfo?>? {
        var cursor: Cursor? = null
        var noteAttachments: Array<OldNoteAttachmentInfo?>? = null
        try {
            val selectionArgs = arrayOf(noteId.toString())
            cursor = database.query(
                TABLE_NOTE_ATTACHMENTS,
                null,
                "note_id=?",
                selectionArgs,
                null,
                null,
                null
            )
            if (cursor != null && cursor.count > 0) {
                val length = cursor.count
                val arr = arrayOfNulls<OldNoteAttachmentInfo>(length)
                // Assigned before filling so a partly read array is still returned on failure
                noteAttachments = arr
                for (i in 0 until length) {
                    cursor.moveToPosition(i)
                    val attachment: OldNoteAttachmentInfo? = parseAttachment(cursor)
                    arr[i] = attachment
                }
            }
        } catch (e: Exception) {
            e.message.apply {
                NoteLoggers.defaultLogger.error(TAG, "getAttachments -> $this")
            }
        } finally {
            closeCursor(cursor)
        }
        return noteAttachments
    }

    /**
     * Accepts null so it can run in finally blocks where the query threw before the cursor was
     * assigned.
     */
    fun closeCursor(cursor: Cursor?) {
        cursor?.close()
    }

    /**
     * Copies three columns of the current row; the global_id column goes into file_id.
     */
    @JvmStatic
    @SuppressLint("Range")
    @VisibleForTesting
    fun parseAttachment(cursor: Cursor): OldNoteAttachmentInfo? {
        val noteAttachment = OldNoteAttachmentInfo()
        noteAttachment.itemId = cursor.getString(cursor.getColumnIndex(KEY_ITEM_ID))
        noteAttachment.attachmentName =
            cursor.getString(cursor.getColumnIndex(KEY_ATTACHMENT_NAME))
        noteAttachment.file_id = cursor.getString(cursor.getColumnIndex(KEY_FILE_ID))
        return noteAttachment
    }

    /**
     * The path is <dataDir>/databases/note.db. Because it returns null when the file is missing or
     * unreadable, openOrCreateDatabase never creates a new file here. The database is opened
     * read-write with no cursor factory, and the caller must close it.
     */
    fun openDatabase(context: Context): SQLiteDatabase? {
        val dbPath =
            context.dataDir.absolutePath + File.separator + "databases" + File.separator + PATH_DB
        val dbFile = File(dbPath)
        return if (dbFile.exists() && dbFile.canRead()) SQLiteDatabase.openOrCreateDatabase(
            dbFile,
            null
        ) else null
    }

    /**
     * Counts the rows that getOldNoteInfo can page through. Only _id is fetched because only the
     * row count is used. A failure returns 0, which looks the same as an empty table.
     */
    fun getOldNoteCount(database: SQLiteDatabase): Int {
        var cursor: Cursor? = null
        var count = 0
        try {
            val columns = arrayOf(KEY_ID)
            // This is the same text as NOTE_SELECTION. The two must stay identical, or the count
            // and the pages will disagree.
            val selection = "backup_status !=? and status !=?"
            val selectionArgs = arrayOf(INVALID, DELETED)
            cursor = database.query(
                TABLE_NOTES, // Table Name
                columns,
                selection,
                selectionArgs,
                null,  // Don't group the rows
                null,  // Don't filter by row groups
                null
            )
            cursor?.let {
                count = it.count
            }
        } catch (e: Exception) {
            e.message.apply {
                NoteLoggers.defaultLogger.error(TAG, "getOldNoteCount -> $this")
            }
        } finally {
            closeCursor(cursor)
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getOldNoteCount -> $count")
        return count
    }
}
