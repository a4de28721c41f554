/*
 * Ruler entry among the paint tools, typed RULER, which reports stroke and alpha settings. It sets
 * a fixed description and icon and, unlike the pen views, does no tinting of its own.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class RulerView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {

    override val paintType = Paint.Type.RULER

    override fun hasStrokeOrAlphaSettings(): Boolean = true

    init {
        contentDescription = "Ruler"
        setImageResource(R.drawable.de_toolkit_ic_ruler_m_v)
    }

}
