/*
 * Builds the plain-text clip for one to-do. If an alarm is set, the content is followed by a
 * space, the formatted alarm time and the repeat hint, and a newline always ends the text so that
 * several items dropped together stay separated.
 */
@file:JvmName("NoteListDragHelperKt")

package com.nearme.note.drag

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.RepeatManage
import com.nearme.note.util.OplusDateUtils

@VisibleForTesting
internal fun ToDoItem.getClipString(context: Context): String {
    var string = toDo.content
    toDo.alarmTime?.let {
        val repeatText: String? =
            RepeatManage.getRepeatHintStr(context, RepeatDataHelper.getRepeatData(toDo))
        val timeText: String = OplusDateUtils.getTimeDesc(it.time)
        string = string + " " + timeText + repeatText
    }
    string = string + "\n"
    return string
}
