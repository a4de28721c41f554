package com.oplus.note.todo.repository

import android.os.Parcel
import android.os.Parcelable

/**
 * description: 仓库中的todo事项
 */
class TodoItem() : Parcelable {

    var localId: String? = null

    // 内容
    var content: String = ""

    // 提醒时间
    var alarmTime: Long? = null

    var colorIndex = -1

    // todo 特有信息拓展 json
    var toDoExtraStr: String? = null
    private var toDoExtra: ToDoExtra? = null

    var finishTime: Long = 0
    private var formatted = false

    constructor(parcel: Parcel) : this() {
        localId = parcel.readString()
        content = parcel.readString().orEmpty()
        val read = parcel.readLong()
        // Any non-positive value, including the 0 written for a null alarm, reads back as null.
        alarmTime = if (read <= 0) null else read
        colorIndex = parcel.readInt()
        toDoExtraStr = parcel.readString()
        finishTime = parcel.readLong()
    }

    /**
     * Compares id, content, extra string and alarm, and ignores finishTime and colorIndex. Alarm
     * times only count when either side is positive: null against 0 is equal, but 5000 against
     * null differs.
     */
    fun contentSame(toDo: TodoItem): Boolean {
        if (this === toDo) {
            return true
        }
        val otherTime = toDo.alarmTime
        val hasTime =
            (alarmTime != null && alarmTime!! > 0) || (otherTime != null && otherTime > 0)
        val timeNotChange: Boolean = if (hasTime) {
            alarmTime == otherTime
        } else {//都为null或者不大于0
            true
        }
        return localId == toDo.localId && content == toDo.content && timeNotChange && toDoExtraStr == toDo.toDoExtraStr
    }

    fun isAlarmExpired(): Boolean {
        // An alarm at exactly the current millisecond is not yet expired.
        return alarmTime != null && alarmTime!! < System.currentTimeMillis()
    }

    fun getTodoExtra(): ToDoExtra? {
        if (!formatted) {
            toDoExtra = if (toDoExtraStr.isNullOrEmpty()) {
                ToDoExtra()
            } else {
                // Gson leaves the transient extra field null, so create sets the raw string on
                // this cached object.
                ToDoExtra.create(toDoExtraStr)
            }
            formatted = true
        }
        return toDoExtra
    }

    fun setForceRemind(force: Boolean) {
        // Passing false changes nothing, so this method can set the flag but never clears it.
        if (force) {
            toDoExtra = getTodoExtra()?.apply { forceReminder = true }
            // toString merges into extra, the raw string, so keys not modelled are kept.
            toDoExtraStr = toDoExtra.toString()
        }
    }

    override fun toString(): String {
        // Calls getTodoExtra, so printing an item also builds and caches its extra.
        return "TodoItem(localId=$localId," +
                " content=$content," +
                " alarmTime=$alarmTime," +
                "colorIndex=$colorIndex," +
                "toDoExtraStr=$toDoExtraStr," +
                "getTodoExtra=${getTodoExtra()})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(localId)
        dest.writeString(content)
        dest.writeLong(alarmTime ?: 0)
        dest.writeInt(colorIndex)
        dest.writeString(toDoExtraStr)
        dest.writeLong(finishTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodoItem> = object : Parcelable.Creator<TodoItem> {
            override fun createFromParcel(parcel: Parcel): TodoItem {
                return TodoItem(parcel)
            }

            override fun newArray(size: Int): Array<TodoItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
