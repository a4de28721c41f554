package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment

class WVFunctionAdapter(
    val id: Int,
    val any1: Any?,
    val any2: Any?,
    val any3: Any?,
    val any4: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(str: Any?): Any? {
        return when (id) {
            // No caller builds kind 0; its lists and result are taken and dropped.
            0 -> {
                any1 as WVNoteViewEditFragment
                str as String
                Unit
            }
            else -> {
                val todoItem = any1 as TodoItem
                val fragment = any2 as TodoCreateFragment
                val insertId = str as String
                NoteLoggers.untitledLogger.i(Log.DEBUG, "TodoCreateFragment", "createTodo:$insertId")
                // Without an alarm the screen closes here. With an alarm it is not closed here;
                // the function in any3 is called with the context instead.
                if (todoItem.alarmTime == null) {
                    // The string "insert_failed" is checked before the value is used as an id, in
                    // both branches.
                    if (insertId == "insert_failed") {
                        TodoListFragment.sHasPendingRefresh = false
                        fragment.exitCreate("createTodoInner failed")
                    } else {
                        fragment.trackCreateTodo(todoItem.content, null)
                        fragment.exitCreate("createTodoInner without alarm")
                        fragment.setTodoResult(insertId, false)
                    }
                } else if (insertId == "insert_failed") {
                    TodoListFragment.sHasPendingRefresh = false
                    fragment.exitCreate("createTodoInner failed")
                } else {
                    fragment.trackCreateTodo(todoItem.content, todoItem.alarmTime)
                    // The new local id is set on the item before the item is stored on the
                    // fragment, so the fragment holds the saved id before any3 runs.
                    todoItem.localId = insertId
                    fragment.todoItem = todoItem
                    (any3 as (Context) -> Any?).invoke(any4 as Context)
                }
                Unit
            }
        }

    }
}
