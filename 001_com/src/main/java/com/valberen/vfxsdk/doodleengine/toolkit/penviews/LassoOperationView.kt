/*
 * Lasso button for the operation row. It sets only the LASSO paint type, a localized description,
 * the shared operation background and its icon, and has no drawing logic of its own.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class LassoOperationView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.LASSO

    init {
        contentDescription = context.getString(R.string.de_toolkit_lasso)
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_ic_lasso_operation_m_v)
    }

}
