package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.TodoProviderHelper
import com.nearme.note.model.ToDoRepository
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DateUtil
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.utils.ClipboardUtils
import java.io.File

class TodoMover(context: Context, backupFilePath: String, plugin: AbstractPlugin) :
    Mover(context, backupFilePath, plugin) {

    companion object {
        const val TAG: String = "TodoMover"
    }

    /**
     * Pending inserts; emptied by insertMergeDataToDb after each batch write so no item is
     * inserted twice.
     */
    private val mTodoCache = ArrayList<ToDo>()

    /**
     * Pending updates for rows that already exist locally, emptied by updateMergeDataToDb.
     */
    private val mUpdateTodoCache = ArrayList<ToDo>()

    private val toDoRepository = ToDoRepository.getInstance()

    /**
     * Written only by the deprecated backup branch, so an empty or missing file means the backup
     * did not come from that branch.
     */
    private val todoAttrFilePath = backupFilePath + File.separator + "todo_attr"

    private fun createTodoNote(todoList: List<ToDo>?) {
        if (todoList.isNullOrEmpty().not()) {
            NoteLoggers.brLogger.w(TAG, "createTodoNote todoList size:${todoList!!.size}")
            val todoSource = ClipboardUtils.getTodoSource()
            TodoProviderHelper.todoTransferNote(context, true, todoSource, todoList)
        } else {
            NoteLoggers.brLogger.w(TAG, "createTodoNote todoList.isNullOrEmpty()")
        }
    }

    /**
     * Returns null and sets fail code 104 when the file content is null, or 105 when the JSON is
     * malformed. A stored "[]" parses to an empty list, which callers then skip like null.
     */
    private fun getMoverTodoList(): List<ToDo>? {
        val path = backupFilePath + File.separator + "todo"
        NoteLoggers.brLogger.debug(TAG, "getMoverTodoList todo table: todo")
        val content = FileUtil.getContentFromFile(plugin.getFileDescriptor(path))
        if (content != null) {
            val type = object : TypeToken<List<ToDo>>() {}.type
            return try {
                getDateGsonBuilder().create().fromJson(content, type)
            } catch (e: JsonSyntaxException) {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "getMoverTodoList todolist error", e)
                MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 105)
                null
            }
        } else {
            NoteLoggers.brLogger.w(TAG, "TodoMover getMoverTodoList todoList getContentFromFile is null:")
            MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 104)
            return null
        }
    }

    /**
     * Flushes at 500 cached items, or on the final oneTime call if anything is left; for example
     * 1203 queued items give two mid-loop writes of 500 and a last write of 203.
     */
    private fun insertMergeDataToDb(oneTime: Boolean = false) {
        val cacheSize = mTodoCache.size
        if (cacheSize >= 500 || (oneTime && cacheSize > 0)) {
            toDoRepository.insertListSync(mTodoCache)
            mTodoCache.clear()
        }
    }

    /**
     * Decides between inserting the backed-up item and updating the local row found by the same
     * local id. The local row is reused only when content, alarm time and finished state all
     * match; otherwise the backed-up item is queued as an insert.
     */
    private fun mergeData(todoData: ToDo, relateData: ToDo?) {
        if (relateData == null) {
            NoteLoggers.redNoteMigrationLogger.debug(TAG, "relateData is null, insert new data")
            todoData.resetToNewState()
            mTodoCache.add(todoData)
            insertMergeDataToDb()
        } else {
            NoteLoggers.redNoteMigrationLogger.debug(TAG, "relateData is not null, merge data")
            val sameContent = TextUtils.equals(relateData.getContent(), todoData.getContent())
            val sameAlarm = DateUtil.areDateEquals(relateData.getAlarmTime(), todoData.getAlarmTime())
            // Compares only whether each item is finished, not when: two items finished at
            // different times still count as the same status.
            val sameStatus = (relateData.getFinishTime() != null
                    && todoData.getFinishTime() != null
                    ) || (relateData.getFinishTime() == null && todoData.getFinishTime() == null)
            if (sameAlarm && sameContent && sameStatus) {
                val needDelete = todoData.isDelete()
                val alreadyDelete = relateData.isDelete()
                NoteLoggers.redNoteMigrationLogger.debug(TAG, "sameContent ,check delete $needDelete - $alreadyDelete")
                // A match can only revive a deleted local row; a deleted backed-up item never
                // deletes a live local one.
                if (!todoData.isDelete() && relateData.isDelete()) {
                    relateData.setIsDelete(false)
                }
                // The local row takes the backed-up sort time and is marked MODIFIED before being
                // queued for update.
                relateData.setSortTime(todoData.getSortTime())
                relateData.status = ToDo.StatusEnum.MODIFIED
                mUpdateTodoCache.add(relateData)
                updateMergeDataToDb()
            } else {
                NoteLoggers.redNoteMigrationLogger.debug(TAG, "not sameContent")
                todoData.resetToNewState()
                mTodoCache.add(todoData)
                insertMergeDataToDb()
            }
        }
    }

    /**
     * Batch-inserts into the calendar provider with the clipboard to-do source; a null or empty
     * list only logs.
     */
    private fun restoreToCalendar(todoList: List<ToDo>?) {
        if (todoList.isNullOrEmpty().not()) {
            NoteLoggers.brLogger.w(TAG, "restoreToCalendar todoList size: ${todoList!!.size}")
            val todoSource = ClipboardUtils.getTodoSource()
            TodoProviderHelper.batchInsertTodos(context, todoList, true, todoSource)
        } else {
            NoteLoggers.brLogger.w(TAG, "restoreToCalendar todoList.isNullOrEmpty()")
        }
    }

    /**
     * Each item does its own database lookup by local id, then mergeData queues it for insert or
     * update.
     */
    private fun restoreToDb(todoList: List<ToDo>?) {
        if (todoList.isNullOrEmpty().not()) {
            NoteLoggers.brLogger.w(TAG, "restoreToDb todoList size:${todoList!!.size}")
            todoList.forEach { todo ->
                todo.resetToNewState()
                val relateData = AppDatabase.getInstance().toDoDao().getByLocalIdSync(todo.getLocalId())
                mergeData(todo, relateData)
            }

            //处理剩余的未插入DB的merge数据
            insertMergeDataToDb(true)
            // Inserts are flushed before updates, and both run after the loop so the tail below
            // 500 items is not lost.
            updateMergeDataToDb(true)
            // Runs only after both final flushes, so the to-do alarms are reset once every
            // restored row has been written.
            AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
        } else {
            NoteLoggers.brLogger.w(TAG, "restoreToDb todoList.isNullOrEmpty()")
        }
    }

    /**
     * Returns null when the attribute file is empty or unreadable, or when the JSON is malformed.
     */
    private fun readBackupOsSdkVersion(): Int? {
        val content = FileUtil.getContentFromFile(plugin.getFileDescriptor(todoAttrFilePath))
        if (content.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(content, TodoMoveAttr::class.java)?.createOsSdkVersion
        } catch (e: JsonSyntaxException) {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "readBackupOsSdkVersion error", e)
            null
        }
    }

    private fun updateMergeDataToDb(oneTime: Boolean = false) {
        val cacheSize = mUpdateTodoCache.size
        if (cacheSize >= 500 || (oneTime && cacheSize > 0)) {
            toDoRepository.updateListSync(mUpdateTodoCache)
            mUpdateTodoCache.clear()
        }
    }

    override fun onBackup() {
        NoteLoggers.brLogger.debug(TAG, "onBackup todo table")
        var todoList = emptyList<ToDo>()
        // Only this branch writes the attribute file, recording the SDK version of the device
        // making the backup.
        if (ConfigUtils.isToDoDeprecated()) {
            val attrContent = Gson().toJson(TodoMoveAttr())
            FileUtil.saveToFile(plugin.getFileDescriptor(todoAttrFilePath), attrContent)

            // If the calendar provider lacks to-do support, the list stays empty and "[]" is
            // written below.
            if (TodoProviderHelper.isCalendarProviderSupportTodo(context)) {
                //从系统日历APP获取待办信息
                todoList = TodoProviderHelper.queryCalendarTodoTask(context)
            }
        } else {
            //从数据库获取待办信息
            todoList = AppDatabase.getInstance().toDoDao().getAllData()
        }
        // An empty list is still written as "[]" so restore parses an empty list instead of
        // hitting fail code 104.
        val content = if (todoList.isEmpty()) {
            NoteLoggers.redNoteMigrationLogger.w(TAG, "onBackup todoList.isEmpty()")
            "[]"
        } else {
            Gson().toJson(todoList)
        }

        val path = backupFilePath + File.separator + "todo"
        NoteLoggers.brLogger.debug(TAG, "onBackup saveToFile, path = todo, content = ${todoList.size}")
        // A failed write of the to-do file sets fail code 103 on the backup plugin.
        if (!FileUtil.saveToFile(plugin.getFileDescriptor(path), content)) {
            NoteLoggers.brLogger.error(TAG, "TodoMover [FileUtil]saveToFile failed")
            MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 103)
        }
    }

    override fun onRestore(isRestoreOldNoteData: Boolean) {
        if (isRestoreOldNoteData) {
            // Old note data is not restored by this mover
            return
        }

        val attrFileExist = FileUtil.isFileExist(todoAttrFilePath)
        // Needs the attribute file and a recorded version above 35; an unreadable version counts
        // as 0, so a backup made on SDK 34 gives false.
        val attrFromNewerOs = attrFileExist &&
                (readBackupOsSdkVersion() ?: 0) > 35

        if (ConfigUtils.isToDoDeprecated()) {
            // True on export builds, or unless the backup is from a newer OS and the calendar
            // supports to-dos. For example, a non-export restore of an SDK 36 backup on a device
            // whose calendar supports to-dos skips both calendar and notes.
            val restoreToCalendar = ConfigUtils.isExport() ||
                    !(attrFromNewerOs && TodoProviderHelper.isCalendarSupportTodo(context))

            //获取属性文件内容
            val attrContent = FileUtil.getContentFromFile(plugin.getFileDescriptor(todoAttrFilePath))
            NoteLoggers.brLogger.debug(TAG, "onRestore, attrContent = $attrContent")
            if (restoreToCalendar) {
                val moverTodoList = getMoverTodoList()
                // An empty attribute file means the backup came from the non-deprecated database
                // branch, so the items are also turned into notes before the calendar insert.
                if (attrContent.isNullOrEmpty()){
                    // 备份时候若属性文件提示非日历待办，但是又携带待办文件，优先将数据存储到本地，
                    createTodoNote(moverTodoList)
                }
                restoreToCalendar(moverTodoList)
            }
        } else {
            //将数据恢复到数据库
            val todoList = getMoverTodoList()
            // In the non-deprecated mode the attribute file is ignored and every item goes through
            // the database merge.
            restoreToDb(todoList)
        }
    }

    /**
     * Serialized by Gson into the attribute file; the version is captured when the object is built
     * on the device doing the backup.
     */
    class TodoMoveAttr {
        /**
         * 创建备份数据的OS版本号
         */
        val createOsSdkVersion = Build.VERSION.SDK_INT
    }


}
