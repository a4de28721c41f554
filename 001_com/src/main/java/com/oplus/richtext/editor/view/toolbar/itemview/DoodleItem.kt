/*
 * Toolbar button with type code 3 that shows one icon from the shared item layout and labels it
 * for accessibility with the paint_entry string. Clicks, icon changes, width reads and enabled
 * state are all forwarded to that icon.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class DoodleItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 3) {
    /**
     * Runs after ItemView's init has inflated the layout, so the button already exists; it must
     * stay above the init block, which reads it.
     */
    val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription(context.getString(R.string.paint_entry))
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
