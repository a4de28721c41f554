/*
 * Syncs to-do items through CloudKitSyncTask hooks. queryDirtyData supplies local changes for
 * backup, onBackupPage applies server results to local rows, and onRecoveryPage merges downloaded
 * records through ordered strategy lists. needsBroadcast is set by a non-empty recovery page and
 * consumed at the next onBackupStart to send one widget broadcast.
 */
package com.oplus.cloudkit

import android.util.Log.DEBUG
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichEditSupplierDispatcherTodo
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.external.result.impl.ResultDispatchAction
import com.nearme.note.model.ToDoRepository
import com.oplus.cloudkit.lib.BackupErrorHolder
import com.oplus.cloudkit.lib.BackupRecordHolder
import com.oplus.cloud.sync.todo.TodoStrategy
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.transformer.ToDoTransformer
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.note.logger.NoteLoggers.cloudKitLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.repo.todo.entity.ToDo
import java.util.UUID

class TodoCloudSyncManager : CloudKitSyncTask("todo", "todo", 0) {

    /**
     * All to-dos minus those with status NEW; for example, 10 rows with 3 NEW gives 7.
     */
    override fun getSyncType() = ToDoRepository.getInstance().countOfAll() - ToDoRepository.getInstance().countOf(ToDo.StatusEnum.NEW)

    override fun onRecoveryStart() {
        cloudKitLogger.log(DEBUG, TAG, "onPagingRecoveryStart")
    }

    override fun onBackupPageStart(backupDataSet: ArrayList<MetaDataRecordWrapper>) {
        cloudKitLogger.log(DEBUG, TAG, "onPagingBackupStart: ${backupDataSet.size}")
    }

    override fun onRecoveryPage(recoveryDataAll: ArrayList<MetaDataRecordWrapper>) {
        var normalCount = 0
        var deletedCount = 0
        // Overwritten on every page, so an empty page clears a flag set by an earlier page unless
        // a backup start consumed it in between.
        needsBroadcast = recoveryDataAll.isNotEmpty()
        cloudKitLogger.log(DEBUG, TAG, "onPagingRecoveryEnd:${recoveryDataAll.size}")
        for (metaWrapper in recoveryDataAll) {
            // sysStatus 1 or 2 counts as deleted, and the local row is matched by the record's
            // global id.
            if (metaWrapper.record.sysStatus == 1 || metaWrapper.record.sysStatus == 2) {
                deletedCount++
                val todo: ToDo? = transformer.convertDeletedToToDoFrom(metaWrapper)
                if (todo != null) {
                    val localTodo = ToDoRepository.getInstance().getByGlobalIdSync(metaWrapper.record.sysRecordId)
                    // firstOrNull is used for its side effect: strategies are tried in order until
                    // one merge returns true, and the rest are skipped.
                    strategy.globalStrategies.value.firstOrNull {
                        it.merge(todo, localTodo)
                    }
                }

            } else {
                normalCount++
                val todo: ToDo? = transformer.convertToToDoFrom(metaWrapper)
                if (todo != null) {
                    // Normal records are matched by local id, looked up before merging, so
                    // isCreate and isUpdate describe the local state before the merge.
                    var localTodo = ToDoRepository.getInstance().getByLocalIdSync(todo.localId)

                    strategy.localStrategies.value.firstOrNull {
                        it.merge(todo, localTodo)
                    }

                    // A null alarm counts as 0, so only alarm times in the future count.
                    val isValidAlarmTime = (todo.alarmTime?.time ?: 0L) > System.currentTimeMillis()
                    val isCreate = localTodo == null && isValidAlarmTime
                    val isUpdate = localTodo != null && localTodo.isDelete == false && isValidAlarmTime

                    cloudKitLogger.log(DEBUG, TAG, " isCreate = $isCreate isUpdate $isUpdate")
                    // Creating or updating a non-deleted local to-do with a future alarm resets
                    // every card ignore flag.
                    if (isCreate || isUpdate) {
                        CloudKitCardController.isNotifyIgnored = false
                        CloudKitCardController.isAlarmIgnored = false
                        CloudKitCardController.isScreenOnIgnored = false
                        CloudKitCardController.isOverlayIgnored = false
                        CloudKitCardController.isDiffVersionIgnored = false
                    }
                }
            }
        }

        // Buffered merges are flushed once per page, local strategies before global ones.
        for (merge in strategy.localStrategies.value) {
            merge.mergeDataListBuffer()
        }
        for (merge in strategy.globalStrategies.value) {
            merge.mergeDataListBuffer()
        }
        cloudKitLogger.log(DEBUG, TAG, "onPagingRecoveryEnd: $normalCount, $deletedCount")
    }

    private var needsBroadcast = false
    override fun onBackupPage(backupDataAll: ArrayList<BackupRecordHolder>, backupDataFail: ArrayList<BackupErrorHolder>) {
        cloudKitLogger.log(DEBUG, TAG, "onPagingBackupEnd")

        // These operator types delete the local to-do by global id.
        val deleteRecords = backupDataAll.filter { it.record.operatorType == "deleteAndReplace" || it.record.operatorType == "recycleAndReplace" || it.record.operatorType == "createAndRecycle" }
        deleteRecords.forEach {
            ToDoRepository.getInstance().deleteByGlobalId(it.record.sysRecordId)
        }

        // Only the two replace types are excluded here, so createAndRecycle records are also
        // looked up after being deleted.
        val todoList = backupDataAll.filter { it.record.operatorType != "deleteAndReplace" && it.record.operatorType != "recycleAndReplace" }
        val updateList = mutableListOf<ToDo>()
        todoList.forEach {
            val todo = ToDoRepository.getInstance().getByGlobalIdSync(it.record.sysRecordId)
            // Marks the row as synced: stores the server version and snapshots the current alarm,
            // repeat rule and force reminder into the *Pre fields; ids with no local row are
            // skipped.
            todo?.apply {
                sysVersion = it.record.sysVersion
                status = ToDo.StatusEnum.UNCHANGE
                alarmTimePre = alarmTime
                repeatRulePre = repeatRule
                forceReminderPre = forceReminder
            }
            if (todo != null) {
                updateList.add(todo)
            }
        }
        // All matched rows are saved in one batch.
        ToDoRepository.getInstance().updateAll(updateList, false)
    }

    override fun onSyncStart() {
        cloudKitLogger.log(DEBUG, TAG, "onStartRecovery")
    }

    override fun queryDirtyData(): MutableList<MetaDataRecordWrapper> {
        val dirtyData = ToDoRepository.getInstance().dirtyData
        cloudKitLogger.log(DEBUG, TAG, "onQueryDirtyData: ${dirtyData.size}")
        // Dirty rows with no global id get a random UUID and are saved before conversion, so the
        // local row and the uploaded record share that id.
        val noGlobalIdList = dirtyData.filter {
            if (it.globalId == null) {
                it.globalId = UUID.randomUUID()
                return@filter true
            }
            false
        }
        if (noGlobalIdList.isNotEmpty()) {
            ToDoRepository.getInstance().updateAll(noGlobalIdList, false)
        }

        // Rows the transformer cannot convert are dropped.
        return dirtyData.mapNotNull { transformer.convertToRecordFrom(it) } as MutableList<MetaDataRecordWrapper>
    }

    override fun onBackupStart() {
        cloudKitLogger.log(DEBUG, TAG, "onStartBackup")
        if (needsBroadcast) {
            needsBroadcast = false
            WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
        }
    }

    override fun postToMain(backUp: () -> Unit) {
        // Runs the action on the calling thread, then logs.
        backUp.invoke()
        untitledLogger.log(DEBUG, TAG, "onRecoveryEnd")
    }

    private val TAG = "TodoSyncManager"

    private val transformer = ToDoTransformer()

    private val strategy = StrategyHolder()

    /**
     * Each strategy list is built on the first access to .value and reused afterwards, by casting
     * the dispatcher objects to list-returning functions.
     */
    class StrategyHolder {
        @JvmField val repository = ToDoRepository.getInstance()
        @Suppress("UNCHECKED_CAST")
        val localStrategies = lazy(RichEditSupplierDispatcherTodo(this, 8) as () -> List<TodoStrategy>)
        @Suppress("UNCHECKED_CAST")
        val globalStrategies = lazy(ResultDispatchAction(this, 8) as () -> List<TodoStrategy>)
    }
}
