/*
 * Toolbar button with type code 15, labelled for accessibility with the title_extra string, that
 * forwards clicks, icon, enabled state and width reads to the icon view inflated by ItemView.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.richtext.editor.R

class ExtraItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 15) {
    val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        setItemDescription(context.getString(com.oplus.note.baseres.R.string.title_extra))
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

    /**
     * Reads the icon's own maximum width, which ItemView.setMaxWidth writes together with the
     * layout width, so after that call the two are equal.
     */
    override fun getMaxWidth(): Int {
        return iconView.maxWidth
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
    }
}
