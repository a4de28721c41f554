/*
 * Exposes the anchor, recurrence and syncState tables of the notes database as a ContentProvider,
 * reachable under both AUTHORITY and AUTHORITY_NEW. Each operation first maps the URI to a code
 * through URI_MATCHER. It then runs the matching SQLite call on the table of that name and passes
 * the caller's selection and arguments through unchanged. The clean path deletes all rows of all
 * three tables in one transaction, whether it arrives as delete or as update. onCreate must run
 * before any other method, because it sets the lateinit database helper.
 */
package com.oplus.cloud.sync.note

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.util.Log

import com.nearme.note.db.NotesProviderPresenter.DatabaseHelper
import com.oplus.note.logger.NoteLoggers

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

class SyncDataProvider : ContentProvider() {
    private val mSystemAppUids: MutableSet<Int> = CopyOnWriteArraySet()
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var packageManager: PackageManager

    companion object {

        const val TAG = "SyncDataProvider"

        const val AUTHORITY = "com.nearme.note.sync"
        const val AUTHORITY_NEW = "com.ixlalor.note.sync"

        @JvmField
        val CONTENT_URI_CLEAN_SYNC_STATE: Uri = Uri.parse("content://$AUTHORITY_NEW/$CLEAN")

        private const val URI_ANCHOR_CODE = 1
        private const val URI_RECURRENCE_CODE = 2
        private const val URI_SYNCSTATE_CODE = 3
        const val CLEAN = "clean"
        private const val URI_CLEAN_CODE = 4

        /**
         * UriMatcher(-1) returns -1 for a URI that matches no pattern, so unknown URIs skip every
         * when branch below.
         */
        private val URI_MATCHER: UriMatcher = UriMatcher(-1)

        /**
         * Each path is registered under both authorities with the same code, so either authority
         * followed by a given path reaches the same table.
         */
        init {
            URI_MATCHER.addURI(AUTHORITY, "anchor", URI_ANCHOR_CODE)
            URI_MATCHER.addURI(AUTHORITY_NEW, "anchor", URI_ANCHOR_CODE)
            URI_MATCHER.addURI(AUTHORITY, "recurrence", URI_RECURRENCE_CODE)
            URI_MATCHER.addURI(AUTHORITY_NEW, "recurrence", URI_RECURRENCE_CODE)
            URI_MATCHER.addURI(AUTHORITY, "syncState", URI_SYNCSTATE_CODE)
            URI_MATCHER.addURI(AUTHORITY_NEW, "syncState", URI_SYNCSTATE_CODE)
            URI_MATCHER.addURI(AUTHORITY, CLEAN, URI_CLEAN_CODE)
            URI_MATCHER.addURI(AUTHORITY_NEW, CLEAN, URI_CLEAN_CODE)
        }
    }

    override fun delete(uri: Uri, where: String?, selectionArgs: Array<String?>?): Int {
        val db: SQLiteDatabase = databaseHelper.writableDatabase
        // Stays -1 for an unmatched URI and for the clean path, whose row counts are not
        // collected.
        var affected = -1
        when (URI_MATCHER.match(uri)) {
            URI_ANCHOR_CODE -> affected =
                db.delete("anchor", where, selectionArgs as Array<String>?)
            URI_RECURRENCE_CODE -> affected =
                db.delete("recurrence", where, selectionArgs as Array<String>?)
            URI_SYNCSTATE_CODE -> affected =
                db.delete("syncState", where, selectionArgs as Array<String>?)
            URI_CLEAN_CODE -> {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delete all sync state!")
                // The transaction makes the three deletes apply together or not at all, so no
                // table is left cleared while the others still hold sync state.
                db.beginTransaction()
                try {
                    db.delete("anchor", null, null)
                    db.delete("recurrence", null, null)
                    db.delete("syncState", null, null)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
        return affected
    }

    /**
     * Returns the bare table name rather than a MIME type, and null for the clean path and for
     * unknown URIs.
     */
    override fun getType(uri: Uri): String? {
        return when (URI_MATCHER.match(uri)) {
            URI_ANCHOR_CODE -> {
                "anchor"
            }
            URI_RECURRENCE_CODE -> {
                "recurrence"
            }
            URI_SYNCSTATE_CODE -> {
                "syncState"
            }
            else -> {
                null
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db: SQLiteDatabase = databaseHelper.writableDatabase
        // SQLiteDatabase.insert returns -1 on failure, and the value also stays -1 for an
        // unmatched URI.
        var id = -1L
        when (URI_MATCHER.match(uri)) {
            URI_ANCHOR_CODE -> id = db.insert("anchor", null, values)
            URI_RECURRENCE_CODE -> id = db.insert("recurrence", null, values)
            URI_SYNCSTATE_CODE -> id = db.insert("syncState", null, values)
        }
        // Appends the row id to the request URI: an insert into the anchor URI that gets row id 5
        // returns that URI with /5 added, and a failed insert returns it with /-1.
        return Uri.parse(uri.toString() + File.separator + id)
    }

    override fun onCreate(): Boolean {
        // The helper comes from DatabaseHelper.getInstance(), so this provider reads and writes
        // whatever database that helper opens.
        databaseHelper = DatabaseHelper.getInstance()
        packageManager = context!!.applicationContext.packageManager
        return true
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        val builder = SQLiteQueryBuilder()
        when (URI_MATCHER.match(uri)) {
            URI_ANCHOR_CODE -> builder.tables = "anchor"
            URI_RECURRENCE_CODE -> builder.tables = "recurrence"
            URI_SYNCSTATE_CODE -> builder.tables = "syncState"
        }
        // Any exception raised by the query, such as one from a bad column or selection, is
        // printed and turned into a null cursor.
        return try {
            builder.query(
                databaseHelper.readableDatabase,
                projection as Array<String>?,
                selection,
                selectionArgs as Array<String>?,
                null,
                null,
                sortOrder
            ).apply {
                // Registers the returned cursor so it is told of changes that are later announced
                // on this URI.
                setNotificationUri(context!!.contentResolver, uri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun update(uri: Uri, values: ContentValues?, where: String?,
        whereArgs: Array<String?>?): Int {
        val db = databaseHelper.writableDatabase
        var affected = -1
        when (URI_MATCHER.match(uri)) {
            URI_ANCHOR_CODE -> {
                affected = db.update("anchor", values, where, whereArgs as
                        Array<String>?)
            }
            URI_RECURRENCE_CODE -> {
                affected = db.update("recurrence", values, where, whereArgs as
                        Array<String>?)
            }
            URI_SYNCSTATE_CODE -> {
                affected = db.update("syncState", values, where, whereArgs as
                        Array<String>?)
            }
            URI_CLEAN_CODE -> {
                db.beginTransaction()
                try {
                    db.delete("anchor", null, null)
                    db.delete("recurrence", null, null)
                    db.delete("syncState", null, null)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                // Reports 1 for the clean path, however many rows were removed.
                affected = 1
            }
        }
        return affected
    }
}
