/*
 * ScrollView subclass that passes each constructor's arguments straight to ScrollView and
 * overrides only the top fading edge strength. The bottom edge keeps ScrollView's own behavior.
 */
package com.valberen.vfxsdk.doodleengine.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 去除顶部边缘区域的渐变效果。
 */
open class CustomizeScrollView : ScrollView {

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Returns 0 whatever the scroll position.
     */
    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
