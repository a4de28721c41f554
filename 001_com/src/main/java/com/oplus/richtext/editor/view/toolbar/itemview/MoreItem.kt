/*
 * Toolbar button with type code 17, labelled with a fixed literal, whose click, icon, enabled and
 * width calls all act on the single icon view from the shared layout.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class MoreItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 17) {
    private val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription("块操作")
    }

    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        iconView.setOnClickListener(listener)
        return this
    }

    /**
     * Only the image changes; the accessibility text set in init stays until setItemDescription is
     * called again.
     */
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
