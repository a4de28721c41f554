/*
 * Sorts to-dos newest first, ranking each by its sort time or, when that is zero, its creation
 * time.
 */
package com.nearme.note.model

import com.oplus.note.repo.todo.entity.ToDo

/**
 * 自定义排序
 */
object ToDoSortUtils {

    /**
     * 时间开关排序 //默认降序
     */
    @JvmStatic
    fun sortBySortTime(list: MutableList<ToDo>) {
        /**
         * 时间开关
         */
        val compareSortTime: (ToDo, ToDo) -> Int = { t1, t2 -> compareToDos(t1, t2) }
        list.sortWith { o1, o2 -> compareSortTime(o1, o2) }
    }

    /** The time switch's order (ToDoSortFunction): newest first, descending by default. */
    @JvmStatic
    fun compareToDos(t1: ToDo, t2: ToDo): Int {
        // A zero sortTime falls back to createTime, so sortTime 0 with createTime 500 ranks as
        // 500.
        val modifyTime1 = if (t1.sortTime == 0L) t1.createTime.time else t1.sortTime
        val modifyTime2 = if (t2.sortTime == 0L) t2.createTime.time else t2.sortTime
        // Equal times return 0; sortWith is stable, so ties keep their list order.
        return if (modifyTime1 == modifyTime2) {
            0
        } else if (modifyTime1 > modifyTime2) {
            -1
        } else {
            1
        }
    }
}
