/*
 * Relative layout version of the selectable note container, with the same adapter reference, key
 * handling through deleteData, and focus-driven selection. Selecting it requests focus and paints
 * the attachment selected color as its foreground. When it loses focus it deselects itself, which
 * drops the foreground and clears isSelected on a Data object stored under R.id.tag_pic_attr, if
 * one is present.
 */
package com.nearme.note.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichAdapter
import com.nearme.note.activity.richedit.entity.Data
import com.ixlalor.note.R
import java.lang.ref.WeakReference

class NoteRelativeLayout: RelativeLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    var adapterWeakReference: WeakReference<RichAdapter>? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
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
            // The tag may be absent or of another type; only a Data instance has its flag cleared,
            // which keeps the model in step with the view.
            val tag = getTag(R.id.tag_pic_attr)
            (if (tag is Data) tag else null)?.isSelected = false
        }
    }
}
