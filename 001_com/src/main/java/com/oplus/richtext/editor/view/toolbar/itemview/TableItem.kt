/*
 * A toolbar button labelled with the table title at construction; its click listener, icon,
 * accessibility text and enabled state all go to a single inner ImageView, and every setter
 * returns this item for chaining.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.oplus.note.baseres.R as NoteBaseResR
import com.oplus.richtext.editor.R

class TableItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ItemView(context, attrs, 14, 0) {
    /**
     * Looked up after ItemView's constructor has run, so toolbar_btn must exist by then or this
     * non-null assignment throws.
     */
    private val toolbarButton: ImageView = findViewById(R.id.toolbar_btn)

    /**
     * Sits below the property, so toolbarButton is already assigned when the label is set.
     */
    init {
        setItemDescription(context.getString(NoteBaseResR.string.title_table))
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
        // The parent's enabled flag alone does not reach the inner button that holds the listener.
        super.setEnabled(isEnabled)
        toolbarButton.isEnabled = isEnabled
    }

}
