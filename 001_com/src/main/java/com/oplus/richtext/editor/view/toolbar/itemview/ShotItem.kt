/*
 * A toolbar button that forwards its click listener, icon, accessibility text and enabled state to
 * one inner ImageView; no description is set at construction, so the button has none until
 * setItemDescription is called.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.oplus.richtext.editor.R

class ShotItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ItemView(context, attrs, 7, 0) {
    /**
     * Property initialisers run after ItemView's constructor, which must already have added a
     * toolbar_btn child.
     */
    private val toolbarButton: ImageView = findViewById(R.id.toolbar_btn)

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
        // Disabling only the parent would leave the inner button's listener clickable.
        super.setEnabled(isEnabled)
        toolbarButton.isEnabled = isEnabled
    }
}
