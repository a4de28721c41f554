package com.nearme.note.main.todo

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.note.logger.NoteLoggers

class NavigationLayoutChangeListener(private val fragment: TodoListFragment) :
    View.OnLayoutChangeListener {
    /**
     * Runs once: sets the list's bottom margin to the navigation view's height.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first means the relayout caused by assigning layoutParams below does not
        // call this method again.
        v.removeOnLayoutChangeListener(this)
        fragment.binding?.listContainer?.let { container ->
            val constraintLayoutParams = container.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.bottomMargin = fragment.toolNavigationView?.height ?: 0
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "updateNavigationViewMenuWithAnim  updateLayoutParams bottomMargin=${fragment.toolNavigationView?.height ?: 0}")
            container.layoutParams = constraintLayoutParams
        }
    }
}
