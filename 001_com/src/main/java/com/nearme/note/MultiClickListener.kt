/*
 * A single dialog click listener that dispatches on kind. Kind 0 forwards the click to
 * DialogFactory's confirm handler, and any other kind deletes a to-do item from the repository.
 * The two constructor values are untyped and cast per kind, so they must match the kind chosen.
 */
package com.nearme.note

import android.app.Activity
import android.content.DialogInterface
import com.nearme.note.main.todo.TodoFunctionDispatcher
import com.oplus.note.repo.todo.ToDoRepo
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment

class MultiClickListener(private val first: Any, private val second: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // first must be the DialogFactory and second the Activity; a mismatch throws
            // ClassCastException.
            0 -> DialogFactory.normalTipsConfirm(first as DialogFactory, second as Activity, dialog, which)
            else -> {
                val fragment = first as TodoDetailFragment
                val todoItem = second as TodoItem
                // Resolves the lazily created view model before deleting
                fragment.mViewModel
                val result = TodoFunctionDispatcher(fragment, 6)
                // With no repository available the delete is skipped and the dispatcher is never
                // called.
                val repo: ToDoRepo? = TodoRepoFactory.get()
                repo?.deleteTodo(todoItem) { result(it) }
            }
        }
    }
}
