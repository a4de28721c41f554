/*
 * Plain LinearLayout, not an ItemView, that inflates line_item_view into itself and carries a type
 * code that defaults to 9 and that callers may override through the constructor.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oplus.richtext.editor.R

class LineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @ItemViewType
    val itemViewType: Int = 9
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.line_item_view, this)
    }
}
