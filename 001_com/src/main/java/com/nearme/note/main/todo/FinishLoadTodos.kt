/*
 * Suspends for the animator's remove duration and restores its scale to 0.92. Then an empty list
 * resets the empty page, and a non-empty list scrolls to position 0.
 */
package com.nearme.note.main.todo

import android.util.Log
import com.nearme.note.activity.list.TodoItemAnimator
import com.nearme.note.activity.list.entity.ToDoItem
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay

suspend fun finishLoadTodos(list: List<ToDoItem>, fragment: TodoListFragment, customItemAnimator: TodoItemAnimator?) {
    // A non-empty list also gets the empty-page reset before the wait.
    if(list.isNotEmpty()) fragment.resetMainEmptyPage()
    // Wait for the remove animation before resetting the scale
    delay(customItemAnimator?.getRemoveDuration()?:0L)
    NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "loadTodos reset scale")
    customItemAnimator?.setScale(0.92f)
    if(list.isEmpty()) fragment.resetMainEmptyPage()
    else fragment.scrollToPosition(0)
}
