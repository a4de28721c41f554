// Stand-in for the doodle engine SDK's eraser entry of the toolkit pen row (written from its callers).
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

/**
 * Eraser palette entry; the toolkit opens the eraser popup when it is clicked while checked.
 */
class EraserView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    override val paintType = Paint.Type.ERASER

    init {
        contentDescription = context.getString(R.string.de_toolkit_eraser)
        setImageResource(R.drawable.paint_ic_eraser)
    }
}
