package com.oplus.note.scenecard.todo.ui.main

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.notebook.DelegatingFunction1
import com.nearme.note.main.todo.TodoFunctionDispatcher
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 待办项交互回调：完成、点击、删除，以及检查里程碑的入口。
 */
class TodoItemActionListener(
    private val fragment: TodoListFragment
) : TodoListFragment.ItemActionListener {

    override fun onItemCompleted(todoItem: TodoItem) {
        // Example: one item with the same localId gives true. An empty list, two items or a
        // different id gives false. The size check guards the [0] access.
        fragment.needShowAllDoneSurprise = fragment.adapter.items.size == 1 &&
            fragment.adapter.items[0].localId == todoItem.localId
        // If the repository factory returns null, the item is not marked done and no callback
        // runs, but the flag set above stays.
        TodoRepoFactory.get()?.doneTodo(todoItem) { TodoFunctionDispatcher(fragment, 7)(it) }
    }

    override fun onItemClick(
        holder: TodoListAdapter.TodoItemViewHolder,
        view: View,
        todoItem: TodoItem
    ) {
        fragment.activity?.run {
            // The event is only recorded while the fragment has an activity.
            OplusTrack.onCommon(this, "2001035", "event_click_todo_item", null)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "onClick TodoItem=${todoItem.localId}")
    }

    override fun onItemDelete(todoItem: TodoItem) {
        fragment.needShowAllDoneSurprise = fragment.adapter.items.size == 1 &&
            fragment.adapter.items[0].localId == todoItem.localId
        // Same last-item check as completion, with a different callback wrapper passed to the
        // repository.
        TodoRepoFactory.get()?.deleteTodo(todoItem) { DelegatingFunction1(fragment, 10)(it) }
    }

    companion object {
        @JvmStatic
        fun checkShowMilestone(fragment: TodoListFragment) {
            // The check runs on the IO dispatcher. The panel animation below starts at once, on
            // the caller's thread, without waiting for the check to finish.
            fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.checkShowMileStone() }
            fragment.adapter.createButtonPanel?.animateIn()
        }
    }
}
