package com.nearme.note.activity.richedit

import android.view.MotionEvent
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintToolBarHelper
import com.nearme.note.repoproxy.TodoRepoProxy
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.notebook.internal.NotebookItemFactory
import com.oplus.note.notebook.internal.NotebookVM
import com.nearme.note.activity.richedit.entity.RichFilterFunction
import java.util.Date

/**
 * caseIndex 0 to 5 forward to a named handler; any other index builds the notebook item list from
 * p1.
 */
class ObjectDispatchFunction1(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when(caseIndex) {
            0 -> QuickNoteListFragment.observeNoteTitleBar(receiver as QuickNoteListFragment, p1 as Boolean)
            1 -> NoteListViewModel.onPairUpdated(receiver as NoteListViewModel, p1 as Pair<*, *>)
            2 -> TodoListFragment.onTodoListChanged(receiver as TodoListFragment, p1 as List<*>)
            3 -> NewPaintFragment.handleCancelClicked(receiver as NewPaintFragment, p1 as Boolean)
            4 -> PaintToolBarHelper.handleToolBarTouch(receiver as PaintToolBarHelper, p1 as MotionEvent)
            5 -> TodoRepoProxy.getNoAlarmTimeData(receiver as TodoRepoProxy, p1 as Date)
            else -> {
                val vm = receiver as NotebookVM
                val folders = p1 as List<*>
                // Encrypted entry and a separator first, then the folders, then the fixed entries
                val items = ArrayList<Any?>()
                // Order matters: the encrypted folder item comes first, followed by a separator
                // item.
                items.add(NotebookItemFactory.createItem(vm.encryptedFolder, 4, vm, null))
                items.add(NotebookItem(null, 0, false, 0, false, false, 1))
                // Remaining folders are appended between the separator and the fixed default, last
                // and recently deleted entries.
                NotebookItemFactory.fillItemsWithDefaults(folders, items, vm, null, RichFilterFunction(2), 16)
                // The trailing three entries use types 1, 2 and 3, after the encrypted entry's
                // type 4.
                items.add(NotebookItemFactory.createItem(vm.defaultFolder, 1, vm, null))
                items.add(NotebookItemFactory.createItem(vm.lastFolder, 2, vm, null))
                items.add(NotebookItemFactory.createItem(vm.recentDeleteFolder, 3, vm, null))
                items
            }
        }
    }
}
