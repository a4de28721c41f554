package com.nearme.note.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.MatrixCursor
import android.net.Uri
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.model.RichNoteRepository
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.richtext.transform.manager.htmlTransManager
import java.util.UUID
import org.jsoup.Jsoup

/**
 * The provider's text-note paths: `text_note` (insert, query and delete of the notes a calling app
 * wrote), `query_notes_no_limit` (`?pattern=` search over every note) and `cloud_sync_status`.
 */
object NoteProviderHelper {

    private const val TAG = "NoteProviderHelper"
    private const val TABLE = "rich_notes"
    private const val COLUMN_SYNC_STATUS = "cloud_sync_status"

    /** Columns a text-note query returns when the caller names none. */
    private val defaultColumns: Array<String> by lazy { lazyValueProvider() }

    @JvmStatic
    fun lazyValueProvider(): Array<String> =
        arrayOf("local_id", "title", "text", "folder_id", "create_time", "update_time", "alarm_time", "from_package")

    @JvmStatic
    fun isMatchedTextNoteUri(uri: Uri): Boolean = NotesProvider.matchUrl(uri, NotesProvider.TEXT_NOTE)

    /** An SQL string literal of [value]. */
    @JvmStatic
    fun quoteString(value: String): String = DatabaseUtils.sqlEscapeString(value)

    @JvmStatic
    fun `applyToString$lambda$0`(item: Any?, transform: Function1<Any?, Any?>): Any? = transform(item)

    /**
     * [ownNotesOnly]: only the calling app's own notes that are not deleted or recycled (the
     * text_note path); else every live note, filtered by the uri's `pattern` when it has one.
     */
    @JvmStatic
    fun query(
        context: Context,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        callingPackage: String?,
        ownNotesOnly: Boolean
    ): Cursor? {
        if (NotesProvider.matchUrl(uri, NotesProvider.CLOUD_SYNC_STATUS)) {
            val open = runCatching { !SyncSwitchStateRepository.isSyncSwitchClosed(context) }.getOrDefault(false)
            return MatrixCursor(arrayOf(COLUMN_SYNC_STATUS)).apply { addRow(arrayOf<Any>(if (open) 1 else 0)) }
        }
        val where = StringBuilder("deleted = 0 AND recycle_time = 0")
        val args = ArrayList<Any>()
        if (ownNotesOnly) {
            where.append(" AND from_package = ?")
            args.add(callingPackage ?: "")
            localIdOf(uri)?.let {
                where.append(" AND local_id = ?")
                args.add(it)
            }
        } else {
            uri.getQueryParameter("pattern")?.takeIf { it.isNotEmpty() }?.let {
                where.append(" AND (title LIKE ? OR text LIKE ?)")
                args.add("%$it%")
                args.add("%$it%")
            }
        }
        if (!selection.isNullOrEmpty()) {
            AppDatabase.getInstance().openHelper.readableDatabase
                .compileStatement("SELECT 1 FROM $TABLE WHERE ($selection)").close()
            where.append(" AND ((").append(selection).append("))")
            selectionArgs?.let { args.addAll(it) }
        }
        val query = SupportSQLiteQueryBuilder.builder(TABLE)
            .columns(projection ?: defaultColumns)
            .selection(where.toString(), args.toTypedArray())
            .orderBy(sortOrder ?: "update_time DESC")
            .create()
        return AppDatabase.getInstance().openHelper.readableDatabase.query(query)
    }

    /**
     * Writes a note from [arg]: title, content (plain text) or html_content, folder_guid, skin_id,
     * top, alarm_time. With [split], html content goes through [RichNoteSplitHelper], which writes
     * it as several notes when it is too long for one. Returns the new note's uri.
     */
    @JvmStatic
    @JvmOverloads
    fun insertTextNote(
        context: Context?,
        uri: Uri,
        arg: ContentValues,
        callingPackage: String?,
        split: Boolean = false
    ): Uri {
        val html = arg.getAsString("html_content")
        if (split && !html.isNullOrEmpty()) {
            return RichNoteSplitHelper.insertHtmlNote(context, uri, arg, callingPackage, html)
        }
        val note = RichNote(localId = UUID.randomUUID().toString())
        val now = System.currentTimeMillis()
        note.initTitle(arg)
        note.initTime(now, arg)
        note.initSkin(arg)
        note.initFolderGuid(arg, context)
        note.initAlarmTime(arg)
        note.packageName = callingPackage
        if (!html.isNullOrEmpty()) {
            note.htmlText = html
            note.rawText = htmlTransManager.convertFromHtml(html)
            note.text = Jsoup.parse(html).text()
        } else {
            val content = arg.getAsString("content") ?: ""
            note.text = content
            note.htmlText = HtmlUtils.toHtml(SpannableStringBuilder(content))
            note.rawText = htmlTransManager.convertFromHtml(note.htmlText)
        }
        RichNoteRepository.insert(note)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertTextNote ${note.localId} from $callingPackage")
        context?.contentResolver?.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        return Uri.withAppendedPath(uri, note.localId)
    }

    /** Deletes the calling app's own note that the uri names. Returns the count deleted. */
    @JvmStatic
    fun delete(context: Context, uri: Uri, callingPackage: String?): Int {
        val localId = localIdOf(uri) ?: return 0
        val note = RichNoteRepository.findById(localId) ?: return 0
        if (note.richNote.packageName != callingPackage) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "delete refused: $localId is not from $callingPackage")
            return 0
        }
        RichNoteRepository.delete(note)
        context.contentResolver.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        return 1
    }

    /** The note id after the `text_note` path segment, if the uri has one. */
    private fun localIdOf(uri: Uri): String? {
        val segments = uri.pathSegments
        val index = segments.indexOf(NotesProvider.TEXT_NOTE)
        return segments.getOrNull(index + 1)?.takeIf { index >= 0 }
    }
}
