/*
 * Holds seven one-argument actions over a single receiver, chosen by caseIndex, and casts both the
 * receiver and the argument to the types each branch needs. Two branches do real work inline. One
 * applies a note search result to NoteListViewModel only if it still matches the current query.
 * The other builds the full notebook list for NotebookVM from a list of folders. The remaining
 * branches forward to fragment, helper or repository calls.
 */
package com.nearme.note.activity.richedit

import android.view.MotionEvent
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintToolBarHelper
import com.nearme.note.repoproxy.TodoRepoProxy
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.notebook.internal.createItem
import com.oplus.note.notebook.internal.fillItems
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.search.NoteSearchResult
import com.oplus.note.notebook.internal.NotebookVM
import com.nearme.note.activity.richedit.entity.RichFilterFunction
import java.util.Date

class ObjectDispatchFunction1(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(caseIndex) {
            0 -> (receiver as QuickNoteListFragment).updateBehavior(p1 as Boolean)
            1 -> {
                val vm = receiver as NoteListViewModel
                @Suppress("UNCHECKED_CAST")
                val result = p1 as Pair<String, NoteSearchResult>
                // A result is applied only while the search text still equals its key.
                if (vm.searchText.value == result.first) {
                    // The result list is copied into a new mutable list before it is stored, and
                    // noteItemSearchList is then given the search result. A stale result leaves
                    // both untouched.
                    vm.searchList = result.second.searchList.toMutableList()
                    vm.noteItemSearchList.value = result.second.searchResult
                }
                Unit
            }
            2 -> TodoListFragment.onTodoListChanged(receiver as TodoListFragment, p1 as List<*>)
            3 -> NewPaintFragment.handleCancelClicked(receiver as NewPaintFragment, p1 as Boolean)
            4 -> (receiver as PaintToolBarHelper).forwardTouchToPaintView(p1 as MotionEvent)
            5 -> {
                // The date argument is only type-checked by this cast and is otherwise ignored.
                // The repository's no-alarm date is returned instead.
                p1 as Date
                (receiver as TodoRepoProxy).mTodoRepository.getNoAlarmTimeDate()
            }
            else -> {
                val vm = receiver as NotebookVM
                @Suppress("UNCHECKED_CAST")
                val folders = p1 as List<Folder>
                // Encrypted entry and a separator first, then the folders, then the fixed entries
                val items = ArrayList<NotebookItem>()
                items.add(createItem(vm.getEncryptedFolder(), 4, vm, null))
                items.add(NotebookItem(null, 0, false, 0, false, false, 1))
                // Only folders that pass RichFilterFunction(2) are appended after the separator. A
                // new filter function is created for each folder checked.
                fillItems(folders, items, currentFolderVm = vm, filter = { RichFilterFunction(2).invoke(it) as Boolean })
                // These three fixed entries are appended whatever the folder list holds, including
                // when it is empty.
                items.add(createItem(vm.getDefaultFolder(), 1, vm, null))
                items.add(createItem(vm.getLastFolder(), 2, vm, null))
                items.add(createItem(vm.getRecentDeleteFolder(), 3, vm, null))
                items
            }
        }
    }
}
