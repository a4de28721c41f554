/*
 * Toolbar button with type code 4 whose accessibility text comes from the toolbar_text_style
 * string in the shared base resources. Every other call is passed to the one icon view inflated by
 * ItemView.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class EditItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 4) {
    val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription(context.getString(com.oplus.note.baseres.R.string.toolbar_text_style))
    }

    /**
     * The listener goes on the inner icon rather than on this container, and this is returned so
     * setup calls can be chained.
     */
    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        iconView.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(@DrawableRes iconResId: Int): ItemView {
        iconView.setImageResource(iconResId)
        return this
    }

    fun setItemDescription(description: String): ItemView {
        iconView.contentDescription = description
        return this
    }

    override fun getMaxWidth(): Int {
        return iconView.maxWidth
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
    }
}
