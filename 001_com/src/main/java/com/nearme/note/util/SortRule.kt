/*
 * Reads and writes list display settings in the private "note_mode" preferences file: the sort
 * rule under "sort_rule" and the grouping flag under "group_by_people". Writes use commit, so they
 * finish before the call returns.
 */
package com.nearme.note.util

import android.content.Context
import androidx.annotation.IntDef
import androidx.core.content.edit
import com.nearme.note.MyApplication

internal object SortRule {
    const val SORT_RULE_BY_UPDATE_TIME = 0 // 按编辑时间排序
    const val SORT_RULE_BY_CREATE_TIME = 1 // 按创建时间排序
    @IntDef(value = [SORT_RULE_BY_UPDATE_TIME, SORT_RULE_BY_CREATE_TIME])
    @Retention(AnnotationRetention.SOURCE)
    annotation class SortRuleOption

    /**
     * 获取排序方式
     */
    @SortRuleOption
    fun readSortRule(context: Context? = null): Int {
        // Uses the application context when no context is passed; both paths open the same
        // preferences file.
        val applicationContext = context ?: MyApplication.getAppContext()
        val sharedPreferences = applicationContext.getSharedPreferences(
            "note_mode", Context.MODE_PRIVATE
        )
        // A missing key yields 0, so a read before any save gives the same result as a read after
        // a reset.
        return sharedPreferences.getInt(
            "sort_rule",
            SORT_RULE_BY_UPDATE_TIME
        )//默认时按编辑时间排序
    }

    /**
     * 保存排序方式
     */
    fun saveSortRule(@SortRuleOption sortRule: Int?) {
        // A null rule is ignored and the stored value stays as it was.
        if (sortRule == null) {
            return
        }
        val sharedPreferences = MyApplication.getAppContext()
            .getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        sharedPreferences.edit(commit = true) { putInt("sort_rule", sortRule) }
    }

    /**
     * 获取"是否分组展示"配置，默认分组
     */
    fun isGroupByPeople(): Boolean = MyApplication.getAppContext()
        .getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        .getBoolean("group_by_people", true)

    /**
     * 保存"是否分组展示"配置
     */
    fun saveGroupByPeople(isGroupByPeople: Boolean) {
        MyApplication.getAppContext()
            .getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            .edit(commit = true) { putBoolean("group_by_people", isGroupByPeople) }
    }

    /**
     * 重置排序方式
     */
    fun resetSortRule() {
        // Resetting writes 0 explicitly rather than removing the key.
        saveSortRule(SORT_RULE_BY_UPDATE_TIME)
    }
}
