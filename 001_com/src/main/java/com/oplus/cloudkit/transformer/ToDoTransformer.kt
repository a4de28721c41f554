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

    fun toToDo(wrapper: MetaDataRecordWrapper, data: ToDoMetaData): ToDo {
        val todo = ToDo()
        todo.globalId = UUID.fromString(wrapper.record.sysRecordId)
        val itemId = data.itemId
        todo.localId = if (itemId.isNullOrEmpty()) {
            todo.status = ToDo.StatusEnum.MODIFIED
            UUID.randomUUID()
        } else {
            todo.status = ToDo.StatusEnum.UNCHANGE
            UUID.fromString(data.itemId)
        }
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
        if (RepeatDataHelper.isAlarmTimeRepeatValid(todo)) {
            todo.nextAlarmTime = todo.alarmTime
        } else {
            todo.nextAlarmTime = null
        }
        if (RepeatDataHelper.isRepeat(todo)) {
            val alarmTime = todo.alarmTime?.time ?: -1
            if (alarmTime < System.currentTimeMillis()) {
                val nextAlarmTime = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.getRepeatData(todo), todo.alarmTime!!.time)
                if (nextAlarmTime > 0) {
                    todo.nextAlarmTime = Date(nextAlarmTime)
                }
            }
        }
        todo.sysVersion = wrapper.record.sysVersion
        return todo
    }
}
