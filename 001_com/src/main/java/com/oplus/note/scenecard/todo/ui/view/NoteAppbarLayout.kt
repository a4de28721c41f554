package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * The title bar of the scene card's to-do list: an app bar whose behavior can put the bar back at
 * a given offset, so the collapsed title comes back in full.
 */
class NoteAppbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    /** The behavior this bar has in its coordinator layout, or null outside one. */
    val noteAppbarBehavior: NoteAppbarBehavior?
        get() = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? NoteAppbarBehavior

    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> = NoteAppbarBehavior()

    class NoteAppbarBehavior : AppBarLayout.Behavior() {
        /** Moves the bar to [offset], kept within its scroll range (0 is fully expanded). */
        fun calSetHeaderTopBottomOffset(parent: CoordinatorLayout?, appBar: NoteAppbarLayout, offset: Int) {
            if (parent == null) {
                return
            }
            setTopAndBottomOffset(offset.coerceIn(-appBar.totalScrollRange, 0))
        }
    }
}
