package com.oplus.cloudkit.transformer

import com.google.gson.Gson
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.RepeatManage
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.ToDoMetaData
import com.oplus.note.repo.todo.ToDoExtra
import com.oplus.note.repo.todo.entity.ToDo

import java.util.Date
import java.util.UUID

class ToDoTransformer {
    val gson = Gson()

    /** The to-do a cloud record holds, or null when its fields can't be read. */
    fun convertToToDoFrom(wrapper: MetaDataRecordWrapper): ToDo? = runCatching {
        // The result is null when the JSON is malformed or when a record id or item id is not a
        // UUID. It is also null when parsing gives null, because that fails toToDo's non-null
        // parameter check.
        toToDo(wrapper, gson.fromJson(wrapper.record.fields, ToDoMetaData::class.java))
    }.getOrNull()

    /** The to-do of a record deleted in the cloud, marked deleted. */
    fun convertDeletedToToDoFrom(wrapper: MetaDataRecordWrapper): ToDo? = runCatching {
        // Falls back to empty metadata so that a deleted record without fields still yields a
        // to-do. Only bad JSON or a bad record id makes the result null.
        val data = gson.fromJson(wrapper.record.fields, ToDoMetaData::class.java) ?: ToDoMetaData()
        toToDo(wrapper, data).apply { setIsDelete(true) }
    }.getOrNull()

    /** The record that uploads [todo]; a to-do without a global id has none. */
    fun convertToRecordFrom(todo: ToDo): MetaDataRecordWrapper? {
        val globalId = todo.globalId ?: return null
        // Either NEW status or version 0 counts as never uploaded, and this picks between
        // create-style and replace-style operations.
        val neverUploaded = todo.status == ToDo.StatusEnum.NEW || todo.sysVersion == 0L
        return MetaDataRecordWrapper().apply {
            setDefaultSysDataType()
            sysRecordId = globalId.toString()
            sysRecordType = "todo"
            sysVersion = todo.sysVersion
            operatorType = when {
                // Worked cases: deleted and NEW gives createAndRecycle. Deleted, version 5 and
                // MODIFIED gives deleteAndReplace. Not deleted with version 0 gives create.
                // Anything else gives replace.
                todo.isDelete == true -> if (neverUploaded) "createAndRecycle" else "deleteAndReplace"
                neverUploaded -> "create"
                else -> "replace"
            }
            // Only these seven fields are uploaded. Status and nextAlarmTime are not sent, and
            // toToDo sets them again on read.
            setFields(gson.toJson(ToDoMetaData(
                alarmTime = todo.alarmTime?.time ?: 0,
                content = todo.content,
                createTime = todo.createTime?.time ?: 0,
                extra = todo.extra?.toString(),
                finishTime = todo.finishTime?.time ?: 0,
                itemId = todo.localId?.toString(),
                updateTime = todo.updateTime?.time ?: 0,
            )))
        }
    }

    fun toToDo(wrapper: MetaDataRecordWrapper, data: ToDoMetaData): ToDo {
        val todo = ToDo()
        // The record id must be a UUID string, and anything else throws here.
        todo.globalId = UUID.fromString(wrapper.record.sysRecordId)
        val itemId = data.itemId
        // A missing item id gets a fresh random local id and MODIFIED status. A present item id is
        // parsed and marked UNCHANGE.
        todo.localId = if (itemId.isNullOrEmpty()) {
            todo.status = ToDo.StatusEnum.MODIFIED
            UUID.randomUUID()
        } else {
            todo.status = ToDo.StatusEnum.UNCHANGE
            UUID.fromString(data.itemId)
        }
        // Example: an updateTime of 0 becomes the moment of conversion, so two reads of the same
        // record give different times.
        todo.updateTime = if (data.updateTime > 0) {
            Date(data.updateTime)
        } else {
            Date()
        }
        todo.createTime = if (data.createTime > 0) {
            Date(data.createTime)
        } else {
            Date()
        }
        todo.alarmTime = if (data.alarmTime > 0) {
            Date(data.alarmTime)
        } else {
            null
        }
        todo.finishTime = if (data.finishTime > 0) {
            Date(data.finishTime)
        } else {
            null
        }
        todo.content = data.content
        todo.extra = ToDoExtra.create(data.extra)
        // nextAlarmTime starts as the alarm itself only when the repeat data accepts that alarm
        // time. Otherwise it is cleared.
        if (RepeatDataHelper.isAlarmTimeRepeatValid(todo)) {
            todo.nextAlarmTime = todo.alarmTime
        } else {
            todo.nextAlarmTime = null
        }
        // For a repeating to-do whose alarm is already past, the time RepeatManage computes from
        // the repeat data and the old alarm replaces nextAlarmTime. A result of 0 or less keeps
        // the value set above.
        if (RepeatDataHelper.isRepeat(todo)) {
            val alarmTime = todo.alarmTime?.time ?: -1
            if (alarmTime < System.currentTimeMillis()) {
                val nextAlarmTime = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.getRepeatData(todo), todo.alarmTime!!.time)
                if (nextAlarmTime > 0) {
                    todo.nextAlarmTime = Date(nextAlarmTime)
                }
            }
        }
        // With a nonzero version copied here, convertToRecordFrom later chooses a replace-style
        // operation instead of create, unless the status is NEW.
        todo.sysVersion = wrapper.record.sysVersion
        return todo
    }
}
