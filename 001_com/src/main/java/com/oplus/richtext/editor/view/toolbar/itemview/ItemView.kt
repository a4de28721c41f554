/*
 * Base for toolbar buttons: it inflates a layout into itself on construction, and subclasses then
 * bind the toolbar_btn view inside it. It can also keep touches from reaching that button, or
 * resize it.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.oplus.richtext.editor.R

abstract class ItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    @ItemViewType val itemViewType: Int,
    defStyleAttr: Int = 0
) : COUIRedDotFrameLayout(context, attrs, defStyleAttr) {
    var shouldIntercept = false

    /**
     * Runs before any subclass property is set, so an override of inflateContent must not read
     * subclass fields.
     */
    init {
        inflateContent()
    }

    open fun inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.toolbar_item_view, this)
    }

    fun getStandardWidth(): Int {
        return context.resources.getDimensionPixelSize(com.oplus.note.base.R.dimen.dp_24)
    }

    abstract fun setOnItemClickListener(listener: OnClickListener): ItemView

    abstract fun setIconResource(@DrawableRes iconResId: Int): ItemView

    abstract fun getMaxWidth():Int

    /**
     * While shouldIntercept is true, touches stop here and never reach the inner button.
     */
    final override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (shouldIntercept) true else super.onInterceptTouchEvent(ev)
    }

    open fun setMaxWidth(maxWidth: Int) {
        findViewById<View>(R.id.toolbar_btn)?.let {
            if (it is ImageView) {
                it.maxWidth=maxWidth
                val lp = it.layoutParams?: throw NullPointerException(
                    "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"
                )
                // Example: setMaxWidth(96) sets both the max width and the layout width to 96
                // pixels; a missing button, or one that is not an ImageView, is left as is.
                lp.width = maxWidth
                it.layoutParams = lp
            }
        }
    }

}
