package com.oplus.note.repo.todo

import android.os.Parcelable
import com.google.gson.Gson
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize

/**
 * @property [forceReminder] 强制定时提醒标记
 * @property [repeatRule] 待办重复规则
 * **/
@Parcelize
class ToDoExtra(
    @Transient
    var extra: String? = null,
    var forceReminder: Boolean? = false,
    var repeatRule: String? = null,
    var sortTime: Long? = 0
) : Parcelable {
    companion object {
        /**
         * Returns an all-default instance for null, empty or unparseable input; for example,
         * create(null) gives forceReminder false, sortTime 0 and no repeatRule.
         */
        fun create(jsonExtra: String?): ToDoExtra {
            if (jsonExtra.isNullOrEmpty()) return ToDoExtra()
            val extra: ToDoExtra = GsonUtils.fromJson(jsonExtra, ToDoExtra::class.java) ?: return ToDoExtra()
            // Keeps the source JSON so keys not declared here are not lost.
            extra.extra = jsonExtra
            return extra
        }
    }

    /**
     * A null source leaves every field at the primary constructor defaults.
     */
    constructor(other: ToDoExtra?) : this() {
        other ?: return
        this.extra = other.extra
        this.forceReminder = other.forceReminder
        this.repeatRule = other.repeatRule
        this.sortTime = other.sortTime
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        //不允许多态调用
        if (this.javaClass != other?.javaClass) return false

        other as ToDoExtra

        // The raw JSON is compared too, so objects with matching fields but different source
        // strings are not equal.
        if (this.extra != other.extra) return false
        if (this.forceReminder != other.forceReminder) return false
        if (this.repeatRule != other.repeatRule) return false
        if (this.sortTime != other.sortTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = extra?.hashCode() ?: 0
        result = 31 * result + (forceReminder?.hashCode() ?: 0)
        result = result + (repeatRule?.hashCode() ?: 0)
        result = result + (sortTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return GsonUtils.mergeJsonWithObject(extra, this)
    }

    /**
     * 利用当前额外信息与新的额外信息进行合并，生成新的额外信息
     */
    fun updateExtraInfo(updateExtra: ToDoExtra): ToDoExtra {
        val gson: Gson = GsonUtils.gson
        // Routing through create gives the result the merged string as its raw extra.
        return ToDoExtra.create(
            GsonUtils.mergeJsonStrings(
                gson.toJson(this),
                gson.toJson(updateExtra),
                true
            )
        )
    }
}
