package com.oplus.cloudkit

import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.model.ToDoRepository
import com.oplus.cloud.sync.todo.TodoStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoConditionJudgeStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoConflictStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoDelConditionStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteConflictStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoDeleteStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoNewStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoSameContentStrategy
import com.oplus.cloud.sync.todo.strategy.ToDoUpdateStrategy
import com.oplus.cloudkit.view.CloudKitInfoController
import com.oplus.note.repo.todo.entity.ToDo
import cloudrecord.BackupRecordWrapper
import cloudrecord.SyncRecord
import com.oplus.cloudkit.transformer.ToDoTransformer
import logger.LogHolder
import java.util.UUID

internal class TodoSyncManager : BaseSyncManager("todo", "todo", 0) {
	private val transformer = ToDoTransformer()
	private val mergerHelper: MergerHelper = MergerHelper()
	private var widgetRefreshPending: Boolean = false

	/**
	 * 需要迁移的todo数量为总的todo中非new的数量。
	 */
	override fun countSyncable() = ToDoRepository.getInstance().countOfAll() -
			ToDoRepository.getInstance().countOf(ToDo.StatusEnum.NEW)

	/**
	 * Makes two passes over the successful records. "createAndRecycle" records are deleted in the
	 * first pass and are still collected in the second, because the second filter excludes only
	 * "deleteAndReplace" and "recycleAndReplace".
	 */
	override fun onPagingBackupEnd(resultSuccess: ArrayList<*>, resultContinue: ArrayList<*>) {
		LogHolder.logger.log(3, TAG, "onPagingBackupEnd")
		val deleteAndReplaceList: ArrayList<BackupRecordWrapper> = ArrayList()
		for (i in resultSuccess) {
			val backupRecord = i as BackupRecordWrapper
			if (backupRecord.record.operatorType == "deleteAndReplace"
				|| backupRecord.record.operatorType == "recycleAndReplace"
				|| backupRecord.record.operatorType == "createAndRecycle"
			) {
				deleteAndReplaceList.add(backupRecord)
			}
		}
		deleteAndReplaceList.forEach { item ->
			ToDoRepository.getInstance().deleteByGlobalId(item.record.sysRecordId)
		}

		val toDoList: MutableList<ToDo> = mutableListOf()
		val updateAndReplaceList: ArrayList<BackupRecordWrapper> = ArrayList()
		resultSuccess.forEach { item ->
			val backupRecord = item as BackupRecordWrapper
			if (backupRecord.record.operatorType != "deleteAndReplace"
				&& backupRecord.record.operatorType != "recycleAndReplace"
			) {
				updateAndReplaceList.add(backupRecord)
			}
		}

		// Rows found by global id take the record's sysVersion and UNCHANGE status, and their
		// current alarm, repeat rule and force-reminder values are copied into the Pre fields.
		// Records with no matching local row are skipped.
		updateAndReplaceList.forEach { ubackupRecord ->
			val toDo = ToDoRepository.getInstance().getByGlobalIdSync(ubackupRecord.record.sysRecordId)
			if (toDo != null) {
				toDo.sysVersion = ubackupRecord.record.sysVersion
				toDo.status = ToDo.StatusEnum.UNCHANGE
				toDo.alarmTimePre = toDo.alarmTime
				toDo.repeatRulePre = toDo.repeatRule
				toDo.forceReminderPre = toDo.forceReminder
				toDoList.add(toDo)
			}
		}

		ToDoRepository.getInstance().updateAll(toDoList, false)
	}

	override fun onPagingBackupStart(backupRecords: ArrayList<*>) {
		LogHolder.logger.log(3, TAG, "onPagingBackupStart: ${backupRecords.size}")
	}

	override fun onPagingRecoveryEnd(resultSuccess: ArrayList<*>) {
		// Overwritten on every page rather than accumulated, so an empty last page clears a flag
		// that an earlier page set.
		widgetRefreshPending = resultSuccess.isNotEmpty()
		LogHolder.logger.log(3, TAG, "onPagingRecoveryEnd:${resultSuccess.size}")
		var deleteCount = 0
		var createOrUpdateCount = 0

		for (i in resultSuccess) {
			val backupRecord = i as SyncRecord
			// 云端记录状态 1、2 表示已删除
			if (backupRecord.record.sysStatus == 1
				|| backupRecord.record.sysStatus == 2
			) {
				deleteCount += 1
				// Deleted records are matched to local rows by global id. Created or updated
				// records are matched by localId instead.
				val toDo = transformer.convertDeletedToToDoFrom(backupRecord)
				if (toDo != null) {
					val storedToDoInDb = ToDoRepository.getInstance().getByGlobalIdSync(backupRecord.record.sysRecordId)
					// Order matters: the condition strategy runs first, and a true result stops
					// the chain for this record. If convertDeletedToToDoFrom returns null, no
					// strategy runs.
					for (merger in mergerHelper.deleteMergers.value) {
						if (merger.merge(toDo, storedToDoInDb)) {
							break
						}
					}
				}
			} else {
				createOrUpdateCount += 1
				val toDo = transformer.convertToToDoFrom(backupRecord)
				if (toDo != null) {
					// 获取本地库已存在的同一localId的todo
					val storedToDoInDb = ToDoRepository.getInstance().getByLocalIdSync(toDo.localId)
					for (merger in mergerHelper.updateMergers.value) {
						if (merger.merge(toDo, storedToDoInDb)) {
							break
						}
					}
					// A missing alarm becomes 0 and never counts as future. Example: an alarm at
					// 10:00 checked at 9:00 is future, so the ignore info is reset when there is
					// no local row or the local row is not deleted.
					val alarmTime = toDo.alarmTime?.time ?: 0L
					val alarmInFuture = alarmTime > System.currentTimeMillis()
					val newDataToDB = storedToDoInDb == null && alarmInFuture
					val updateCountToDB =
						storedToDoInDb != null && !storedToDoInDb.isDelete && alarmInFuture
					LogHolder.logger.log(
						3, TAG,
						" isCreate = $newDataToDB"
								+ " isUpdate $updateCountToDB"
					)
					if (newDataToDB || updateCountToDB) {
						CloudKitInfoController.resetIgnoreInfo()
					}
				}
			}
		}
		// Strategies may buffer their writes, so each buffer is flushed once after every record on
		// this page has been merged.
		mergerHelper.updateMergers.value.forEach { it.mergeDataListBuffer() }
		mergerHelper.deleteMergers.value.forEach { it.mergeDataListBuffer() }
		LogHolder.logger.log(3, TAG, "onPagingRecoveryEnd: $createOrUpdateCount, $deleteCount")
	}

	override fun onPagingRecoveryStart() {
		LogHolder.logger.log(3, TAG, "onPagingRecoveryStart")
	}

	override fun onQueryDirtyData(): List<SyncRecord> {
		val dirtyData = ToDoRepository.getInstance().dirtyData
		LogHolder.logger.log(3, TAG, "onQueryDirtyData: ${dirtyData.size}")
		val needUpdateData = mutableListOf<ToDo>()

		// Rows without a global id get a random UUID, which is saved before conversion so the
		// stored row carries the same id as the record built from it.
		dirtyData.forEach { toDo ->
			if (toDo.globalId == null) {
				toDo.globalId = UUID.randomUUID()
				needUpdateData.add(toDo)
			}
		}

		if (needUpdateData.isNotEmpty()) {
			ToDoRepository.getInstance().updateAll(needUpdateData, false)
		}

		val toUpdateData = mutableListOf<SyncRecord>()
		// Dirty items for which convertToRecordFrom returns null are left out of the upload list.
		dirtyData.forEach { toDo ->
			transformer.convertToRecordFrom(toDo)?.let {
				toUpdateData.add(it)
			}
		}

		return toUpdateData
	}


	override fun onRecoveryEnd(backUp: () -> Unit) {
		// The callback runs synchronously before the log line.
		backUp.invoke()
		LogHolder.errorLogger.log(3, TAG, "onRecoveryEnd")
	}

	override fun onStartBackup() {
		LogHolder.logger.log(3, TAG, "onStartBackup")
		// Consumes the flag once, so only the first backup after a recovery that had results sends
		// the broadcast.
		if (widgetRefreshPending) {
			// 恢复过数据后通知桌面小部件刷新
			widgetRefreshPending = false
			WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
		}
	}

	override fun onStartRecovery() {
		LogHolder.logger.log(3, TAG, "onStartRecovery")
	}

	/**
	 * Each list is built lazily on first access and then reused for every page. All strategies in
	 * both lists share the one repository instance.
	 */
	private class MergerHelper {
		private val repository = ToDoRepository.getInstance()
		val updateMergers = lazy {
			listOf<TodoStrategy>(
				ToDoConditionJudgeStrategy(repository),
				ToDoNewStrategy(repository),
				ToDoSameContentStrategy(repository),
				ToDoUpdateStrategy(repository),
				ToDoConflictStrategy(repository)
			)
		}

		val deleteMergers = lazy {
			listOf<TodoStrategy>(
				ToDoDelConditionStrategy(repository),
				ToDoDeleteStrategy(repository),
				ToDoDeleteConflictStrategy(repository)
			)
		}
	}

	companion object {
		private const val TAG = "TodoSyncManager"
	}
}
