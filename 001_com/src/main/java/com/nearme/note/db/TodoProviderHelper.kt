package com.nearme.note.db

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo
import java.util.Date
import java.util.UUID

/**
 * To-dos seen from outside the app: the "todo" rows of NotesProvider, and the hand-over of to-dos to the
 * system Calendar once to-dos are retired in this app (call method "todo_transfer").
 * Calendar is another program: it is reached through its content provider only, and every member
 * here answers "not supported" or does nothing when Calendar or its to-do table is not there.
 */
object TodoProviderHelper {
    private const val TAG = "TodoProviderHelper"

    const val METHOD_TODO_TRANSFER = "todo_transfer"
    const val KEY_TRANSFER_COUNT = "transfer_count"

    private const val CALENDAR_AUTHORITY = "com.coloros.calendar"
    private val CALENDAR_TODO_URI: Uri = Uri.parse("content://$CALENDAR_AUTHORITY/todo")

    private const val TABLE_TODO = "todo"
    private const val COLUMN_LOCAL_ID = "local_id"
    private const val COLUMN_CONTENT = "content"
    private const val COLUMN_ALARM_TIME = "alarm_time"
    private const val COLUMN_CREATE_TIME = "create_time"
    private const val COLUMN_UPDATE_TIME = "update_time"
    private const val COLUMN_FINISH_TIME = "finish_time"
    private const val COLUMN_FROM_PACKAGE = "from_package"
    private const val COLUMN_SOURCE = "source"

    /** Calendar's provider answers for its to-do table. */
    @JvmStatic
    fun isCalendarProviderSupportTodo(context: Context): Boolean =
        context.packageManager.resolveContentProvider(CALENDAR_AUTHORITY, 0) != null

    /** Calendar can also show its to-do list to the user. */
    @JvmStatic
    fun isCalendarSupportTodo(context: Context): Boolean =
        isCalendarProviderSupportTodo(context) && todoListIntent().resolveActivity(context.packageManager) != null

    @JvmStatic
    fun openCalendarTodoList(context: Context) {
        runCatching { context.startActivity(todoListIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { NoteLoggers.untitledLogger.error(TAG, "openCalendarTodoList error: ${it.message}") }
    }

    private fun todoListIntent(): Intent = Intent(Intent.ACTION_VIEW, CALENDAR_TODO_URI)

    /**
     * The provider's call methods that no other branch took. "todo_transfer" hands the app's own to-dos to
     * Calendar once to-dos are retired here; any other method gets no answer.
     */
    @JvmStatic
    fun call(context: Context, method: String, arg: String?, extras: Bundle?, callingPackage: String?): Bundle? {
        NoteLoggers.untitledLogger.debug(TAG, "call method=$method from $callingPackage")
        if (method != METHOD_TODO_TRANSFER || !ConfigUtils.isToDoDeprecated) {
            return null
        }
        val todos = AppDatabase.getInstance().toDoDao().getAllData().filter { it.isDelete != true }
        val count = if (todos.isEmpty()) 0 else todoTransferNote(context, false, callingPackage, todos)
        return Bundle().apply { putInt(KEY_TRANSFER_COUNT, count) }
    }

    /**
     * Hands [todoList] to Calendar; the to-dos it took leave this app's table, unless they come from a
     * restore (their rows were never written here). Returns how many Calendar took.
     */
    @JvmStatic
    fun todoTransferNote(context: Context, isRestore: Boolean, todoSource: String?, todoList: List<ToDo>): Int {
        val inserted = batchInsertTodos(context, todoList, isRestore, todoSource)
        if (inserted > 0 && !isRestore) {
            val ids = todoList.take(inserted).map { it.localId.toString() }
            AppDatabase.getInstance().toDoDao().deleteByLocalIds(ids)
        }
        NoteLoggers.untitledLogger.debug(TAG, "todoTransferNote restore=$isRestore inserted=$inserted of ${todoList.size}")
        return inserted
    }

    /** Writes [todoList] into Calendar's to-do table; returns the number of rows it took. */
    @JvmStatic
    fun batchInsertTodos(context: Context, todoList: List<ToDo>, isRestore: Boolean, todoSource: String?): Int {
        if (todoList.isEmpty() || !isCalendarProviderSupportTodo(context)) {
            return 0
        }
        val values = todoList.map { todo ->
            ContentValues().apply {
                put(COLUMN_LOCAL_ID, todo.localId.toString())
                put(COLUMN_CONTENT, todo.content)
                put(COLUMN_ALARM_TIME, todo.alarmTime?.time ?: 0L)
                put(COLUMN_CREATE_TIME, todo.createTime?.time ?: 0L)
                put(COLUMN_UPDATE_TIME, todo.updateTime?.time ?: 0L)
                put(COLUMN_FINISH_TIME, todo.finishTime?.time ?: 0L)
                put(COLUMN_FROM_PACKAGE, todo.fromPackage)
                put(COLUMN_SOURCE, todoSource ?: if (isRestore) "restore" else context.packageName)
            }
        }.toTypedArray()
        return runCatching { context.contentResolver.bulkInsert(CALENDAR_TODO_URI, values) }
            .onFailure { NoteLoggers.untitledLogger.error(TAG, "batchInsertTodos error: ${it.message}") }
            .getOrDefault(0)
    }

    /** Reads Calendar's to-dos back as this app's to-dos (for a backup). */
    @JvmStatic
    fun queryCalendarTodoTask(context: Context): List<ToDo> {
        val list = ArrayList<ToDo>()
        runCatching {
            context.contentResolver.query(CALENDAR_TODO_URI, null, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(toTodo(cursor))
                }
            }
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "queryCalendarTodoTask error: ${it.message}") }
        return list
    }

    private fun toTodo(cursor: Cursor): ToDo = ToDo().apply {
        val id = cursor.string(COLUMN_LOCAL_ID)
        localId = id?.let { runCatching { UUID.fromString(it) }.getOrNull() } ?: UUID.randomUUID()
        content = cursor.string(COLUMN_CONTENT)
        alarmTime = cursor.long(COLUMN_ALARM_TIME).takeIf { it != 0L }?.let { Date(it) }
        createTime = Date(cursor.long(COLUMN_CREATE_TIME))
        updateTime = Date(cursor.long(COLUMN_UPDATE_TIME))
        finishTime = cursor.long(COLUMN_FINISH_TIME).takeIf { it != 0L }?.let { Date(it) }
        fromPackage = cursor.string(COLUMN_FROM_PACKAGE)
        status = ToDo.StatusEnum.NEW
    }

    private fun Cursor.string(column: String): String? =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getString(it) }

    private fun Cursor.long(column: String): Long =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getLong(it) } ?: 0L

    /** NotesProvider's to-do rows: content://<authority>/todo and content://<authority>/todo/<local id>. */
    fun handleableUri(uri: Uri): Boolean =
        uri.pathSegments.firstOrNull() == TABLE_TODO && uri.pathSegments.size <= 2

    /** The to-dos that are not deleted, or the one named by the uri. */
    fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val where = StringBuilder("is_delete == 0")
        val args = ArrayList<Any?>()
        uri.pathSegments.getOrNull(1)?.let {
            where.append(" AND $COLUMN_LOCAL_ID = ?")
            args.add(it)
        }
        if (!selection.isNullOrEmpty()) {
            AppDatabase.getInstance().openHelper.readableDatabase
                .compileStatement("SELECT 1 FROM $TABLE_TODO WHERE ($selection)").close()
            where.append(" AND ((").append(selection).append("))")
            selectionArgs?.let { args.addAll(it) }
        }
        val query = SupportSQLiteQueryBuilder.builder(TABLE_TODO)
            .columns(projection)
            .selection(where.toString(), args.toTypedArray())
            .orderBy(sortOrder)
            .create()
        return AppDatabase.getInstance().openHelper.readableDatabase.query(query)
    }

    /** Updates the to-do named by the uri (content://<authority>/todo/<local id>); returns the rows changed. */
    fun update(uri: Uri, values: ContentValues?, callingPackage: String?): Int {
        val localId = uri.pathSegments.getOrNull(1)
        if (localId == null || values == null || values.size() == 0) {
            NoteLoggers.untitledLogger.error(TAG, "update: no to-do or no values, from $callingPackage")
            return 0
        }
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis())
        return AppDatabase.getInstance().openHelper.writableDatabase
            .update(TABLE_TODO, android.database.sqlite.SQLiteDatabase.CONFLICT_NONE, values, "$COLUMN_LOCAL_ID = ?", arrayOf(localId))
    }

    /** Deletes the to-dos whose local ids are given; returns the rows deleted. */
    fun deleteToDoByLocalId(context: Context, selectionArgs: Array<String>?): Int {
        if (selectionArgs.isNullOrEmpty()) {
            return 0
        }
        return AppDatabase.getInstance().toDoDao().deleteByLocalIds(selectionArgs.toList())
    }
}
