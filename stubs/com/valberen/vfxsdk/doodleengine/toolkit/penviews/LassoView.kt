// Stand-in for the doodle engine SDK's lasso entry of the toolkit pen row (written from its callers).
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

/**
 * Lasso selection entry in the pen row, beside the operation-button form LassoOperationView.
 */
class LassoView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    override val paintType = Paint.Type.LASSO

    init {
        contentDescription = context.getString(R.string.de_toolkit_lasso)
        setImageResource(R.drawable.paint_ic_lasso)
    }
}
