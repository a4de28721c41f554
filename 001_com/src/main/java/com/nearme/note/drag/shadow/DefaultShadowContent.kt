/*
 * Supplies a base ShadowWrapperView.ShadowContent that keeps the given context, scale and item
 * count and loads the shadow radius, shadow color, blur and background color from resources at
 * construction. The interface getters read mutable vars, so callers can replace any of these
 * values before the wrapper reads them; subclasses supply the content size and drawing.
 */
package com.nearme.note.drag.shadow

import android.content.Context
import com.ixlalor.note.R

abstract class DefaultShadowContent(
    private val contentContext: Context,
    private val contentScale: Float,
    private val contentItemCount: Int,
) : ShadowWrapperView.ShadowContent {
    /**
     * When false, ShadowWrapperView fills the content rect with the default drag background color
     * instead of bgColor.
     */
    var drawContent = false
    override val context: Context
        get() = contentContext
    override val itemCount: Int
        get() = contentItemCount
    override val scale: Float
        get() = contentScale
    var contentShadowRadius =
        contentContext.resources.getDimensionPixelOffset(R.dimen.drag_shadow_layout_background_radius)
            .toFloat()
    var contentShadowColor =
        contentContext.getColor(R.color.drag_shadow_item_shadow_color)
    var contentShadowBlur =
        contentContext.resources.getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius).toFloat()
    var bgColor =
        contentContext.getColor(R.color.drag_shadow_bg_color)
    override val shadowRadius: Float
        get() = contentShadowRadius
    override val shadowColor: Int
        get() = contentShadowColor
    override val shadowBlur: Float
        get() = contentShadowBlur
    override val contentBgColor: Int
        get() = bgColor
    override val isDrawContentBg: Boolean
        get() = drawContent
}
