/*
 * Toolbar button with type code 25 that labels its icon with a fixed literal accessibility text
 * and forwards clicks, icon, width and enabled state to that icon.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class LinkItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 25) {
    /**
     * Private here, unlike in some sibling items, so outside code reaches the button only through
     * these methods; it is found after ItemView's init has inflated the layout.
     */
    private val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription("不显示链接预览")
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
