/*
 * A spacer LinearLayout that inflates its fixed layout into itself and carries maxWeight and
 * itemViewType as read-only values that nothing in this class reads.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oplus.richtext.editor.R

class SpaceItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    /**
     * 空间比例
     */
    val maxWeight: Float = 1f,
    /**
     * 空间样式
     */
    val itemViewType: Int = 1
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as root attaches the inflated content as its children.
        LayoutInflater.from(context).inflate(R.layout.space_item_view, this)
    }

}
