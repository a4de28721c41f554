package com.nearme.note.main.todo

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.COUILinearLayoutManager

class ScrollToPositionListener(
    private val fragment: TodoListFragment,
    private val position: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (fragment.binding?.todoList?.layoutManager as? COUILinearLayoutManager)?.scrollToPosition(position)
        // Remove this listener after a short delay
        fragment.binding?.listContainer?.postDelayed(
            { removeGlobalLayoutListener(fragment, this) },
            300
        )
    }

    companion object{
        /**
         * Does nothing when the fragment's binding or list container is null.
         */
        fun removeGlobalLayoutListener(fragment: TodoListFragment, onGlobalLayoutListener: ScrollToPositionListener?) {
            val binding = fragment.binding
            binding?.listContainer?.let {
                val viewTreeObserver = it.viewTreeObserver
                if (null != viewTreeObserver) {
                    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }
        }
    }
}
