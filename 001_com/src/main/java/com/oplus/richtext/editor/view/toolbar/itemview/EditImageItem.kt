/*
 * Toolbar button with type code 22 that forwards clicks, icon, width and enabled state to the
 * single icon of the shared layout, and sets a fixed literal as its accessibility text.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class EditImageItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 22) {
    private val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription("编辑图片")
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
        // The icon carries the click listener, so its own enabled flag is set too; Android does
        // not copy a container's enabled flag to its children.
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
    }
}
