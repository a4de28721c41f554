/*
 * Toolbar item whose click, icon, description and enabled state all go to the single inner
 * ImageView R.id.toolbar_btn. The aiWriter constructor flag picks which of two strings becomes the
 * accessibility description, and each setter returns the item so calls can be chained.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.oplus.richtext.editor.R
import kotlin.jvm.JvmOverloads

class AIItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    aiWriter: Boolean = false
) : ItemView(context, attrs, 10) {

    private val icon: ImageView = findViewById(R.id.toolbar_btn)

    init {
        if (aiWriter) {
            setDescription(context.getString(com.oplus.note.baseres.R.string.toolbar_ai_writter))
        } else {
            setDescription(context.getString(com.oplus.note.baseres.R.string.rewrite_by_ai))
        }
    }

    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        icon.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(resId: Int): ItemView {
        icon.setImageResource(resId)
        // Unlike the sibling items, this one scales the new image to fit inside the view bounds,
        // keeping its aspect ratio.
        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        return this
    }

    fun setDescription(id: String): ItemView {
        icon.contentDescription = id
        return this
    }

    override fun getMaxWidth(): Int {
        return icon.maxWidth
    }

    /**
     * The listener sits on the inner icon, so its enabled state is set too; otherwise it would
     * still respond and draw as enabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        icon.isEnabled = enabled
    }
}
