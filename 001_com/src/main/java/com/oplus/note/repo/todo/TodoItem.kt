package com.oplus.note.repo.todo

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Ignore

import kotlin.jvm.JvmField

class TodoItem : Parcelable {
    @ColumnInfo(name = "local_id")
    var localId: String? = null

    @ColumnInfo(name = "content")
    var content: String = ""

    @ColumnInfo(name = "alarm_time")
    var alarmTime: Long? = null

    @ColumnInfo(name = "color_index")
    var colorIndex: Int = -1

    /**
     * @see com.oplus.note.repo.todo.ToDoExtra
     */
    @ColumnInfo(name = "extra")
    var toDoExtraStr: String? = null

    @ColumnInfo(name = "finish_time")
    var finishTime: Long = 0

    @Ignore
    private var toDoExtra: ToDoExtra? = null

    @Ignore
    private var formatted = false

    constructor() {
        this.content = ""
        this.colorIndex = -1
    }

    /** A new item with the same fields, so edits to one leave the other as it was. */
    fun copy(): TodoItem = TodoItem().also {
        it.localId = localId
        it.content = content
        it.alarmTime = alarmTime
        it.colorIndex = colorIndex
        it.toDoExtraStr = toDoExtraStr
        it.finishTime = finishTime
    }

    /**
     * Compares id, text, alarm and extra string, and ignores colorIndex and finishTime. A missing
     * or non-positive alarm time counts as no alarm: null against 0 gives true, while 5 against
     * null gives false because one side is positive.
     */
    fun contentSame(toDo: TodoItem): Boolean {
        if (this === toDo) return true
        val aTime = alarmTime
        val bTime = toDo.alarmTime
        val alarmSame = if (aTime == null && bTime == null) {
            true
        } else if ((aTime != null && aTime > 0) || (bTime != null && bTime > 0)) {
            aTime == bTime
        } else {
            true/*null and 0 are the same alarm time*/
        }
        return localId == toDo.localId &&
                content == toDo.content &&
                alarmSame &&
                toDoExtraStr == toDo.toDoExtraStr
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

    override fun describeContents(): Int {
        return 0
    }

    fun getTodoExtra(): ToDoExtra? {
        if (!formatted) {
            val str = toDoExtraStr
            toDoExtra = if (str.isNullOrEmpty()) {
                ToDoExtra()
            } else {
                ToDoExtra.create(str)
            }
            formatted = true
        }
        return toDoExtra
    }

    fun isAlarmExpired(): Boolean {
        val aTime = alarmTime
        return aTime != null && aTime < System.currentTimeMillis()
    }

    fun setForceRemind(forceRemind: Boolean) {
        if (forceRemind) {
            val extra = getTodoExtra()?.apply { this.forceReminder = true }
            toDoExtra = extra //extra为空也更新
            toDoExtraStr = extra.toString()
        }
    }

    /**
     * Calling getTodoExtra here parses and caches the extra as a side effect.
     */
    override fun toString(): String {
        return "TodoItem(localId=$localId, content=$content, alarmTime=$alarmTime," +
                "colorIndex=$colorIndex,toDoExtraStr=$toDoExtraStr,getTodoExtra=${getTodoExtra()})"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(localId)
        dest.writeString(content)
        dest.writeLong(alarmTime?: 0)
        dest.writeInt(colorIndex)
        dest.writeString(toDoExtraStr)
        dest.writeLong(finishTime)
    }

    constructor(parcel: Parcel) {
        this.content = ""
        this.colorIndex = -1
        this.localId = parcel.readString()
        this.content = parcel.readString() ?: ""
        val tempTime = parcel.readLong()
        // Undoes the 0 written for a null alarm. Any value of 0 or less reads back as null, so an
        // alarm time of 0 does not survive a round trip.
        this.alarmTime = if (tempTime <= 0) null else tempTime
        this.colorIndex = parcel.readInt()
        this.toDoExtraStr = parcel.readString()
        this.finishTime = parcel.readLong()
    }

}
