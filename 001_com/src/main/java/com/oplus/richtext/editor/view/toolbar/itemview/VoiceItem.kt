/*
 * A voice-input toolbar button that passes its click listener, icon, accessibility text and
 * enabled state to one inner ImageView, returning itself from each setter for chaining; the label
 * comes from a string resource at construction.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.oplus.richtext.editor.R

class VoiceItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ItemView(context, attrs, 6, 0) {
    /**
     * Resolved after ItemView's constructor, so toolbar_btn must already be a child or this
     * non-null assignment throws.
     */
    private val toolbarButton: ImageView = findViewById(R.id.toolbar_btn)

    /**
     * Runs after toolbarButton is initialised, since it sits below that property.
     */
    init {
        setItemDescription(context.getString(R.string.rich_note_voice_input))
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
        // The inner button holds the listener, so both views need the flag.
        super.setEnabled(isEnabled)
        toolbarButton.isEnabled = isEnabled
    }

}
