/*
 * Toolbar item that passes the click listener, icon resource, description and enabled state to the
 * inner ImageView R.id.toolbar_btn. At creation it sets the divider-style string as the
 * accessibility description, and the setters return the item for chaining.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.oplus.richtext.editor.R
import kotlin.jvm.JvmOverloads

class BlockItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ItemView(context, attrs, 16) {

    private val icon: ImageView = findViewById(R.id.toolbar_btn)

    init {
        setDescription(context.getString(com.oplus.note.baseres.R.string.toolbar_divider_style))
    }

    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        icon.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(resId: Int): ItemView {
        icon.setImageResource(resId)
        return this
    }

    /**
     * The string becomes the icon's contentDescription, which screen readers announce.
     */
    fun setDescription(id: String): ItemView {
        icon.contentDescription = id
        return this
    }

    override fun getMaxWidth(): Int {
        return icon.maxWidth
    }

    /**
     * The click listener is on the inner icon, so its enabled state is changed along with this
     * view's.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        icon.isEnabled = enabled
    }
}
