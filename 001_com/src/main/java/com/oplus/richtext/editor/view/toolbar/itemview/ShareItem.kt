/*
 * A toolbar button whose click listener, icon, accessibility text and enabled state all go to one
 * inner ImageView, with each setter returning the item for chaining; the share label is set once
 * at construction.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.oplus.note.baseres.R as NoteBaseResR
import com.oplus.richtext.editor.R

class ShareItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ItemView(context, attrs, 20, 0) {
    /**
     * This initialiser runs after ItemView's constructor, so a toolbar_btn child must already be
     * in place; a missing id makes this non-null assignment throw.
     */
    private val toolbarButton: ImageView = findViewById(R.id.toolbar_btn)

    init {
        setItemDescription(context.getString(NoteBaseResR.string.rich_note_share))
    }

    override fun setOnItemClickListener(listener: View.OnClickListener): ItemView {
        toolbarButton.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(resId: Int): ItemView {
        toolbarButton.setImageResource(resId)
        return this
    }

    fun setItemDescription(id: String): ItemView {
        toolbarButton.contentDescription = id
        return this
    }

    override fun getMaxWidth(): Int {
        return toolbarButton.maxWidth
    }

    override fun setEnabled(isEnabled: Boolean) {
        // Listeners sit on the inner button, so both views are switched together.
        super.setEnabled(isEnabled)
        toolbarButton.isEnabled = isEnabled
    }
}
