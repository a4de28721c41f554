/*
 * A to-do toolbar button that forwards its click listener, icon, accessibility text and enabled
 * state to one inner ImageView, returning itself from each setter; unlike the plain setters,
 * getItemView hands that inner button to callers.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.oplus.richtext.editor.R

class TodoItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ItemView(context, attrs, 5, 0) {
    /**
     * Must be declared before the init block, because init reads it when setting the label.
     */
    private val toolbarButton: ImageView = findViewById(R.id.toolbar_btn)

    init {
        setItemDescription(context.getString(R.string.rich_note_to_do))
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

    /**
     * Returns the same ImageView the setters change, so callers can act on it directly.
     */
    fun getItemView(): ImageView {
        return toolbarButton
    }

    override fun getMaxWidth(): Int {
        return toolbarButton.maxWidth
    }

    override fun setEnabled(isEnabled: Boolean) {
        // Keeps the clickable inner button in step with this parent view.
        super.setEnabled(isEnabled)
        toolbarButton.isEnabled = isEnabled
    }

}
