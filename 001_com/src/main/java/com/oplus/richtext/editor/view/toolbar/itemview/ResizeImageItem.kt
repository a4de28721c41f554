/*
 * Toolbar button with type code 23, labelled with the switch_img_big_small string, that forwards
 * clicks, icon changes, width reads and enabled state to its single icon view.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class ResizeImageItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 23) {
    private val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        // Works here because iconView, declared above, is already set when this init block runs;
        // Kotlin runs initializers in source order.
        setItemDescription(context.getString(com.oplus.note.baseres.R.string.switch_img_big_small))
    }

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
