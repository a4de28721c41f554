package com.nearme.note.activity.richedit

import android.content.Context
import android.view.ViewConfiguration
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.search.dmp.NoteSearch
import com.oplus.todo.search.TodoSearchManager
import com.oplus.todo.search.local.NoOpTodoSearch

class ContextDispatchFunction0(@JvmField val context: Context, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> ViewConfiguration.get(context).scaledTouchSlop
            1 -> {
                // The search handler gets the application context rather than the context that was
                // passed in.
                val noteSearch = NoteSearch(context.applicationContext)
                NoteSearchManager.addNoteSearch(1, noteSearch)
                Unit
            }
            2 -> ViewConfiguration.get(context)
            else -> {
                TodoSearchManager.add(0, NoOpTodoSearch())
                Unit
            }
        }
    }
}
