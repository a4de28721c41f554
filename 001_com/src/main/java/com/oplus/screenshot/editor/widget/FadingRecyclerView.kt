/*
 * A RecyclerView with no top fade, and a bottom fade only on wide screens while its last item is
 * out of view. The wide-screen flag is read at construction and read again on configuration
 * changes and changed layouts.
 */
package com.oplus.screenshot.editor.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.screenshot.common.extend.ContextExtend
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.R

internal class FadingRecyclerView(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    /**
     * 是否使用底部渐变效果, 仅在宽屏时启用
     */
    private var fadingEnabled: Boolean = with(ContextExtend) { context.isWideScreen() }

    override fun getTopFadingEdgeStrength(): Float = 0f

    override fun getBottomFadingEdgeStrength(): Float {
        return if (fadingEnabled) {
            // Throws if the layout manager is not a LinearLayoutManager, so one must be set
            // whenever fading is on.
            val layoutManager = layoutManager as LinearLayoutManager
            val last = layoutManager.findLastVisibleItemPosition()
            val total = adapter?.itemCount ?: 0
            DebugLog.logDebug( TAG, "total:$total last:$last")
            // Example: 10 items with item 7 last visible gives 8 < 10, so the item height is
            // returned. With no items or no visible item, -1 + 1 < 0 is false, and the default is
            // used.
            if (last + 1 < total) {
                // end view is not visible
                getContext().resources.getDimensionPixelOffset(R.dimen.editor_edit_tool_item_layout_height)
                    .toFloat()
            } else {
                // end view is visible
                super.getBottomFadingEdgeStrength()
            }
        } else {
            super.getBottomFadingEdgeStrength()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fadingEnabled = with(ContextExtend) { context.isWideScreen() }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            fadingEnabled = with(ContextExtend) { context.isWideScreen() }
        }
    }

    companion object {
        private const val TAG = "FadingRecyclerView"
    }
}
