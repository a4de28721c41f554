/*
 * Linear layout manager that catches any Throwable thrown while laying out children and logs it at
 * debug level. A failed layout pass therefore ends quietly instead of propagating out of the list.
 */
package com.nearme.note.main.todo

import android.content.Context
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers

class TodoLayoutManager(context: Context?) : COUILinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.debugWithThrowable("TodoListFragment", "onLayoutChildren error.", e)
            }
    }
}
