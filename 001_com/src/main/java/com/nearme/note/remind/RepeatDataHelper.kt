/*
 * Reads and writes a to-do's repeat settings, which are stored as a rule string in its extra and
 * converted to and from RepeatData by RepeatManage. The helpers decide whether a to-do repeats and
 * whether its alarm fits the repeat's end condition. They also count down the remaining
 * repetitions and write the changed data back as a new rule string.
 */
package com.nearme.note.remind

import com.nearme.note.remind.bean.RepeatData
import com.oplus.note.repo.todo.ToDoExtra
import com.oplus.note.repo.todo.entity.ToDo

import java.util.Calendar
import java.util.GregorianCalendar

object RepeatDataHelper {
    fun getRepeatData(todo: ToDo): RepeatData? {
        // A to-do without extra gets a default RepeatData; otherwise the result is whatever
        // RepeatManage.analyzing returns, which may be null.
        return if (todo.extra == null) RepeatData() else RepeatManage.analyzing(todo.extra.repeatRule)
    }

    fun isAlarmTimeRepeatValid(todo: ToDo): Boolean {
        // 当是重复的时候，需要保证闹钟时间小于等于重复结束结束时间
        if (isRepeat(todo)) {
            val repeatData = getRepeatData(todo)!!
            // For example, an end date of the 10th at 15:30 becomes the 11th at 00:00:00, so an
            // alarm on the 10th passes and one on the 11th fails.
            if (repeatData.endCheckType == 1) {
                val endDate = GregorianCalendar()
                endDate.timeInMillis = repeatData.endRepeatDate
                // 将结束时间+1天,然后取第二天的0点0分0秒的时间戳用来比较
                endDate.add(Calendar.DAY_OF_MONTH, 1)
                endDate[Calendar.SECOND] = 0
                endDate[Calendar.MINUTE] = 0
                endDate[Calendar.HOUR_OF_DAY] = 0
                return todo.alarmTime.time < endDate.timeInMillis
            } else if (repeatData.endCheckType == 2 && repeatData.endRepeatNumber <= 0) {
                return false
            }
        }
        return true
    }

    fun isRepeat(todo: ToDo): Boolean {
        return getRepeatData(todo) != null && getRepeatData(todo)!!.choseRepeatType != 0 && todo.alarmTime != null
    }

    fun setEndRepeatNumberLess(todo: ToDo) {
        val repeatData = getRepeatData(todo)
        // Decrements only for end-check type 2 with more than one left, so 3 becomes 2 while 1
        // stays 1.
        if (repeatData == null || repeatData.endCheckType != 2 || repeatData.endRepeatNumber <= 1) {
            return
        }
        repeatData.endRepeatNumber -= 1
        setRepeatData(todo, repeatData)
    }

    fun setRepeatData(todo: ToDo, repeatData: RepeatData?) {
        // Creates the extra if it is missing, then stores the rule string.
        if (todo.extra == null) {
            todo.extra = ToDoExtra()
        }
        todo.extra.repeatRule = RepeatManage.getRuleStr(repeatData)
    }
}
