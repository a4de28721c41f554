/*
 * Exposes a read-only search ContentProvider. A query URI whose path contains search and carries a
 * pattern parameter has that pattern escaped and passed to NoteSearchManager's note search for a
 * fixed folder. Any other URI, a null context or an empty pattern yields a null cursor, and every
 * write operation is refused with null or -1.
 */
package com.oplus.note.search

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder

class NotesSearchProvider : ContentProvider() {

    companion object {
        private const val TAG = "NotesSearchProvider"
        private const val PATH_SEARCH = "search"
        private const val QUERY_PARAMETER = "pattern"
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "query failed context is null")
            return null
        }
        // Projection, selection args and sort order are ignored; selection is only logged.
        return query(uri, selection)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String = ""

    /**
     * Returns null for an empty path, for a path lacking search, or for an empty pattern. The
     * check ignores case, so paths such as /Search or /research also match.
     */
    private fun getQueryStr(uri: Uri, selection: String?): String? {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "query selection $selection")
        val uriPath = uri.path
        return if (uriPath.isNullOrEmpty()) {
            logger.log(Log.DEBUG, TAG, "query failed uriPath isEmpty")
            null
        } else if (uriPath.contains(PATH_SEARCH, ignoreCase = true)) {
            val pattern = uri.getQueryParameter(QUERY_PARAMETER)
            if (pattern.isNullOrEmpty()) {
                logger.log(Log.DEBUG, TAG, "query failed pattern isEmpty")
                null
            } else {
                sqliteEscape(pattern)
            }
        } else {
            logger.log(Log.DEBUG, TAG, "query failed uriPath is not search:$uriPath")
            null
        }
    }

    private fun query(uri: Uri, selection: String?): Cursor? {
        val queryStr = getQueryStr(uri, selection)
        var result: Cursor? = null
        if (!queryStr.isNullOrEmpty()) {
            // The result stays null when the query string is empty or getNoteSearch returns null.
            result = NoteSearchManager.getNoteSearch(context)?.queryByFolder(Folder().also {
                it.guid = "10000000_0000_0000_0000_000000000000"
                it.encrypted = 0
            }, queryStr)
        }
        return result
    }

    /**
     * Slash is escaped first so the slashes added for later characters are not doubled, and single
     * quotes are doubled instead. Example: 50%_a' becomes 50/%/_a''.
     */
    private fun sqliteEscape(s: String): String {
        return s.replace("/", "//").replace("'", "''")
            .replace("[", "/[").replace("]", "/]")
            .replace("%", "/%").replace("&", "/&")
            .replace("_", "/_").replace("(", "/(")
            .replace(")", "/)")
    }
}
