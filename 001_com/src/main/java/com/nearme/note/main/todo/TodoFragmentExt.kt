/*
 * Re-reads the to-do by local id and, if the stored copy is missing or its delete flag or finish
 * time differ, dismisses the fragment's dialog on the main thread.
 */
package com.nearme.note.main.todo

import com.oplus.note.repo.todo.entity.ToDo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TodoFragment.dismissIfChanged(td: ToDo) {
    val new = this.todoViewModel.getByLocalId(td.localId.toString())
    if (new == null || new.isDelete != td.isDelete || new.finishTime != td.finishTime) {
        withContext(Dispatchers.Main) {
            //如果此刻这个todo被删除，或者当前时间已经对不上了，则dismiss当前dialog
            DismissTodoModalDialog(this@dismissIfChanged)()
        }
    }
}
