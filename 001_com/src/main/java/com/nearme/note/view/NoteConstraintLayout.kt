/*
 * Layout container for a selectable attachment in the rich editor that shows selection as a
 * colored foreground overlay. Selecting it requests focus, and losing focus deselects it.
 * Deselecting clears the overlay and the selected flag on any Data object tagged under
 * R.id.tag_pic_attr. Key events pass through deleteData first, which may deselect the view before
 * normal dispatch.
 */
package com.nearme.note.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichAdapter
import com.nearme.note.activity.richedit.entity.Data
import com.ixlalor.note.R
import java.lang.ref.WeakReference

class NoteConstraintLayout: ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Only handed on to deleteData, and held weakly so this view does not keep the adapter
     * reachable.
     */
    var adapterWeakReference: WeakReference<RichAdapter>? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Runs before super, so a deselecting key clears the selection state ahead of normal key
        // handling.
        deleteData(event, adapterWeakReference)
        return super.dispatchKeyEvent(event)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        if (!gainFocus) {
            isSelected = false
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            requestFocus()
            foreground = ColorDrawable(MyApplication.appContext.getColor(R.color.attachment_selected_color))
        } else {
            foreground = null
            val tag = getTag(R.id.tag_pic_attr)
            (if (tag is Data) tag else null)?.isSelected = false
        }
    }
}
