package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.garberex.appcompat.slideview.COUISlideView

/**
 * A to-do row of the scene card list: a slide-to-delete row that keeps the views of its content
 * (set by the adapter's view holder) so a bind reaches them without looking them up again.
 */
class NoteSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUISlideView(context, attrs, defStyleAttr) {

    var mCardView: NoteCardView? = null
    var mBgColor: View? = null
    var mTime: TextView? = null
    var mTitle: TextView? = null
    var mOverDue: TextView? = null
    var mDone: CheckBox? = null
    var mPosition: Int = -1

    /** Whether the row may slide open now; off while it is only partly shown. */
    var canDelete: Boolean = true
        private set

    /** Set while the delete animation of this row runs. */
    @JvmField
    var isDeleting: Boolean = false

    /** Set when the delete animation has started, so a dismissed dialog leaves the row as it is. */
    @JvmField
    var hasStartedAnimation: Boolean = false

    override fun setDeleteEnable(enable: Boolean) {
        canDelete = enable
        super.setDeleteEnable(enable)
    }
}
