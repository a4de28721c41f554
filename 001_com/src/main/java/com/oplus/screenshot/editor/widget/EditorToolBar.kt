/*
 * Sets the toolbar's left and right padding from the width it is measured at, picking one of three
 * margin dimensions by screen size class before measuring its children.
 */
package com.oplus.screenshot.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.uiutil.UIUtil
import com.oplus.screenshot.editor.R

internal class EditorToolBar : RelativeLayout {

    /**
     * Each margin is read from resources once, on first use.
     */
    private val marginSmall by lazy { resources.getDimensionPixelOffset(R.dimen.editor_top_btn_margin) }
    private val marginMiddle by lazy { resources.getDimensionPixelOffset(R.dimen.editor_top_btn_margin_middle) }
    private val marginLarge by lazy { resources.getDimensionPixelOffset(R.dimen.editor_top_btn_margin_large) }
    val topMenuMargin: Int
        get() = marginSmall

    val topMenuMarginLarge: Int
        get() = marginLarge

    val topMenuMarginMiddle: Int
        get() = marginMiddle

    constructor(context: Context?) : super(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        // Checked in order: small, medium, large. A width that matches none falls back to the
        // large margin, so only the small and medium checks change the result.
        val margin = when {
            COUIResponsiveUtils.isSmallScreen(
                context, widthSize
            ) -> topMenuMargin

            COUIResponsiveUtils.isMediumScreen(
                context, widthSize, UIUtil.getScreenHeightMetrics(context)
            ) -> topMenuMarginMiddle

            COUIResponsiveUtils.isLargeScreen(
                context, widthSize, UIUtil.getScreenHeightMetrics(context)
            ) -> topMenuMarginLarge

            else -> topMenuMarginLarge

        }

        // Padding is set only when it differs, so a repeat measure at the same width does not call
        // setPadding again; top and bottom keep their values.
        if (paddingLeft != margin || paddingRight != margin) {
            setPadding(margin, this.paddingTop, margin, this.paddingBottom)
        }
        // Measured after the padding change, so the children fit inside the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
    companion object {
        const val defaultValue: Int = 0
    }


}
